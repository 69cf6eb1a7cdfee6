/*
 * Wraps a set of XML-over-HTTP service calls: paged lists, gallery, update counts, follow toggles,
 * categories, comments, provinces, hot words and search suggestions. Most methods build a fresh
 * TestXmlCreat and append fields to its recordInfo or baseInfo node. They serialize it with asXML
 * into inputXml beside a serviceCode and type=xml, then send it with HttpClientHelper.sent.
 * Parsing methods read success through XmlParse.parseBaseInfo before extracting the payload, while
 * the comment and download-count methods hand back the raw reply string. The class has no fields,
 * so calls are independent of one another.
 */
package com.lornerex.service;

import android.content.Context;
import android.util.Log;

import com.lornerex.R;
import com.lornerex.bean.ProvinceItem;
import com.lornerex.domain.CategoryInfo;
import com.lornerex.domain.HomeObject;
import com.lornerex.netutil.HttpClientHelper;
import com.lornerex.netutil.TestXmlCreat;
import com.lornerex.netutil.XmlParse;
import com.lornerex.util.DownLoadManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HListServiceImp {
	// 获取列表数据
	public Map<String, Object> getList(Context context, int pageNum,
			int pageSize, String appId, String provinceValue) {
		// Returns a map with keys success, message and list, so callers get an explanation
		// alongside a null list.
		TestXmlCreat tc = new TestXmlCreat(context);
		// Both values 0 sends empty currentPage and pageSize elements, leaving paging to the
		// server. Any other pair, e.g. 2 and 20, is sent as "2" and "20".
		if (pageNum == 0 && pageSize == 0) {
			tc.addElement(tc.recordInfo, "currentPage", "");
			tc.addElement(tc.recordInfo, "pageSize", "");
		} else {
			tc.addElement(tc.recordInfo, "currentPage",
					String.valueOf(pageNum));
			tc.addElement(tc.recordInfo, "pageSize",
					String.valueOf(pageSize));
		}
		tc.addElement(tc.recordInfo, "os", "android");
		// appKey goes into the baseInfo node rather than recordInfo, unlike the other fields.
		tc.addElement(tc.baseInfo, "appKey", appId);
		tc.addElement(tc.recordInfo, "provinceValue", provinceValue);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP001");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取NAPP001列表请求的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表NAPP001返回的数据" + x);
		List<HomeObject> holist = new ArrayList<HomeObject>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		String message = null;
		// An empty or null reply yields a null list, the netNoConnection resource text as message,
		// and success left null.
		if (x == null || x.equals("")) {
			holist = null;
			message = context.getResources().getString(
					R.string.netNoConnection);
		} else {
			success = xp.parseBaseInfo().getSuccess();
			message = xp.parseBaseInfo().getErrorMessage();
			// The list is filled only when success is "1" and errorMessage is exactly the empty
			// string. Success "1" with a null message fails "".equals(null), so the list is null
			// and message becomes returnNoData.
			if ("1".equals(success) && "".equals(message)) {
				holist = xp.getHomeList();
			} else {
				holist = null;
				if ("".equals(message) || message == null) {
					message = context.getResources().getString(
							R.string.returnNoData);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", success);
		map.put("message", message);
		map.put("list", holist);
		return map;
	}

	public List<HomeObject> getGalleryList(Context context) {
		// Returns null for an empty reply or for any success other than "1"; otherwise it returns
		// the gallery entries from getHomeGl.
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP003");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取Gallery请求NAPP003的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("GalleryNAPP003返回的数据" + x);
		Log.d("APPSTORE", "GalleryNAPP003返回的数据" + x);
		List<HomeObject> glist = new ArrayList<HomeObject>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		if ("".equals(x) || x == null) {
			glist = null;
		} else {
			success = xp.parseBaseInfo().getSuccess();
			if ("1".equals(success)) {
				glist = xp.getHomeGl();
			} else {
				glist = null;
				xp.parseBaseInfo().getErrorMessage();
			}
		}
		return glist;
	}

	// 获取可更新的个数
	public String getUpdataNum(Context context, List<HashMap<String, String>> listmap) {
		// Each map becomes an app element. Because os is appended inside the loop, two apps
		// produce two os elements and an empty list produces none.
		TestXmlCreat tc = new TestXmlCreat(context);
		for (int i = 0; i < listmap.size(); i++) {
			HashMap<String, String> map = listmap.get(i);
			// 首先生成app对应的element元素 app写到recordInfo中
			tc.addElement(tc.recordInfo, "app", null, map);
			tc.addElement(tc.recordInfo, "os", "android");
		}
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP005");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取列表请求5的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表5返回的数据" + x);
		String num = null;
		XmlParse xp = new XmlParse(x);
		if ("".equals(x) || x == null) {
			num = null;
		} else {
			String success = xp.parseBaseInfo().getSuccess();
			if ("1".equals(success)) {
				num = xp.getUpdataNum();
				// A count of "0" is turned into null, so callers see null both for nothing to
				// update and for a failed call.
				if ("0".equals(num)) {
					num = null;
				}
			} else {
				num = null;
			}
		}
		return num;
	}

	// 关注
	public Map<String, Object> getIsFocused(Context context, String appId,
			String isFocus) {
		// Returns a map with isSuccess, appId and focusStatus. Both inputs pass through
		// String.valueOf, so a null argument is sent as the text "null".
		TestXmlCreat tc = new TestXmlCreat(context);
		Log.i("dz", "getIsFocused   start");
		tc.addElement(tc.recordInfo, "appId", String.valueOf(appId));
		tc.addElement(tc.recordInfo, "isFocus", String.valueOf(isFocus));
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP006");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取列表请求6的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表6返回的数据" + x);

		XmlParse xp = new XmlParse(x);
		boolean isSuccess;
		Map<String, Object> map = new HashMap<String, Object>();
		HomeObject ho = new HomeObject();

		if ("".equals(x) || x == null) {
			isSuccess = false;
			map.put("isSuccess", isSuccess);
			map.put("appId", "");
			map.put("focusStatus", "");
		} else {
			String success = xp.parseBaseInfo().getSuccess();
			if ("1".equals(success)) {
				isSuccess = true;
				// On success, appId and focusStatus come from the HomeObject parsed out of the
				// reply rather than from the arguments.
				ho = xp.getHo();
				map.put("isSuccess", isSuccess);
				map.put("appId", ho.getAppId());
				map.put("focusStatus", ho.getFocusflag());
			} else {
				isSuccess = false;
				map.put("isSuccess", isSuccess);
				map.put("appId", "");
				map.put("focusStatus", "");
			}
		}
		// On any failure the empty appId is replaced with the requested one, so the map still
		// names the app; focusStatus stays "".
		if (!isSuccess) {
			map.put("appId", appId);
		}
		return map;
	}

	public List<CategoryInfo> getCate(Context context) {
		// No inputXml is sent, only serviceCode and type. The category list is returned when
		// success is "1", and null otherwise or on an empty reply.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP007");
		parmas.put("type", "xml");
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表7返回的数据" + x);
		List<CategoryInfo> clist = new ArrayList<CategoryInfo>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		if ("".equals(x) || x == null) {
			clist = null;
			String message = context.getResources().getString(
					R.string.netNoConnection);
		} else {
			success = xp.parseBaseInfo().getSuccess();
			if ("1".equals(success)) {
				clist = xp.getCat();
			} else {
				clist = null;
				xp.parseBaseInfo().getErrorMessage();
			}
		}
		return clist;
	}

	public Map<String, Object> getCatList(Context context, int pageNum,
			int pageSize, String catvalue) {
		// Uses the same NAPP001 service as getList but filters by categoryValue, and always sends
		// numeric paging even when both values are 0.
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "currentPage",
				String.valueOf(pageNum));
		tc.addElement(tc.recordInfo, "pageSize",
				String.valueOf(pageSize));
		tc.addElement(tc.recordInfo, "categoryValue", String.valueOf(catvalue));
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP001");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("分类获取列表请求的xml" + tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("分类列表返回的数据" + x);
		List<HomeObject> holist = new ArrayList<HomeObject>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		String message = null;
		if (x == null || x.equals("")) {
			holist = null;
			message = context.getResources().getString(
					R.string.netNoConnection);
		} else {
			success = xp.parseBaseInfo().getSuccess();
			// Unlike getList, success "1" alone is enough, whatever the message. A success value
			// other than "1" or "0" leaves the list as the empty ArrayList and message as null.
			if ("1".equals(success)) {
				holist = xp.getHomeList();
			} else if ("0".equals(success)) {
				holist = null;
				message = xp.parseBaseInfo().getErrorMessage();
				if ("".equals(message) || message == null) {
					message = context.getResources().getString(
							R.string.returnNoData);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", success);
		map.put("message", message);
		map.put("list", holist);
		return map;
	}

	// =====================评论获取数据==========
	public String getCommentData(Context context, String appId, int pageNum,
			int pageSize, String serviceCode) {
		// The service code is supplied by the caller and the reply comes back unparsed. The
		// application context is passed to TestXmlCreat instead of the caller's context.
		TestXmlCreat tc = new TestXmlCreat(context.getApplicationContext());
		tc.addElement(tc.recordInfo, "appId", appId);
		tc.addElement(tc.recordInfo, "currentPage",
				String.valueOf(pageNum));
		tc.addElement(tc.recordInfo, "pageSize",
				String.valueOf(pageSize));
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", serviceCode);
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		String str = HttpClientHelper.sent(parmas);
		System.out.println("请求评论NAPP009====" + tc.doc.asXML());
		System.out.println("返回评论====" + str);
		return str;
	}

	public String submitCommentData(Context context, String appId,
			String comment, String score, String supId, String serviceCode) {
		TestXmlCreat tc = new TestXmlCreat(context.getApplicationContext());
		tc.addElement(tc.recordInfo, "appId", appId);
		tc.addElement(tc.recordInfo, "comment", comment);
		// A null score is omitted from the request entirely rather than sent empty.
		if (score != null) {
			tc.addElement(tc.recordInfo, "score", score);
		}
		tc.addElement(tc.recordInfo, "superId", supId);
		// fullName is taken from the user name held by DownLoadManger's open-API manager, so that
		// manager must already be set up before submitting.
		tc.addElement(tc.recordInfo, "fullName", DownLoadManger.getInstance(
				context).getMeOpenApiManager().getUserName());
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", serviceCode);
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		String str = HttpClientHelper.sent(parmas);
		System.out.println("提交评论NAPP008====" + tc.doc.asXML());
		System.out.println("返回是否成功====" + str);
		return str;
	}
	
	/**
	 * 	下载apk更新个数
	 */
	public String downApkUpdateNum(Context context,
			String appId, String serviceCode){
		// Sends only appId and os under the caller's service code and returns the raw reply.
		TestXmlCreat tc = new TestXmlCreat(context.getApplicationContext());
		tc.addElement(tc.recordInfo, "appId", appId);
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", serviceCode);
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		String str = HttpClientHelper.sent(parmas);
		System.out.println("下载apk更新个数NAPP011====" + tc.doc.asXML());
		System.out.println("返回====" + str);
		return str;
	}

	/**
	 * 获得省份数据
	 */
	public List<ProvinceItem> getProvinceDate(Context context) {
		// Like getCate, no inputXml is sent. The provinces are parsed only when success is "1",
		// and null is returned otherwise.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP012");
		parmas.put("type", "xml");
		String x = HttpClientHelper.sent(parmas);
		System.out.println("省份列表返回的数据" + x);
		List<ProvinceItem> clist = new ArrayList<ProvinceItem>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		if ("".equals(x) || x == null) {
			clist = null;
			String message = context.getResources().getString(
					R.string.netNoConnection);
		} else {
			success = xp.parseBaseInfo().getSuccess();
			if ("1".equals(success)) {
				clist = xp.getProvince();
			} else {
				clist = null;
				xp.parseBaseInfo().getErrorMessage();
			}
		}
		return clist;
	}

	/*
	 * 获取热词搜索列表
	 */
	public List<String> getHotAppList(Context context, int currentPage) {
		TestXmlCreat tc = new TestXmlCreat(context);
		// A page of 0 sends an empty currentPage. The page size is fixed at 10 words per request.
		if (currentPage == 0) {
			tc.addElement(tc.recordInfo, "currentPage", "");

		} else {
			tc.addElement(tc.recordInfo, "currentPage",
					String.valueOf(currentPage));
		}
		tc.addElement(tc.recordInfo, "pageSize", String.valueOf(10));
		tc.addElement(tc.recordInfo, "os", "android");
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP015");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取NAPP015列表请求的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表NAPP015返回的数据" + x);
		List<String> list = new ArrayList<String>();
		XmlParse xp = new XmlParse(x);
		// An empty or null reply skips this block and returns the empty ArrayList, not null. A
		// reply whose success is not "1" returns null.
		if (x != null && !x.equals("")) {
			if ("".equals(x) || x == null) {
				list = null;
			} else {
				String success = xp.parseBaseInfo().getSuccess();
				if ("1".equals(success)) {
					list = xp.getHotAppList();
				} else {
					list = null;

				}
			}
		}
		return list;
	}

	// 获取搜索列表页
	public Map<String, Object> getSearchResult(Context context, String appName,
			String topSearch) {
		// appName goes into baseInfo and topSearch into recordInfo. The result map is handled
		// exactly as in getList, including the requirement that the message be empty.
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "os", "android");
		tc.addElement(tc.recordInfo, "topSearch", topSearch);
		tc.addElement(tc.baseInfo, "appName", appName);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP014");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取NAPP014列表请求的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表NAPP014返回的数据" + x);
		List<HomeObject> holist = new ArrayList<HomeObject>();
		XmlParse xp = new XmlParse(x);
		String success = null;
		String message = null;
		if (x == null || x.equals("")) {
			holist = null;
			message = context.getResources().getString(
					R.string.netNoConnection);
		} else {
			success = xp.parseBaseInfo().getSuccess();
			message = xp.parseBaseInfo().getErrorMessage();
			if ("1".equals(success) && "".equals(message)) {
				holist = xp.getHomeList();
			} else {
				holist = null;
				if ("".equals(message) || message == null) {
					message = context.getResources().getString(
							R.string.returnNoData);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", success);
		map.put("message", message);
		map.put("list", holist);
		return map;
	}

	// 获取搜索栏搜索联想
	public List<String> getCustomSearchList(Context context, String appName) {
		// The suggestions reply is read with getHotAppList, the same parser as the hot-word list.
		// An empty reply gives an empty list, and a non-"1" success gives null.
		TestXmlCreat tc = new TestXmlCreat(context);
		tc.addElement(tc.recordInfo, "os", "android");
		tc.addElement(tc.baseInfo, "appName", appName);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "NAPP013");
		parmas.put("type", "xml");
		parmas.put("inputXml", tc.doc.asXML());
		System.out.println("获取NAPP013列表请求的xml"
				+ tc.doc.asXML());
		String x = HttpClientHelper.sent(parmas);
		System.out.println("列表NAPP013返回的数据" + x);
		List<String> list = new ArrayList<String>();
		XmlParse xp = new XmlParse(x);
		if (x != null && !x.equals("")) {
			if ("".equals(x) || x == null) {
				list = null;
			} else {
				String success = xp.parseBaseInfo().getSuccess();
				if ("1".equals(success)) {
					list = xp.getHotAppList();
				} else {
					list = null;

				}
			}
		}
		return list;
	}
}
