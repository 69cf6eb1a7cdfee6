/*
 * Builds XML requests from maps describing installed apps, posts them through HttpClientHelper
 * under a service code, and parses the XML replies into HomeObject lists. Both methods follow the
 * same path. A fresh TestXmlCreat gets elements appended to its recordInfo node and is serialized
 * with asXML into the inputXml parameter, beside serviceCode and type=xml. XmlParse then reads the
 * base info before the list. Nothing is shared between calls, and a null result covers both an
 * empty reply and a rejected status.
 */
package com.lornerex.service;

import android.content.Context;

import com.lornerex.Interface.ApkLoadService;
import com.lornerex.domain.BaseInfo;
import com.lornerex.domain.HomeObject;
import com.lornerex.netutil.HttpClientHelper;
import com.lornerex.netutil.TestXmlCreat;
import com.lornerex.netutil.XmlParse;
import com.lornerex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLoadServiceImp implements ApkLoadService {

	/**
	 * Adds os=android, then one app element per map in listmap, and sends them under NAPP004. The
	 * parsed list is returned only when the reply is non-empty and both isLegal and success equal
	 * "1"; otherwise the result is null. An empty listmap still sends a request that carries only
	 * os.
	 */
	@Override
	public ArrayList<HomeObject> getNeedUpDataData(Context context,
			ArrayList<HashMap<String, String>> listmap) {
		ArrayList<HomeObject> appBaseInfoList = null;
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "os", "android");
		for (int i = 0; i < listmap.size(); i++) {
			HashMap<String, String> map = listmap.get(i);
			// 首先生成app对应的element元素 app写到recordInfo中
			tc.addElement(tc.recordInfo, "app", null, map);
		}
		// 将返回的setXml传输过去
		Map<String, String> parmasInout = new HashMap<String, String>();
		// 设置请求的服务标识
		parmasInout.put("serviceCode", "NAPP004");
		// 设置请求参数方式
		parmasInout.put("type", "xml");
		// 设置参数
		parmasInout.put("inputXml", tc.doc.asXML());
		System.out.println("需要更新的apkNAPP004请求" + tc.doc.asXML());
		String x = HttpClientHelper.sent(parmasInout);
		System.out.println("NAPP004返回" + x);
		if (StringUtil.isNotEmpty(x)) {
			XmlParse xmlParse = new XmlParse(x);
			BaseInfo baseInfo = xmlParse.parseBaseInfo();
			if ("1".equals(baseInfo.getIsLegal())
					&& "1".equals(baseInfo.getSuccess())) {
				appBaseInfoList = xmlParse.getNeedUpdataApksList();
			}
		}
		return appBaseInfoList;
	}

	public List<HomeObject> getHadInstallList(Context context,
			ArrayList<HashMap<String, String>> listmap, int currentPage,
			int pageSize) {
		// Same gate as the method above, but the list comes from getHomeList and the request goes
		// to NAPP010. The request is paged: currentPage 1 and pageSize 20 are written as "1" and
		// "20" ahead of os and the app elements.
		List<HomeObject> appBaseInfoList = null;
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "currentPage", String.valueOf(currentPage));
		tc.addElement(tc.recordInfo, "pageSize", String.valueOf(pageSize));
		tc.addElement(tc.recordInfo, "os", "android");
		for (int i = 0; i < listmap.size(); i++) {
			HashMap<String, String> map = listmap.get(i);
			// 首先生成app对应的element元素 app写到recordInfo中
			tc.addElement(tc.recordInfo, "app", null, map);
		}
		// 将返回的setXml传输过去
		Map<String, String> parmasInout = new HashMap<String, String>();
		// 设置请求的服务标识
		parmasInout.put("serviceCode", "NAPP010");
		// 设置请求参数方式
		parmasInout.put("type", "xml");
		// 设置参数
		parmasInout.put("inputXml", tc.doc.asXML());
		System.out.println("获取已经安装的列表NAPP010" + tc.doc.asXML());
		String x = HttpClientHelper.sent(parmasInout);
		System.out.println("NAPP010返回" + x);
		if (StringUtil.isNotEmpty(x)) {
			XmlParse xmlParse = new XmlParse(x);
			BaseInfo baseInfo = xmlParse.parseBaseInfo();
			if ("1".equals(baseInfo.getIsLegal())
					&& baseInfo.getSuccess().equals("1")) {
				appBaseInfoList = xmlParse.getHomeList();
			}
		}
		return appBaseInfoList;
	}
}
