/*
 * Hosts a web page whose links and script calls can open other screens of the app. onCreate sets
 * up the WebView's clients, settings and script bridge before loading the URL passed in the
 * starting intent. Links on the start URL's host stay in the view, and other links go to an
 * external ACTION_VIEW intent. Page script calls lancher on the object injected as "activity",
 * which reaches doLaunch. doLaunch opens the detail screen after a server lookup, opens a wall
 * screen after a column check, or starts any other action as a browsable intent.
 */
package com.quatetor.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetor.appstore.R;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.model.Content;
import com.quatetor.appstore.model.ReturnJson;
import com.quatetor.appstore.utils.HttpUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	/**
	 * weburl 参数标识
	 */
	public static final String WEBURL = "weburl";
	private WebView mWebView;
	private AmtApplication app;
	/**
	 * Joins column id, id type and name in a wall parameter, e.g. "12&#&1&#&Games". String.split
	 * reads it as a regex, but it holds no metacharacters, so it matches literally.
	 */
	public static final String PARAM_SEPRATE = "&#&";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		// Must follow init so that the clients and the script bridge are in place before the first
		// page loads.
		getIntentUrl();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		mWebView = (WebView) this.findViewById(R.id.webView);
		try {
			// Gives the WebView focus so that the back key reaches the key listener set below.
			mWebView.requestFocus();
			mWebView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
					
				}

			});

			mWebView.setOnKeyListener(new View.OnKeyListener() {

				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back steps through the page history while there is any. Returning false
					// otherwise lets the activity handle back as usual.
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});

			mWebView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The start URL is read again on each navigation. With no start URL the host
					// is null, so every link leaves the app.
					String startUrl = getIntent() != null ? getIntent().getStringExtra(WEBURL) : null;
					String host = startUrl != null ? Uri.parse(startUrl).getHost() : null;
					// The hosts are compared ignoring case, so "h" and "H" count as the same site
					// and the page loads here.
					if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
						view.loadUrl(url);
						return true;
					}
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns true even when no activity takes the intent, so the WebView never
					// loads a foreign link by itself.
					return true;
				}
			});
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			// Page script reaches the returned object under the name "activity", e.g.
			// activity.lancher(action, id).
			mWebView.addJavascriptInterface(getHtmlObject(), "activity");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取传递过来的uri地址
	 */
	private void getIntentUrl() {
		Intent intent = getIntent();
		if (intent != null) {
			String weburl = intent.getStringExtra(WEBURL);
			Log.d("", "loadurl weburl==" + weburl);
			// A null or empty URL loads nothing and leaves the view blank.
			if (!TextUtils.isEmpty(weburl))
				mWebView.loadUrl(weburl);
		}

	}

	/**
	 * 向HTML5页面插入一个Java对象
	 */
	private Object getHtmlObject() {

		Object insertObj = new Object() {
			@JavascriptInterface
			public void lancher(String action, String id) {
				Log.v("AMT", "lancher action:" + action + " id:" + id);
				// The id from the page is passed to doLaunch as its param.
				doLaunch(action, id);
			}

			@JavascriptInterface
			public void install(String packageName) {
				Log.v("AMT", "install:" + packageName);
			}

			@JavascriptInterface
			public String checkAppStatus(String packageName) {
				Log.v("AMT", "checkAppStatus:" + packageName);
				return packageName;
			}

			@JavascriptInterface
			public void downloadApp(String appid, String packageName, String appname, String appicon) {
				Log.v("AMT", "downloadApp:" + appid);
			}
		};
		return insertObj;
	}

	/**
	 * 启动webview解析出的Intent
	 * 
	 * @param action
	 * @param param
	 */
	private void doLaunch(final String action, final String param) {
		if (TextUtils.isEmpty(action)) {
			CustomerToast.showToast(this, "参数异常，请检查参数配置");
			return;
		}

		try {
			// Two class names get special handling that needs a server round trip first. Any other
			// string is used as an intent action.
			if (action.equals("com.quatetor.appstore.activity.DetailActivity")) {
				jumpToDetail(param);
			} else if (action.equals("com.quatetor.appstore.activity.AppWallActivity")) {
				checkWallData(action, param);
			} else {
				Intent intent = new Intent(action);
				// Only an activity that accepts being started from a web page can be reached.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				if (param != null) {
					intent.putExtra("param", param);
				}
				startActivity(intent);
			}

		} catch (Exception e) {
			// Also catches exceptions thrown synchronously by jumpToDetail and checkWallData.
			// These include a non-numeric detail id and a null wall param.
			CustomerToast.showToast(this, "参数异常，请检查参数配置");
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到应用墙或配置
	 * 
	 * @param action
	 * @param param
	 */
	private void checkWallData(final String action, final String param) {
		
		// "12&#&1&#&Games" gives ["12","1","Games"]. Fewer than three parts stops here, and parts
		// after the third are ignored.
		String[] datas = param.split(PARAM_SEPRATE);
		if(datas==null || datas.length<3){
			CustomerToast.showToast(this, "参数异常");
			return;
		}
		
		Log.d("", "datas cloumnId="+datas[0]+"idType="+datas[1]+"name="+datas[2]);
		try {
			// A non-numeric column id or id type throws NumberFormatException, which the catch
			// below turns into a toast.
			int cloumnId = Integer.parseInt(datas[0]);
			// 校验 idType 是否为数字
			Integer.parseInt(datas[1]);
			RequestParams params = new RequestParams();
			params.put("id", cloumnId);
			String url = "https://c.appstore.example/colMan/getColInfoStrById";
			// Read once here so that all failure callbacks show the same offline text.
			final String errorText = getResources().getString(R.string.content_offline);
			HttpUtil.get(url, params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.d("TianYiWebViewActivity", "get Wall response---"+response);
					doJumpToWallActivity(response, action, param);
				}

				// The three failure overloads cover a string, a JSON array and a JSON object error
				// body. Each one shows the offline text.
				public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.String responseString,
						java.lang.Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.e("TianYiWebViewActivity", "onFailure" + responseString);
					CustomerToast.showToast(WebViewActivity.this, errorText);
				};

				public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable,
						org.json.JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.e("TianYiWebViewActivity", "onFailure" + errorResponse);
					CustomerToast.showToast(WebViewActivity.this, errorText);
				};

				public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable,
						org.json.JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.e("TianYiWebViewActivity", "onFailure" + errorResponse);
					CustomerToast.showToast(WebViewActivity.this, errorText);
				};
			});
		} catch (Exception e) {
			Log.e("TianYiWebViewActivity", "参数异常");
			CustomerToast.showToast(this, "参数异常");
			e.printStackTrace();
		}
	}

	/**
	 * 执行跳转
	 * 
	 * @param response
	 * @param action
	 * @param param
	 */
	private void doJumpToWallActivity(JSONObject response, String action, String param) {
		
		
		final String errorText = getResources().getString(R.string.content_offline);
		if(response==null){
			CustomerToast.showToast(this, errorText);
			return;
		}

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ReturnJson<Column>>() {
		}.getType();
		// Parses the response into a typed envelope. The TypeToken keeps the Column item type that
		// a plain class literal would lose.
		ReturnJson<Column> returnj = gson.fromJson(response.toString(), type);
		Content<Column> content = returnj.getContent();
		if (content != null && content.getItems()!=null && content.getItems().size()>0) {
			Column column = content.getItems().get(0);
			Log.d("", "column:"+column.toString());
			// The wall opens only when the first item exists and has an id above zero. Otherwise
			// the content counts as offline.
			if (column != null && column.getId()>0) {
				
				try {
					String[] datas = param.split(PARAM_SEPRATE);
					Intent intent = null;
					// An id type of "1" opens the column wall, and any other value opens the
					// function wall. "12&#&1&#&Games" gives AppWallColumnActivity with cloumnId
					// 12, idType 1 and name "Games".
					if (datas[1].equals("1")) {
						intent = new Intent(this, AppWallColumnActivity.class);
					} else {
						intent = new Intent(this, AppWallFunActivity.class);
					}
					intent.putExtra("cloumnId", Integer.parseInt(datas[0]));
					intent.putExtra("idType", Integer.parseInt(datas[1]));
					intent.putExtra("name", datas[2]);
					startActivity(intent);
				} catch (Exception e) {
					CustomerToast.showToast(this, "参数异常");
				}
				
				
			} else {
				CustomerToast.showToast(this, errorText);
				Log.d("TianYiWebViewActivity", "column is null");
			}
		} else {
			CustomerToast.showToast(this, errorText);
			Log.d("TianYiWebViewActivity", "content is null");
		}
	}

	/**
	 * 详情跳转入口，param 为应用 id
	 * 
	 * @param param
	 */
	private void jumpToDetail(final String param) {
		if (TextUtils.isEmpty(param)) {
			CustomerToast.showToast(this, "参数异常");
			return;
		}
		Gson gson = new Gson();
		final String errorText = getResources().getString(R.string.content_offline);
		// A non-numeric id throws NumberFormatException here before any request, and the caller's
		// catch handles it. Success opens DetailActivity, and either error callback shows the
		// offline text.
		ServerUtil.getAppInfoFromServer(Integer.parseInt(param), null, new IHttpCallback<AmtApplication>() {
			public void onSuccess(AmtApplication app) {
				startActivity(new Intent(WebViewActivity.this, DetailActivity.class));
			}

			public void onError(int code) {
				CustomerToast.showToast(WebViewActivity.this, errorText);
			}

			public void onFailed(int code, Throwable t, String body) {
				CustomerToast.showToast(WebViewActivity.this, errorText);
			}
		});
	}

}
