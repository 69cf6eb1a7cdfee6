/*
 * Parses an XML string into a dom4j tree once, in the constructor, and exposes the document and
 * its root; getHomeList turns recordInfo/appList/app elements under the root into HomeObject
 * entries.
 */
package com.lornerex.util;

import com.lornerex.domain.HomeObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * XML解析
 */

public class XMLUtil {
	public Document doc;
	public Element root;
	private Map<String, String> map;
	private Map<String, String> mapNum;
	public static String type;

	public XMLUtil(String idata) {
		try {
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so no external resource is
					// read during parsing.
					return new InputSource(new StringReader(""));
				}
			});
			doc = reader.read(new StringReader(idata.toString()));
			root = doc.getRootElement();
		} catch (DocumentException e) {
			// On a parse error the exception is only printed; doc and root stay null and the
			// object is still constructed.
			e.printStackTrace();
		}
	}

	/**
	 * 全部应用所有应用解析
	 * 
	 * @return List<HomeObject>
	 */
	private List<HomeObject> getHomeList() {

		List<HomeObject> holist = new ArrayList<HomeObject>();
		// A root without recordInfo yields an empty list; a recordInfo without appList would
		// throw, because element() returns null for a missing child.
		Element hoElement = root.element("recordInfo");
		if (hoElement != null) {
			Iterator<Element> hoIts = hoElement.element("appList").elements(
					"app").iterator();

			while (hoIts.hasNext()) {
				Element el = hoIts.next();
				HomeObject ho = new HomeObject();

				// Attributes missing on an app element come back as null and are stored as null.
				String appid = el.attributeValue("appId");
				String name = el.attributeValue("appName");
				String appLogoUrl = el.attributeValue("appLogoUrl");
				String appPackagePath = el.attributeValue("appPackagePath");
				String appScore = el.attributeValue("appScore");
				String appVersion = el.attributeValue("appVersion");
				String downloadNum = el.attributeValue("downloadNum");

				ho.setAppId(appid);
				ho.setAppPackagePath(appPackagePath);
				ho.setName(name);
				ho.setImgPath(appLogoUrl);
				ho.setLoadnum(downloadNum);

				System.out.println("name:" + name);

				holist.add(ho);
				// 填充lList数据
			}
		}

		return holist;
	}

}
