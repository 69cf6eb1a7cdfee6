/*
 * Each instance owns one dom4j document; callers append their elements under the public baseInfo
 * and recordInfo elements, whose order under root is fixed by the constructor.
 */
package com.lornerex.netutil;

import android.content.Context;

import com.lornerex.util.DownLoadManger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.Map;

/**
 * 请求的 inputXml：根元素 root 下 baseInfo（登录用户的号码 account，由调用者再加别的）与 recordInfo（本次请求的数据）。
 */
public class TestXmlCreat {

	public Document doc;
	public Element baseInfo;
	public Element recordInfo;

	public TestXmlCreat(Context context) {
		doc = DocumentHelper.createDocument();
		Element root = doc.addElement("root");
		baseInfo = root.addElement("baseInfo");
		recordInfo = root.addElement("recordInfo");
		// The account is the current user's phone from the shared manager; a null phone leaves an
		// empty account element.
		addElement(baseInfo, "account", DownLoadManger.getInstance(context).getMeOpenApiManager().getUserPhone());
	}

	/** 在 parent 下加一个元素，value 为空时不设文本 */
	public Element addElement(Element parent, String name, String value) {
		Element element = parent.addElement(name);
		if (value != null) {
			element.setText(value);
		}
		return element;
	}

	/** 在 parent 下加一个元素，map 的每一项成为它的一个子元素（如 app 下的 appId、appVersion） */
	public Element addElement(Element parent, String name, String value, Map<String, String> map) {
		Element element = addElement(parent, name, value);
		// Children appear in the map's iteration order; null values give empty elements.
		for (Map.Entry<String, String> e : map.entrySet()) {
			addElement(element, e.getKey(), e.getValue());
		}
		return element;
	}
}
