/*
 * Hosts an authorization page in a WebView and passes on whatever result the page reports.
 * onCreate reads state and scope from the starting intent and this activity's manifest meta-data.
 * initUI then builds a title bar with close and retry buttons above the WebView, and the WebView
 * setup loads the URL assembled by setServerUrl. The page reports back by calling
 * app.callAppMethod from JavaScript, and the JSON string is either handed to the activity named in
 * nextActivity meta-data or set as this activity's result. isLoadError is shared by the WebView
 * client and the retry button to decide whether the retry button stays shown.
 */
package com.dalritra.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.auth.util.Util;

/**
 * @Description: Original android APP do authentication by using the web; first, we directs to the
 *               server side for authentication authorization, then the page passes the result back
 *               through the JS bridge, and it is handed to the next activity or returned as the result.
 */
public class AuthWbLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Authorization web path
	 */
	private static final String AUTH_WEB_PATH = "https://SERVER_ADDRESS/OAuthCenter/authorize?client_id=CLIENT_ID&response_type=code&device=android&state=STATE&scope=SCOPE";

	/**
	 * result code returned when no next activity is configured
	 */
	public static final int RESULT_CODE = 888;

	/**
	 * json string parameter key
	 */
	public static final String RESULT_STR = "resultJsonStr";

	/**
	 * Intent extra keys the caller uses to pass the state and scope values that setServerUrl
	 * writes into the authorization URL.
	 */
	public static final String STATE = "request_server_state_param";
	public static final String SCOPE = "request_server_scope_param";

	/**
	 * Null when the caller sent no such extra, in which case setServerUrl inserts an empty value.
	 */
	private String state;

	private String scope;

	/**
	 * Meta-data declared on this activity's manifest entry; it stays null if the lookup fails or
	 * none is declared, and the getters then fall back to empty strings or null.
	 */
	private Bundle metaData;

	private LinearLayout contentLayout;

	/** load hitch refresh button */
	private Button refreshButton;

	/** close button */
	private Button closeButton;

	private View splitView1;

	private View splitView2;

	private TextView titleTextView;

	private WebView webView;

	private RelativeLayout titileLayout;

	/**
	 * True from a failed load until the authorization URL is next loaded; onPageFinished reads it.
	 */
	private boolean isLoadError = false;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		
		// The intent fields and metaData must be filled before initUI, because initWebView already
		// starts loading the URL built from them.
		Intent preIntent = getIntent();
		state = preIntent.getStringExtra(STATE);
		scope = preIntent.getStringExtra(SCOPE);

		try {
			ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA);
			metaData = activityInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initUI();
		setContentView(contentLayout);
	}

	/**
	 * @Description : Init content ui
	 */
	private void initUI() {
		// The WebView is created first so it exists when it is added below the title bar.
		initWebView();
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		/*
		 * ********************Title content*************************
		 */
		titileLayout = new RelativeLayout(this);
		titileLayout.setBackgroundColor(Color.rgb(83, 83, 83));
		closeButton = new Button(this);
		// Ids 800 and 900 let onClick tell the two buttons apart, and let the separators anchor to
		// them through RIGHT_OF and LEFT_OF.
		closeButton.setId(800);
		closeButton.setBackgroundColor(Color.rgb(83, 83, 83));
		closeButton.setText("X");
		closeButton.setTextSize(13);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setOnClickListener(this);

		RelativeLayout.LayoutParams lpBackButton = new RelativeLayout.LayoutParams(
				Util.dip2px(this, 35), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBackButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBackButton.addRule(RelativeLayout.CENTER_VERTICAL);
		titileLayout.addView(closeButton, lpBackButton);

		// button's split view
		splitView1 = new View(this);
		splitView1.setId(801);
		RelativeLayout.LayoutParams lpSplit1 = new RelativeLayout.LayoutParams(
				Util.dip2px(this, 1), Util.dip2px(this, 20));
		lpSplit1.addRule(RelativeLayout.RIGHT_OF, 800);
		lpSplit1.addRule(RelativeLayout.CENTER_VERTICAL);
		splitView1.setBackgroundColor(Color.BLACK);
		titileLayout.addView(splitView1, lpSplit1);

		// Title content
		titleTextView = new TextView(this);
		titleTextView.setText("认证登录");
		titleTextView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 801);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = Util.dip2px(this, 10);
		titileLayout.addView(titleTextView, layoutParams);

		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.dip2px(this, 40));
		contentLayout.addView(titileLayout, headerLayoutParams);

		/*
		 * ************************Content*******************************
		 */
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// As the last child with FILL_PARENT height, the WebView takes the space left under the 40
		// dp title bar.
		contentLayout.addView(webView, layoutParams2);

		/*
		 * ************************Header*******************************
		 */
		// button
		refreshButton = new Button(this);
		refreshButton.setId(900);
		refreshButton.setBackgroundColor(Color.rgb(83, 83, 83));
		refreshButton.setTextSize(13);
		refreshButton.setText("重试");
		refreshButton.setTextColor(Color.WHITE);
		refreshButton.setOnClickListener(this);

		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(
				Util.dip2px(this, 50), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpButton.addRule(RelativeLayout.CENTER_VERTICAL);
		// The retry button sits right-aligned in the title bar, and the page-load callbacks toggle
		// its visibility.
		titileLayout.addView(refreshButton, lpButton);

		// button's split view
		splitView2 = new View(this);
		RelativeLayout.LayoutParams lpSplit2 = new RelativeLayout.LayoutParams(
				Util.dip2px(this, 1), Util.dip2px(this, 20));
		lpSplit2.addRule(RelativeLayout.LEFT_OF, 900);
		lpSplit2.addRule(RelativeLayout.CENTER_VERTICAL);
		splitView2.setBackgroundColor(Color.BLACK);
		titileLayout.addView(splitView2, lpSplit2);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView = new WebView(this);
		// JavaScript is required for the page to reach the app bridge registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The retry button is shown for the whole of each load, so a slow or stuck page
				// can be restarted.
				splitView2.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// An error page also fires onPageFinished once it loads, and the flag keeps the
				// button shown in that case.
				if (!isLoadError) {
					splitView2.setVisibility(View.INVISIBLE);
					refreshButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false means this WebView follows link and redirect navigations
				// itself, inside this activity.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				Log.v("###########", "onReceivedError");
				// The flag keeps the retry button visible after the error page finishes loading.
				// It is reset in initWebView and when the retry button reloads the authorization page.
				isLoadError = true;
				String errorPage = "<html><meta charset=\"UTF-8\""
						+ "><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\""
						+ " target-densitydpi=\"device-dpi\"/>" + "<body><h3>请检查网络连接状态后再尝试!" + "<h3></body></html>";
				// loadData starts a new page load, so onPageStarted and onPageFinished run again
				// for the error page.
				view.loadData(errorPage, "text/html;charset=UTF-8", "UTF-8");
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling refuses the page whose certificate failed to validate, so that load
				// does not go ahead.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			// Returning true tells the WebView the app shows the dialog itself, and the page
			// script waits until result.confirm or result.cancel is called.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("智能网管统一认证").setMessage(message)
						.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				// Non-cancelable, so the JsResult is always answered through a button and the
				// script is never left waiting.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("智能网管统一认证").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// cancel makes the page's confirm() call return false.
								result.cancel();
							}
						});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});
		// Page scripts see this object as window.app, and only its methods marked
		// @JavascriptInterface can be called.
		webView.addJavascriptInterface(new JsCallback(AuthWbLoginActivity.this), "app");
		// Cleared before the first load so that a successful load hides the retry button.
		isLoadError = false;
		webView.loadUrl(setServerUrl());
	}
	
	/**
	 * @Description : Build the authorization server url from the metaData and the intent parameters
	 */
	private String setServerUrl(){
		// Placeholders are swapped by plain, case-sensitive text substitution, so with state null
		// the segment state=STATE becomes state= while the lowercase key is kept; missing
		// meta-data leaves the host and client id empty.
		String url = AUTH_WEB_PATH.replace("SERVER_ADDRESS", getServerAdress())
				.replace("CLIENT_ID", getClientId())
				.replace("STATE", (state == null ? "" : state))
				.replace("SCOPE", (scope == null ? "" : scope));
		// The redirect_uri parameter is added only when redirectUri meta-data exists, and it is
		// appended as stored.
		if(getRedirectUri() != null){
			url += ("&redirect_uri=" + getRedirectUri());
		}
		return url;
	}

	/**
	 * @Description : Get next activity class path by metaData : nextActivity
	 */
	private String getNextActivityName() {
		// Expected to hold a fully qualified class name, since callAppMethod passes it to
		// Class.forName.
		return metaData == null ? null : metaData.getString("nextActivity");
	}

	private String getRedirectUri() {
		return metaData == null ? null : metaData.getString("redirectUri");
	}

	/**
	 * @Description : Get clientId by metaData
	 */
	private String getClientId() {
		String clientId = "";
		if (metaData == null) {
			return clientId;
		}
		// Bundle.getString returns null when the key is absent or holds a non-string value; that
		// case is logged and turned into an empty string.
		clientId = metaData.getString("clientId");
		if (clientId == null) {
			Log.e("统一认证平台", "请检查MF文件里所配置的clientId");
			clientId = "";
		}
		return clientId;
	}

	/**
	 * @Description : Get server address by metaData;
	 */
	private String getServerAdress() {
		String serverAddress = "";
		if (metaData == null) {
			return serverAddress;
		}
		// Same fallback as getClientId: a missing value is logged and becomes an empty string.
		serverAddress = metaData.getString("serverAddress");
		if (serverAddress == null) {
			Log.e("统一认证平台", "请检查MF文件里所配置的serverAddress");
			serverAddress = "";
		}
		return serverAddress;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 800:
			// Closing here never calls setResult, so a caller waiting for a result receives
			// RESULT_CANCELED with no data.
			finish();
			break;
		case 900:
			//refresh webView
			isLoadError = false;
			// The flag is cleared first so that a successful reload hides the retry button again.
			webView.loadUrl(setServerUrl());
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description : Js callback to get back the authorization result
	 */
	public class JsCallback{
		public JsCallback(Context context) {
		}
		
		@JavascriptInterface
		public void callAppMethod(String jsonParam) {
			// Null, empty and the literal text "null" are all rejected; only a warning is logged
			// and the page stays open.
			if(jsonParam != null && !"".equals(jsonParam) && !"null".equals(jsonParam)){
				String nextActivity = getNextActivityName();
				if(nextActivity != null){
					Intent intent;
					try {
						// Class.forName throws when the name does not resolve, and the catch logs
						// it and leaves this activity open without a result.
						intent = new Intent(AuthWbLoginActivity.this, Class.forName(nextActivity));
						intent.putExtra(RESULT_STR, jsonParam);
						startActivity(intent);
						// finish removes the login screen, so going back from the next activity
						// does not return to it.
						finish();
					} catch (Exception e) {
						Log.e("统一认证平台", "请检查MF文件里所配置下一页nextActivity的全限定类名");
						e.printStackTrace();
					}
				}else {
					Intent result = new Intent();
					result.putExtra(RESULT_STR, jsonParam);
					// The caller's onActivityResult sees result code 888, not RESULT_OK, with the
					// JSON stored under resultJsonStr.
					setResult(RESULT_CODE, result);
					finish();
				}
			}else {
				Log.w("jsonParam", "notice that the jsonParam is null");
			}
		}
	}

}
