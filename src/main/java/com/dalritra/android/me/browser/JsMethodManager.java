/*
 * Runs native methods for a web page and reports each outcome to the page's callback function.
 * execMethod first requires the page to be on the opened site, then finds the method by name among
 * those registered in the constructor and runs it. A method without a callback is answered at
 * once; one that waits for an activity registers through addCallback and is answered when
 * handleActivityResult gets its request code. Both paths end in answer, which loads the JavaScript
 * call on the UI thread.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;
import android.util.SparseArray;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页经 MeJsApi 调用的本地方法：按方法名找到 JsMethod 执行，把结果按 callbackId 交回网页
 * （javascript:meJsCallback(callbackId, {"error":..., "result":...})）。要等界面结果的方法在
 * handleActivityResult 收到结果时再回答。
 */
public class JsMethodManager {
	/** 网页里接收结果的函数 */
	public static final String JS_CALLBACK = "meJsCallback";
	/** startActivityForResult 的请求码从这里起（只能用低 16 位） */
	private static final int REQUEST_BASE = 0x5200;

	private final ActivityBrowser activity;
	private final MeWebView webView;
	private final Map<String, JsMethod> methods = new HashMap<String, JsMethod>();
	/**
	 * Calls waiting for an activity result, keyed by request code; an entry is removed when its
	 * result arrives.
	 */
	private final SparseArray<Pending> pending = new SparseArray<Pending>();
	private int nextRequest;

	private static class Pending {
		final JsMethod method;
		final String callbackId;

		Pending(JsMethod method, String callbackId) {
			this.method = method;
			this.callbackId = callbackId;
		}
	}

	public JsMethodManager(ActivityBrowser activity, MeWebView webView) {
		this.activity = activity;
		this.webView = webView;
		JsMethod[] all = {new GetBrcode(this), new GetNativePicture(this), new OpenEnterpriseBook(this),
				new PhoneCall(this), new OpenNativeApp(this), new ShowTitleBar(this), new SetTitle(this),
				new CallApp(this)};
		// Keyed by getMethodName, so a later method with the same name replaces an earlier one.
		for (JsMethod m : all) {
			methods.put(m.getMethodName(), m);
		}
	}

	public ActivityBrowser getActivity() {
		return activity;
	}

	public void execMethod(String methodName, String params, String callbackId) {
		if (!webView.isOpenedSite()) {
			answer(callbackId, "not allowed for this site", null);
			return;
		}
		JsMethod method = methods.get(methodName);
		if (method == null) {
			answer(callbackId, "no such method: " + methodName, null);
			return;
		}
		try {
			method.exec(callbackId, params);
			if (!method.isHasCallback()) {
				answer(callbackId, null, null);
			}
		} catch (JsExctption e) {
			answer(callbackId, e.getMessage(), null);
		}
	}

	synchronized int addCallback(JsMethod method, String callbackId) {
		// Only the low 8 bits of the counter are used, so codes run from 0x5200 to 0x52FF and stay
		// clear of MeWebView's file chooser code 0x5101.
		int requestCode = REQUEST_BASE + (nextRequest++ & 0xff);
		pending.put(requestCode, new Pending(method, callbackId));
		return requestCode;
	}

	/** 是某个方法等的结果时交给它并回答网页，返回 true；否则返回 false。 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Pending p;
		synchronized (this) {
			p = pending.get(requestCode);
			// Removed before the callback runs, so a second result with the same code finds
			// nothing and returns false.
			pending.remove(requestCode);
		}
		if (p == null) {
			return false;
		}
		try {
			answer(p.callbackId, null, p.method.handleCallback(resultCode, data));
		} catch (JsExctption e) {
			answer(p.callbackId, e.getMessage(), null);
		}
		return true;
	}

	private void answer(String callbackId, String error, Object result) {
		// A page that gave no callback id gets no answer.
		if (StringUtils.isBlank(callbackId)) {
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("error", error == null ? JSONObject.NULL : error);
			jo.put("result", result == null ? JSONObject.NULL : result);
		} catch (JSONException e) {
			DebugUtil.e(e);
		}
		// For id cb4 with no error or result this gives
		// javascript:meJsCallback("cb4",{"error":null,"result":null}).
		final String js = "javascript:" + JS_CALLBACK + "(" + JSONObject.quote(callbackId) + "," + jo + ")";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}
}
