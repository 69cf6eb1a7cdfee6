/*
 * Reports per-module click counts to the server. getJsonString turns a map of module name to count
 * into a JSON array of ModuleClick objects. moduleClickCountSend posts a modules string together
 * with the encrypted account, network type, app version and OS, then decrypts the reply and prints
 * a message for its result code. Every failure in that call is caught and printed, so nothing
 * reaches the caller.
 */
package com.dalritra.android.client.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.model.ModuleClick;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DataStatisticsUtil {
	/**
	 * 上传模块点击统计
	 * @param mAct
	 * @param modules
	 * @param upload_time
	 * 
	 */
	public static void moduleClickCountSend(Context mAct, final String modules,
			final String upload_time) {

		String url = "https://" + MeContants.meServerIp+ "/MeOpen/mobile/moduleClickCount";
		String postResult;
		HashMap<String, String> parames = new HashMap<String, String>();
		try {
			// The account is Des3-encoded before sending, and the reply is Des3-decoded before it
			// is parsed as JSON.
			String uid = Des3.encode(MeContants.LastLoginAccount);
			String network = DeviceUtils.getNetworking(mAct);
			String version = DeviceUtils.getVersionName(mAct);
			String os = DeviceUtils.getOS();
			parames.put("uid", uid);
			parames.put("network", network);
			parames.put("version", version);
			parames.put("os", os);
			parames.put("modules", modules);
			parames.put("upload_time", upload_time);
			postResult = HttpUtil.post(url, parames, null, false);
			String decodePostResult = Des3.decode(postResult);
			JSONObject objresult = new JSONObject(decodePostResult);
			// "1" prints success and "0" prints a platform error; any other code prints nothing,
			// and a missing result key throws into the catch below.
			String result = objresult.getString("result");
			if (result.equals("1")) {
				System.out.println("上传成功");
			} else if (result.equals("0")) {
				System.out.println("平台异常");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将Hashmap数据封装成json格式字符串
	public static String getJsonString(Map<String, String> map) {
		List<ModuleClick> list = new ArrayList<ModuleClick>();
		Set<Map.Entry<String, String>> entrys = map.entrySet();// 所有元素
		// Array order follows the map's iteration order, which a HashMap does not fix.
		for (Map.Entry<String, String> entriy : entrys) {
			ModuleClick m = new ModuleClick();
			m.setName(entriy.getKey());
			m.setCount(entriy.getValue());
			list.add(m);
		}
		Log.d("CLICK", "modules == " + JSONArray.toJSONString(list));
		return JSONArray.toJSONString(list);

	}
}
