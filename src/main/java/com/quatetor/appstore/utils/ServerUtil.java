/*
 * Static client for the app store server. Most methods put the device mac and session token from
 * DataCenter plus call-specific fields into a map, turn it into one "params" form field with
 * HttpUtil.createHttpParams, post or get it through HttpUtil, and return the RequestHandle at once
 * so the caller can cancel it. The response arrives later in an anonymous loopj handler, where
 * Gson maps it onto ReturnJson and Content wrappers and the server's result codes are reduced to
 * the small set of client codes declared at the top. The caller hears back through IHttpCallback:
 * onSuccess with the parsed value, onError with a client code for server-side or parse problems,
 * and onFailed with CODE_FAIL, the throwable and the error body as text for transport failures.
 * Several handlers also write shared state into the DataCenter singleton, such as the token and
 * user from login, the home pages, the sync lists and the update lists, and most requests read
 * that token back from DataCenter when they are built.
 */
package com.quatetor.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.config.Config;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.ForcedUpdateManager;
import com.quatetor.appstore.download.ListController;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.AboutFirm;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppWallJson;
import com.quatetor.appstore.model.CategoryJson;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.model.Content;
import com.quatetor.appstore.model.DetailThreeFun;
import com.quatetor.appstore.model.ForcedInstallJson;
import com.quatetor.appstore.model.ForcedUninstallJson;
import com.quatetor.appstore.model.Fun;
import com.quatetor.appstore.model.HidePackagesJson;
import com.quatetor.appstore.model.HotWordJson;
import com.quatetor.appstore.model.MainActivityData;
import com.quatetor.appstore.model.NoticeJson;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.model.RemoteApp;
import com.quatetor.appstore.model.ReturnJson;
import com.quatetor.appstore.model.SearchAppJson;
import com.quatetor.appstore.model.TsetGrade;
import com.quatetor.appstore.model.UpdateModel;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.model.UserIcon;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, since every field and method is static; the data that outlives a single
 * call is kept in DataCenter, the local user table and the cache file, not here.
 */
public class ServerUtil {
	public static final int CHANGE_USER = 1;
	/**
	 * Client-side codes handed to IHttpCallback.onError or onFailed, so callers compare against
	 * these rather than against the raw server values declared below.
	 */
	public static final int CODE_FAIL_ILLEGAL = 113;// 非法的错误
	public static final int CODE_FAIL = 111;// 网络请求错误
	public static final int CODE_FAIL_SERVER_CLOSE = 12;//服务器关闭了服务
	/**
	 * Raw resultCode values from the server that the user-center handlers compare against; they
	 * stay private because each handler translates them into one of the public client codes before
	 * calling back.
	 */
	private static final int CODE_ILLEGALREQUEST = 20010003;
	private static final int CODE_SERVERCLOSE = 20010006;
	private static final int CODE_SUCCESS = 20010001;
	public static final String TAG = "ServerUtil";
	/**
	 * More client codes for the account flows, each produced by translating one specific server
	 * resultCode. For example, 20020001 in getRegisterVerifyCode becomes FAIL_USER_EXISTS.
	 */
	public static final int FAIL_USER_EXISTS=3;//用户已存在
	public static final int FAIL_SENDVERIFYMSG=4;//短信发送失败
	public static final int FAIL_VERIFYERROR=13;//验证码错误
	public static final int FAIL_VERIFY_OUTDATE=14;//验证码过期 
	public static final int FAIL_USERNOT_EXISTS=16;//手机用户不存在
	public static final int FAIL_ACCOUNTORPWD_WRONG=15;//账号或者密码错误
	public static final int CODE_FAIL_RETURNMSG_ERROR=112;//返回的数据错误
	/**
	 * The only two values getAPPAvaliable passes to onSuccess: WHAT_APPDISABLE for one specific
	 * server code and WHAT_APPENABLE for every other code.
	 */
	public static final int WHAT_APPDISABLE=109;
	public static final int WHAT_APPENABLE=108;
	/**
	 * Full URLs used as they stand; the relative paths that follow become URLs only when
	 * getUserCenterUrl prefixes them.
	 */
	public final static String URL_VALID="https://c.appstore.example/client/valid";
	private final static String URL_LOGIN="https://c.appstore.example/client/login";
	private final static String URL_LOGOUT="https://c.appstore.example/client/clientLogout";
	/**
	 * Relative user-center paths. Each is appended to HttpUtil.getUserCenterUrl() by
	 * getUserCenterUrl before a request is posted.
	 */
	private final static String URL_USER_EDIT="client/updateUserInfo";
	private final static String URL_GETUSERICONS="client/getUserIcons";
	private final static String URL_PASSWORD_RESET="client/doResetPass";
	private final static String URL_REGISTER="client/doRegUser";
	private final static String URL_CHECK_VERIFYCODE="client/doVerifyUname";
	private final static String URL_GETVERIFYCODE="client/sendVerifyMess";
	private final static String URL_GETPSDRESET_VERIFYCODE="client/sendVcodeByResetPass";
	
	
	/**
	 * Asks the server whether this client may run. Unlike most requests here it sends neither mac
	 * nor token, only a fixed key, and it reads resultCode straight from the JSON object instead
	 * of going through Gson.
	 */
	public static RequestHandle getAPPAvaliable(final IHttpCallback< Integer> httpCallback){
		String url=URL_VALID;
		HashMap<String,String> apiParamsMap = new HashMap<String,String>();
		apiParamsMap.put("key", "YOUR_API_KEY");
		String param = null;
		// If createHttpParams throws, the exception is only printed and param stays null. The
		// request below is still posted with that null value, so an encoding failure shows up
		// later as a server or transport outcome, not here. Every method that uses
		// createHttpParams follows this pattern.
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID", "YOUR_APP_KEY");
			LogUtil.d("getAPPAvaliable url="+url+" param="+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole encoded map travels as one form field named params rather than as separate
		// fields.
		params.put("params",param);
		
		// JsonHttpResponseHandler parses the body before dispatching. A JSON object body reaches
		// onSuccess(JSONObject). Error responses, and bodies that do not parse, reach one of the
		// three onFailure overloads, chosen by whether the body parsed as an object, an array or
		// only as a string.
		RequestHandle requestHandle=HttpUtil.post(url,  params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getInt throws JSONException when resultCode is missing or not numeric, and
					// the catch below turns that into CODE_FAIL_RETURNMSG_ERROR.
					int resultCode=response.getInt("resultCode");
					LogUtil.i("InitActivity", "getAPPAvaliable 是否有效"+resultCode);
					// Only 20070001 disables the client. Any other resultCode, error codes
					// included, is reported as enabled; for example a response carrying 20010003
					// still yields onSuccess(WHAT_APPENABLE).
					if(resultCode==20070001){
						if(httpCallback!=null){
							httpCallback.onSuccess(WHAT_APPDISABLE);
						}
						
					}else{
						if(httpCallback!=null){
							httpCallback.onSuccess(WHAT_APPENABLE);
						}
						
					}
					
				} catch (JSONException e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					e.printStackTrace();
				}
			}

			// Failure whose error body parsed as a JSON object. The body goes to onFailed as text,
			// or as the literal string "null" when absent, together with CODE_FAIL and the
			// throwable.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);
				L.d("ServerUtil getAPPAvaliable onFailure1"+" statusCode="+statusCode+" "+throwable.toString());
				throwable.printStackTrace();
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL,throwable,errorResponse==null?"null":errorResponse.toString());
				}
			}

			// Failure whose body could not be parsed as JSON. responseString is passed on
			// unchanged and can be null here, unlike the object and array overloads, which
			// substitute "null".
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				L.d("ServerUtil getAPPAvaliable onFailure2"+" statusCode="+statusCode+" "+throwable.toString());
				throwable.printStackTrace();
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
			}

			// Failure with a JSON array body, reported the same way as the object overload.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				L.d("ServerUtil getAPPAvaliable onFailure3"+" statusCode="+statusCode+" "+throwable.toString());
				throwable.printStackTrace();
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}
			}

			// Runs after either outcome; it only logs, so nothing depends on it for cleanup.
			@Override
			public void onFinish() {
				super.onFinish();
				L.d("ServerUtilonFinish ");
			}
			
		});
		// Returned at once, before any callback has run; the caller can keep it to cancel the
		// request.
		return requestHandle;
	}

	/**
	 * 获取主页面数据
	 */
	public static RequestHandle getHomePageData(final IHttpCallback<ArrayList<RecommendPage>> httpCallback) {
		// Loads the recommend pages for the home screen. Parsing is delegated to setHomePageList,
		// so the caller's callback gets exactly the outcomes that method produces for the same
		// text.
		RequestHandle request;
		String url = "https://c.appstore.example/client/main";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		// Mac and token are read from DataCenter when the request is built, so the token sent is
		// whatever DataCenter holds at that moment.
		String mac = DataCenter.getInstance().getMac();
		String token=DataCenter.getInstance().getToken();
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",token);
		LogUtil.i("tag", "getHomePageData mac="+mac);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The two-argument RequestParams constructor creates the same single params field that
		// put("params", ...) creates in other methods.
		RequestParams params = new RequestParams("params", param);
		Log.i("tag", "getHomePageData url="+url+"?"+param);
		request = HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i("ServerUtil", "getHomePageData onSuccess response="+response.toString());
				// The callback runs first, then the raw response is written to homepage.json
				// through FileCacheUtil. The file therefore gets the response even when
				// setHomePageList reported CODE_FAIL_ILLEGAL, and the write is skipped only if
				// parsing throws.
				setHomePageList(response.toString(), httpCallback);
				FileCacheUtil.writeStringToFile(response.toString(),
						"homepage.json");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable, responseString==null?"null":responseString.toString());
				}

				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				LogUtil.i("ServerUtil", "getDataFromServer onFinish");
				super.onFinish();
			}

		});

		return request;

	}
	/**
	 * 获取评论列表
	 */
	public static RequestHandle getCmmentList(String appid,String app_pkg,final IHttpCallback<List<TsetGrade>> httpCallback) {
		// Fetches comments for one app, identified by both its id and its package name. The page
		// and size are constants, so every call asks for the same first page.
		RequestHandle request;
		String url = "https://c.appstore.example/client/getCmmentList";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("appid", appid);
		apiParamsMap.put("app_pkg", app_pkg);
		// Integer.toString is needed because the map carries only strings: page goes as "0" and
		// totle as "20". The key spelled totle is sent exactly as written, so renaming it changes
		// the request.
		apiParamsMap.put("page",Integer.toString(0));
		apiParamsMap.put("totle", Integer.toString(20));
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID", "YOUR_APP_KEY");
			Log.i("tag", "getCmmentList 请求的参数"+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		
		request = HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i("AmtAppStore", "获取评论列表成功"+response.toString());
				Gson gson=new Gson();
				// A TypeToken carries the generic item type to Gson; with the raw ReturnJson class
				// the items would come back as generic maps rather than TsetGrade objects.
				Type type=new TypeToken<ReturnJson<TsetGrade>>(){}.getType();
				ReturnJson<TsetGrade> json=gson.fromJson(response.toString(), type);
				// The illegal-request message is checked before the content, so such a response
				// never reaches the item list.
				if(json.getMsg().equals("非法请求")){
					callBackError(httpCallback, CODE_FAIL_ILLEGAL);
				}else{
					Content<TsetGrade> content=json.getContent();
					// A missing content block is reported as CODE_FAIL_RETURNMSG_ERROR and ends
					// the handler. A content whose items list is null or empty still counts as
					// success and is passed on as Gson built it.
					if(content==null){
						callBackError(httpCallback, CODE_FAIL_RETURNMSG_ERROR);
						return;
					}
					List<TsetGrade> gradeList=content.getItems();
					if(httpCallback!=null){
						httpCallback.onSuccess(gradeList);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable, responseString==null?"null":responseString.toString());
				}

				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}


		});

		return request;

	}
	
	/**
	 * 评分
	 */
	public static RequestHandle makeGrade(String appid,String app_pkg,String score,String commentContet,final IHttpCallback httpCallback) {
		// Posts a score and comment for one app. The callback is raw-typed, and on success it
		// receives an empty string no matter which result code the server returned.
		RequestHandle request;
		String url = "https://c.appstore.example/client/grade";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("appid", appid);
		apiParamsMap.put("score", score);
		apiParamsMap.put("app_pkg", app_pkg);
		// commentContet is the exact key the server receives; score is sent as the caller's
		// string, unchanged.
		apiParamsMap.put("commentContet", commentContet);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID", "YOUR_APP_KEY");
			Log.i("tag", "请求的参数"+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		
		request = HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				LogUtil.i("AmtAppStore", "评分成功"+response.toString());
				Gson gson=new Gson();
				ReturnJson<String> json=gson.fromJson(response.toString(), ReturnJson.class);
				if(httpCallback!=null){
					httpCallback.onSuccess("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable, responseString==null?"null":responseString.toString());
				}
				
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				LogUtil.i("ServerUtil", "ServerUtil getHomePageData onFailure "+throwable.toString());
				throwable.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onFailed(CODE_FAIL, throwable,errorResponse==null?"null":errorResponse.toString());
				}
				
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			
		});
		
		return request;
		
	}
	
	
	/**
	 * 设置主页面数据
	 */
	public static void setHomePageList(String response,
			final IHttpCallback<ArrayList<RecommendPage>> httpCallback) {
		// Turns home-page response text into the list of RecommendPage objects. It is public and
		// takes a String, so any text with the ReturnJson<MainActivityData> shape can be passed,
		// not only a fresh network response.
		Gson gson = new Gson();
		Type type = new TypeToken<ReturnJson<MainActivityData>>() {
		}.getType();
		ReturnJson<MainActivityData> returnJson = gson
				.fromJson(response, type);
		// Gson returns null for empty input, so the first check covers an empty string. A response
		// with no msg at all is treated like the illegal-request message and ends in
		// onError(CODE_FAIL_ILLEGAL).
		if(returnJson!=null&&returnJson.getMsg()!=null&&!returnJson.getMsg().equals("非法请求")){
			Content<MainActivityData> content = returnJson
					.getContent();
			if(content!=null&&content.getItems()!=null&&content.getItems().size()>0){
				// Only the first MainActivityData item is used, and its pages list is the result.
				// For example, items [A, B] deliver A's pages and ignore B.
				MainActivityData main = content.getItems().get(0);
				ArrayList<RecommendPage> pageList = (ArrayList<RecommendPage>) main
						.getPages();
				// DataCenter is updated before the callback, so callback code that reads the
				// recommend pages from DataCenter already sees this list.
				DataCenter.getInstance().setRecommendPage(pageList);
				
				if (httpCallback != null) {
					httpCallback.onSuccess(pageList);
				}
			}else{
				// A valid response with no items reports success with null instead of an error,
				// and it leaves the recommend pages in DataCenter untouched.
				if (httpCallback != null) {
					httpCallback.onSuccess(null);
				}
			}
			
		}else{
			if (httpCallback != null) {
				httpCallback.onError(CODE_FAIL_ILLEGAL);
			}
		}
		
		
	}
	

	/**
	 * 获取同步信息
	 */
	public static RequestHandle getSycinfo(
			final IHttpCallback<List<String>> httpCallback) {
		// Fetches the sync bundle: one list whose positions carry different configuration objects.
		// Each position that is present is decoded and stored in DataCenter, and the raw list is
		// then handed to the callback.
		String url = "https://c.appstore.example/client/sycinfo";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		String mac=DataCenter.getInstance().getMac();
		String token=DataCenter.getInstance().getToken();
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",token);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);

		LogUtil.d("ServerUtil getSycinfo "+url+" "+params.toString());
		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d("ServerUtil getSycinfo response="+response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<Object>>() {
						}.getType();
						// Parsed with the raw ReturnJson class, so each item arrives as a generic
						// Gson map. That is why each item below is turned back into JSON with
						// toJson and parsed again into its target class.
						ReturnJson returnjson = gson.fromJson(response.toString(), ReturnJson.class);
						// This check fires only when a callback exists. With a null callback, an
						// illegal-request response falls through to the content checks.
						if(returnjson!=null&&"非法请求".equals(returnjson.getMsg())&&httpCallback!=null){
							httpCallback.onError(CODE_FAIL_ILLEGAL);
						}else if(returnjson != null&&returnjson.getContent()!=null&&returnjson.getContent().getItems()!=null){
							// Items are identified only by position: 0 notice, 1 category, 2
							// forced uninstall, 3 hot words, 4 hidden packages, 5 forced install.
							// A shorter list updates just its prefix; for example, three items set
							// the notice, category and uninstall list and leave the other
							// DataCenter values as they were.
							List<String> list = returnjson.getContent().getItems();
								if(list!=null&&list.size()>0){
									// toJson followed by fromJson converts the generic map at
									// position 0 into a NoticeJson. The later positions repeat
									// this round trip, each with its own class.
									NoticeJson nNoticeJson = gson.fromJson(
											gson.toJson(list.get(0)), NoticeJson.class);
			
									DataCenter.getInstance().setmNoticeJson(nNoticeJson);
								}
								if(list!=null&&list.size()>1){
									CategoryJson categoryJson = gson.fromJson(gson.toJson(list.get(1)),
											CategoryJson.class);
									DataCenter.getInstance().setmCategoryJson(categoryJson);
								}
								if(list!=null&&list.size()>2){
									ForcedUninstallJson uninstallJson = gson.fromJson(
											gson.toJson(list.get(2)),
											ForcedUninstallJson.class);
									// Only the package-name list is kept from position 2, not the
									// whole ForcedUninstallJson.
									List<String> uninstallList = uninstallJson
											.getPackageName();
									DataCenter.getInstance().setUninstallList(
											uninstallList);
								}
								if(list!=null&&list.size()>3){
									HotWordJson hotWordJson = gson.fromJson(gson.toJson(list.get(3)),
											HotWordJson.class);
									DataCenter.getInstance().setHotWord(hotWordJson);
			
								}
								if(list!=null&&list.size()>4){
									HidePackagesJson hidePackagesJson = gson.fromJson(gson.toJson(list.get(4)),
											HidePackagesJson.class);
			
									DataCenter.getInstance().setHidePackagesJson(hidePackagesJson);
								}
								if(list!=null&&list.size()>5){
									ForcedInstallJson installJson = gson.fromJson(
											gson.toJson(list.get(5)),
											ForcedInstallJson.class);
									// Likewise, only the install app list is stored from position
									// 5.
									List<AmtApplication> installList = installJson
											.getInstallAppList();
									DataCenter.getInstance().setForcedInstallList(
											installList);
								}
							// The callback comes after all the DataCenter writes, so DataCenter
							// already holds the decoded objects. The callback itself receives the
							// generic list, not the decoded objects.
							if (httpCallback != null) {
								httpCallback.onSuccess(list);
							}
						}
						else {
							httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody,
								throwable);
						// This string overload passes responseBody through unchanged, so onFailed
						// may receive null here.
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseBody);
						}
						Log.i("ServerUtil",
								"ServerUtilgetSycinfo错误了"
										+ throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}
						Log.i("ServerUtil",
								"ServerUtilgetSycinfo错误了"
										+ throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}
						Log.i("ServerUtil",
								"ServerUtilgetSycinfo错误了"
										+ throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
		return request;
	}

	/**
	 * 获取升级信息
	 */
	public static RequestHandle getUpdateData(final Context context,
			final boolean isForced,
			final IHttpCallback<List<AmtApplication>> listener) {
		// Compares installed apps with the server's versions and splits the newer ones into forced
		// and manual update lists. The results go to DataCenter and ForcedUpdateManager, while the
		// callback gets the server's full app list.
		final Gson gson = new Gson();
		String url = "https://c.appstore.example/client/appupdate";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		String mac = DataCenter.getInstance().getMac();
		// The installed package list is taken once here and kept final, because the response
		// handler later compares against this same snapshot rather than querying again.
		final List<PackageInfo> packageInfoList = PackageUtil
				.getAllApps(context);
		List<String> packageNames = new ArrayList<String>();
		for (int i = 0; i < packageInfoList.size(); i++) {
			String packageName = packageInfoList.get(i).packageName;
			packageNames.add(packageName);
		}
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		// The package names go as one JSON array string, for example ["pkg.a","pkg.b"], built with
		// the Gson instance created above.
		apiParamsMap.put("apppackage", gson.toJson(packageNames));
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("ServerUtil", "请求的参数" + param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);

		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Logs the arrival time as hours, minutes, seconds and milliseconds
						// separated by spaces.
						Log.i("time", "获取下载应用成功的时间" + 
						new SimpleDateFormat("HH   mm  ss  SSS", Locale.CHINA).format(System.currentTimeMillis()));
						
						LogUtil.i("AmtAppStore", "获取更新接口返回的数据" + response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<AmtApplication>>() {
						}.getType();
						ReturnJson<AmtApplication> json = gson.fromJson(
								response.toString(), type);

						if(json.getResultCode()!=CODE_SUCCESS){
							Content<AmtApplication> content = json.getContent();
							List<AmtApplication> appList = content.getItems();
							// New manual-update items are added below to the list returned by
							// getDownList().
							List<DownItem> localAppList = DataCenter
									.getInstance().getDownList();

							List<DownItem> updateList = new ArrayList<DownItem>();
							List<DownItem> forcedList = new ArrayList<DownItem>();
							// A content without an items list is reported as
							// CODE_FAIL_RETURNMSG_ERROR, and then neither update list is handed to
							// DataCenter.
							if (appList == null) {
								if (listener != null) {
									listener.onError(CODE_FAIL_RETURNMSG_ERROR);
								}

							} else {
								// Each server app is compared with each installed package, so the
								// work grows as server apps times installed apps. A server app
								// whose package is not installed adds nothing.
								for (int i = 0; i < appList.size(); i++) {
									AmtApplication app = appList.get(i);
									for (int j = 0; j < packageInfoList.size(); j++) {
										if (app.getPackageName()
												.equals(packageInfoList.get(j).packageName)) {
											int oldVersion = packageInfoList.get(j).versionCode;
											int newVersion = app.getVersionCode();
											Log.i("ServerUtil",
													app.getPackageName() + " localAppList oldVersion == "
															+ oldVersion);
											Log.i("ServerUtil", app.getPackageName() + " newVersion == "
													+ newVersion);
											// Only a strictly newer versionCode counts. For
											// example, installed 5 against server 7 produces an
											// update, while installed 7 against server 7, or
											// installed 8 against server 7, is skipped.
											if (oldVersion < newVersion) {
												DownItem item;
												// Apps with forcedUpdates == 1 become type-1 items
												// only when isForced is true. With isForced false
												// they are dropped and appear in neither list.
												if (app.getForcedUpdates() == 1) {
													if (isForced) {
														Log.i("ServerUtil", "强制更新 "
																+ app.getPackageName());
														item = ListController.getNewDownItem(
																app,
																1);
														forcedList.add(item);
													}
												} else {
														// Before a manual item is built, the installed
														// versionName is set on the app, so the type-2 item
														// is created from an app that carries both versions.
														app.setOldVersion(packageInfoList.get(j).versionName);
														item = ListController.getNewDownItem(
																app,
																2);
														updateList.add(item);
														// The item is added to the local download list only
														// when ListController.getPosition returns -1 for it;
														// any other position leaves that list unchanged.
														if (ListController.getPosition(item) == -1) {
															localAppList.add(item);
														}
														Log.i("ServerUtil",
																"手动更新，新版本号为" + app.getVersionCode());

												}
											}
										}
									}

								}
								// Both lists are handed to DataCenter on each successful parse,
								// including when they are empty.
								DataCenter.getInstance().setForcedUpdateList(forcedList);
								DataCenter.getInstance().setUpdateList(updateList);
								if(forcedList!=null){
									// Forced items are queued with ForcedUpdateManager one by one,
									// in the order the server listed the apps.
									for(int m=0;m<forcedList.size();m++){
										ForcedUpdateManager.getInstance().addNewTask(forcedList.get(m));
									}
								}
								if (listener != null) {
									// The callback gets the unfiltered server list, including apps
									// that are not installed or not newer. The filtered results
									// exist only in DataCenter and the forced queue.
									listener.onSuccess(appList);
								}
								

							}
							
						}
						
					}

					

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody,
								throwable);
						Log.i("ServerUtil",
								"getUpdateData错误了" + throwable.toString());
						throwable.printStackTrace();
						if (listener != null) {
							listener.onFailed(CODE_FAIL, throwable,
									responseBody == null ? "null" : responseBody
											.toString());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("ServerUtil",
								"getUpdateData错误了" + throwable.toString());
						throwable.printStackTrace();
						if (listener != null) {
							listener.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("ServerUtil",
								"getUpdateData错误了" + throwable.toString());
						throwable.printStackTrace();
						if (listener != null) {
							listener.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
		return request;

	}

	/**
	 * 根据栏目id请求栏目
	 */
	public static RequestHandle getAppColumnById(int cloumnId,
			final IHttpCallback<Column> httpCallback) {
		// Loads one column by id with a plain GET. Unlike the POST requests, it sends id and
		// idType as ordinary query fields, with no mac, token or encoded params.
		Log.d("ServerUtil", "getAppColumnById********************** cloumnId=" + cloumnId);
		RequestParams params = new RequestParams();
		// idType is "1" here. getAppFunById calls the same URL with idType "2".
		params.put("id", cloumnId);
		params.put("idType", "1");

		String url = "https://c.appstore.example/colMan/getColInfoStrById";
		RequestHandle handler = HttpUtil.get(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("ServerUtil", "getAppColumnById**********************get Wall response---"
								+ response);
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<Column>>() {
						}.getType();
						ReturnJson<Column> returnj = gson.fromJson(
								response.toString(), type);
						Content<Column> content = returnj.getContent();
						// Success needs a content block, a non-empty item list and a first item
						// whose id is above 0. Anything else falls through to
						// onError(CODE_FAIL_RETURNMSG_ERROR); for example, a first item with id 0
						// is treated as missing.
						if (content != null&&content.getItems()!=null&&content.getItems().size()>0) {
							Column column = content.getItems()
									.get(0);
							if (column != null && column.getId() > 0) {
								Log.d("ServerUtil", "getAppColumnById**********************column:"
										+ column.toString());
								if (httpCallback != null) {
									httpCallback.onSuccess(column);
								}
								// This return is what keeps the success path from also reaching
								// the error callback below.
								return;
							}
						}
						Log.d("ServerUtil", "getAppColumnById**********************not get clomn");
						if (httpCallback != null) {
							httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}
				});
		return handler;
	}

	public static RequestHandle getAppFunById(int funId,
			final IHttpCallback<Fun> httpCallback) {
		// Mirrors getAppColumnById but sends idType "2" and decodes the first item as a Fun. An
		// item id of 0 or less again ends in CODE_FAIL_RETURNMSG_ERROR.
		Log.d("ServerUtil", "getAppFunById************************ cloumnId=" + funId);
		RequestParams params = new RequestParams();
		params.put("id", funId);
		params.put("idType", "2");

		String url = "https://c.appstore.example/colMan/getColInfoStrById";
		RequestHandle handler = HttpUtil.get(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("ServerUtil", "getAppFunById************************get Wall response---"
								+ response);
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<Fun>>() {
						}.getType();
						ReturnJson<Fun> returnj = gson.fromJson(
								response.toString(), type);
						Content<Fun> content = returnj.getContent();
						if (content != null&&content.getItems()!=null&&content.getItems().size()>0) {
							Fun fun = content.getItems()
									.get(0);
							if (fun != null && fun.getId() > 0) {
								Log.d("ServerUtil", "getAppFunById************************column:"
										+ fun.toString());
								if (httpCallback != null) {
									httpCallback.onSuccess(fun);
								}
								return;
							}
						}
						if (httpCallback != null) {
							httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}
				});
		return handler;
	}

	/**
	 * 获取应用详情
	 */
	public static RequestHandle getAppInfoFromServer(int appId, String pkg,
			final IHttpCallback<AmtApplication> httpCallback) {
		// Loads one app's details by numeric id and package name, caches the result in DataCenter
		// and returns it to the callback.
		String url = "https://c.appstore.example/client/getAppInfo";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		// The int id is converted to a string because the parameter map carries only strings.
		apiParamsMap.put("appid", Integer.toString(appId));
		apiParamsMap.put("pkg", pkg);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("ServerUtil", "请求的参数" + param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.i("ServerUtil", "app详情接口数据" + response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<AmtApplication>>() {
						}.getType();
						ReturnJson<AmtApplication> returnJson = gson.fromJson(
								response.toString(), type);
						// An illegal-request message stops the handler before the content is
						// touched.
						if(returnJson.getMsg().equals("非法请求")){
							if(httpCallback!=null){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}
						}else{
							// An empty or missing item list sets the cached app in DataCenter to
							// null before CODE_FAIL_RETURNMSG_ERROR is reported, so no app from an
							// earlier call stays cached.
							if(returnJson.getContent().getItems() == null
									|| returnJson.getContent().getItems()
									.size() == 0){
								DataCenter.getInstance().setmAmtApplication(null);
								if (httpCallback != null) {
									httpCallback
											.onError(CODE_FAIL_RETURNMSG_ERROR);
								}
							}else{
								AmtApplication app = returnJson.getContent()
										.getItems().get(0);
								// The first item is cached before the callback runs, so callback
								// code that reads DataCenter already sees it.
								DataCenter.getInstance().setmAmtApplication(
										app);
								if (httpCallback != null) {
									httpCallback.onSuccess(app);
								}
							}
							
						}
						

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return request;

	}

	/**
	 * 获取应用墙页面信息
	 */
	public static RequestHandle getAppWallFromServer(int first,int second, int third,
			int page, int id, int idType, int pageCount, String fromPage ,String funCondition,
			final IHttpCallback<AppWallJson> httpCallback) {
		// Loads one page of an app wall. fromPage and funCondition go as given; first, second,
		// third, id, idType and page go as decimal strings under their own names; pageCount goes
		// under the key count.
		L.d("AppWallColumnActivity getAppWallFromServer "+first+" "+second+" "+third+" page="+page+" id="+id+" idType="+idType+" pageCount="+pageCount+" fromPage="+fromPage+" funCondition="+funCondition);
		String url = "https://c.appstore.example/client/appwall";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("id", Integer.toString(id));
		apiParamsMap.put("first", Integer.toString(first));
		apiParamsMap.put("second", Integer.toString(second));
		apiParamsMap.put("third", Integer.toString(third));
		apiParamsMap.put("idType",Integer.toString(idType));
		apiParamsMap.put("page",Integer.toString(page));
		apiParamsMap.put("count", Integer.toString(pageCount));
		apiParamsMap.put("fromPage", fromPage);
		apiParamsMap.put("funCondition", funCondition);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.i("AmtAppStore", "getAppWallFromServer 应用墙页面的数据"
								+ response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<AppWallJson>>() {
						}.getType();
						ReturnJson<AppWallJson> returnJ = gson.fromJson(
								response.toString(), type);
						if (returnJ.getResultCode() == CODE_SUCCESS) {
							if (httpCallback != null) {
								httpCallback.onError(CODE_FAIL);
							}
						}else{
							// Missing content or an empty item list reports
							// CODE_FAIL_RETURNMSG_ERROR; otherwise only the first AppWallJson
							// reaches the callback.
							Content<AppWallJson> cont = returnJ.getContent();
							if(cont==null||cont.getItems()==null||cont.getItems().size()==0){
								if (httpCallback != null) {
									httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
								}
							}else{
								AppWallJson wallJson = cont.getItems().get(0);
								if (httpCallback != null) {
									httpCallback.onSuccess(wallJson);
								}
							}
							
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return request;

	}

	/**
	 * 收藏接口
	 */
	public static RequestHandle collectionApp(String appid, String app_pkg,
			String isCollect, final IHttpCallback<Integer> httpCallback) {
		// Sends a collection operation for one app, with isCollect passed unchanged under the key
		// type. The callback receives the server's raw result code, not a translated one.
		String url = "https://c.appstore.example/client/collectionOpt";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("appid", appid);
		apiParamsMap.put("app_pkg", app_pkg);
		apiParamsMap.put("type", isCollect);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle handle = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.i("AmtAppStore", "收藏接口数据" + response.toString());
						Gson gson = new Gson();
						// The raw ReturnJson class is enough because only the result code is read
						// from this response.
						ReturnJson<String> returnJson = gson.fromJson(
								response.toString(), ReturnJson.class);
						if (returnJson != null) {
							if (httpCallback != null) {
								// Any response that parses passes its resultCode to onSuccess, so
								// error results arrive there too and the caller tells them apart
								// by value.
								httpCallback.onSuccess(returnJson.getResultCode());
							}

						} else {
							if (httpCallback != null) {
								httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handle;

	}

	/**
	 * 获取应用收藏列表
	 */
	public static RequestHandle getCollectionApps(
			final IHttpCallback<List<AmtApplication>> httpCallback) {
		// Loads the collected apps, identified only by the mac and token from DataCenter.
		String url = "https://c.appstore.example/client/collection";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			// This log sits inside the try, so it is skipped when encoding throws.
			Log.i("tag", "getCollectionApps 请求的参数" + param + " url=" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.i("AmtAppStore", "应用收藏数据" + response.toString());
						Gson gson = new Gson();

						Type type = new TypeToken<ReturnJson<AmtApplication>>() {
						}.getType();
						ReturnJson<AmtApplication> returnJ = gson.fromJson(
								response.toString(), type);
						Content<AmtApplication> cont = returnJ.getContent();
						// A missing content block is an error, but a content whose items list is
						// null is passed on as a null list through onSuccess.
						if (cont == null) {
							if (httpCallback != null) {
								httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
							}
						} else {
							List<AmtApplication> appList = cont.getItems();
							if (httpCallback != null) {
								httpCallback.onSuccess(appList);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return request;

	}

	/**
	 * 获取应用详情和推荐页面
	 */
	public static RequestHandle getAppDetailAndRecommends(String appid,
			String app_pkg, final IHttpCallback<DetailThreeFun> httpCallback) {
		// Loads the detail data for one app and delivers the first DetailThreeFun item of the
		// response.
		String url = "https://c.appstore.example/client/appdetail";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("appid", appid);
		apiParamsMap.put("app_pkg", app_pkg);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("tag", "getAppDetailAndRecommends 请求的参数" + param + " url="
					+ url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle request = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LogUtil.i("AmtAppStore", "getAppDetailAndRecommends"
								+ "应用详情接口数据" + response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<DetailThreeFun>>() {
						}.getType();
						ReturnJson<DetailThreeFun> returnJson = gson.fromJson(
								response.toString(), type);
						// The illegal-request message is checked first; callBackError makes no
						// call when httpCallback is null.
						if(returnJson.getMsg().equals("非法请求")){
							callBackError(httpCallback, CODE_FAIL_ILLEGAL);
						}else{
							Content<DetailThreeFun> content = returnJson
									.getContent();
							// The return stops the handler so the empty case never reaches get(0).
							if (content == null || content.getItems() == null
									|| content.getItems().size() == 0) {
								callBackError(httpCallback,
										CODE_FAIL_RETURNMSG_ERROR);
								return;
							}
							DetailThreeFun mFun = content.getItems().get(0);
							if (httpCallback != null) {
								httpCallback.onSuccess(mFun);
							}
						}
						

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return request;

	}

	/**
	 * 获取手机遥控url
	 */
	public static RequestHandle getAppRemoteApp(
			final IHttpCallback<RemoteApp> httpCallback) {
		// Looks up the record for one fixed package name. Only that package name is sent, with no
		// mac or token.
		String url = "https://c.appstore.example/client/getAppRemoteApp";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("apkPackageName", "com.quatetor.mobilecontrol");
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("NetActivity", "param==" + param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("params", param);
		RequestHandle handle = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("NetActivity", "手机遥控 json==" + response.toString());
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<ReturnJson<RemoteApp>>() {
							}.getType();
							ReturnJson<RemoteApp> returnj = gson.fromJson(
									response.toString(), type);
							// The null and empty checks come before the msg comparison. An
							// illegal-request response without items is therefore reported as
							// CODE_FAIL_RETURNMSG_ERROR; only an illegal-request response that
							// still carries items yields CODE_FAIL_ILLEGAL.
							if(returnj==null||returnj.getMsg()==null||returnj.getContent()==null||
									returnj.getContent().getItems() == null
									|| returnj.getContent().getItems().size() == 0){
								callBackError(httpCallback, CODE_FAIL_RETURNMSG_ERROR);
							}else if(returnj.getMsg().equals("非法请求")){
								callBackError(httpCallback, CODE_FAIL_ILLEGAL);
							}else{
								RemoteApp app = returnj.getContent().getItems()
										.get(0);
								if (httpCallback != null) {
									httpCallback.onSuccess(app);
								}
							}
							
						} catch (Exception e) {
							// Any exception while parsing, such as JSON that does not fit
							// RemoteApp, is turned into CODE_FAIL_RETURNMSG_ERROR instead of
							// leaving the handler.
							e.printStackTrace();
							callBackError(httpCallback, CODE_FAIL_RETURNMSG_ERROR);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handle;
	}

	public static RequestHandle getappSearch(String keyWord, String page,
			String total, String searchType, String flag,
			final IHttpCallback<SearchAppJson> httpCallback) {
		// Runs a keyword search. The paging and filter arguments are strings passed straight
		// through without checks.
		String url = "https://c.appstore.example/client/appSearch";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("mac", DataCenter.getInstance().getMac());
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("keyWord", keyWord);
		apiParamsMap.put("page", page);
		// total goes under the key totle and flag under flage. Those are the keys the request
		// carries, so renaming them changes what the server receives.
		apiParamsMap.put("totle", total);
		apiParamsMap.put("type", searchType);
		apiParamsMap.put("flage", flag);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		// Logs the url followed by the RequestParams text, so the outgoing form can be read in the
		// log.
		LogUtil.d("getSearchResult url="+url+"?"+params);
		RequestHandle handler = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.i("AmtAppStore", "getSearchResult response: " + response.toString());
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<ReturnJson<SearchAppJson>>() {
							}.getType();
							ReturnJson<SearchAppJson> json = gson.fromJson(
									response.toString(), type);
							
							if(json.getMsg().equals("非法请求")){
								callBackError(httpCallback, CODE_FAIL_ILLEGAL);
							}else{
								Content<SearchAppJson> content = json.getContent();
								// A null content, a null items list or an empty list throws here,
								// and the catch below reports it as CODE_FAIL_RETURNMSG_ERROR.
								SearchAppJson app = content.getItems().get(0);
								if (httpCallback != null) {
									httpCallback.onSuccess(app);
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							callBackError(httpCallback, CODE_FAIL_RETURNMSG_ERROR);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handler;
	}

	public static RequestHandle postCollectDate(String app_data,
			final IHttpCallback<Integer> httpCallback) {
		// Uploads data under the key appstore_data, without mac or token. The callback receives
		// the server's result code as an int, whatever its value.
		Log.i("ServerUtil", "app_data=" + app_data);
		String url = "https://c.appstore.example/client/collectDate";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("appstore_data", app_data);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("ServerUtil", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("params", param);
		RequestHandle handler = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("ServerUtil", "post2Server onSuccess::" + response.toString());
						Gson gson=new Gson();
						// The User type argument affects only the content items, and this handler
						// reads nothing but the result code.
						Type type=new TypeToken<ReturnJson<User>>(){}.getType();
						ReturnJson<User> returnJson=gson.fromJson(response.toString(), type);
						// The code is not translated, so an error result also arrives through
						// onSuccess.
						if(httpCallback!=null)
						httpCallback.onSuccess((int) returnJson.getResultCode());

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handler;
	}

	/**
	 * 获取关于公司的信息
	 */
	public static RequestHandle getCompanyInfo(
			final IHttpCallback<AboutFirm> httpCallback) {
		// Loads company information and delivers the first AboutFirm item of the response.
		String url = "https://c.appstore.example/client/getCompanyInfo";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		String mac = DataCenter.getInstance().getMac();
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",DataCenter.getInstance().getToken());

		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("tag", "getAboutFirm param " + param + " mac=" + mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle handle = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("tag", "getAboutFirm onSuccess response:"
								+ response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<ReturnJson<AboutFirm>>() {
						}.getType();
						ReturnJson<AboutFirm> returnJson = gson.fromJson(
								response.toString(), type);
						// The illegal-request message is checked before the content is read.
						if(returnJson.getMsg().equals("非法请求")){
							callBackError(httpCallback, CODE_FAIL_ILLEGAL);
						}else{
							Content<AboutFirm> content = returnJson.getContent();
							// Missing content or an empty item list becomes
							// CODE_FAIL_RETURNMSG_ERROR; only the first item is ever delivered.
							if(content==null||content.getItems()==null||content.getItems().size()==0){
								callBackError(httpCallback, CODE_FAIL_RETURNMSG_ERROR);
								
							}else{
								AboutFirm aboutFirm = content.getItems().get(0);
								if (httpCallback != null) {
									httpCallback.onSuccess(aboutFirm);
								}
							}
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handle;

	}

	/**
	 * 获取广告信息
	 */
	public static RequestHandle getAdvert(
			final IHttpCallback<JSONObject> httpCallback) {
		// Fetches advert data with the token as the only parameter. The callback gets the raw
		// JSONObject, so all parsing and result-code checks are left to the caller.
		String url = "https://c.appstore.example/client/getAdvert";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle handler = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (httpCallback != null) {
							httpCallback.onSuccess(response);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handler;

	}

	public static RequestHandle postInstallor(String pkgName, String type,
			final IHttpCallback httpCallback) {
		// Reports a package event to the server. pkgName and type are sent as given, and the raw
		// JSONObject response is handed back unparsed to a raw-typed callback.
		String url = "https://c.appstore.example/client/installor";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		String mac = DataCenter.getInstance().getMac();
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("packageName", pkgName);
		apiParamsMap.put("type", type);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged after encoding, so the log shows the encoded value, or null when encoding failed.
		LogUtil.i("ServerUtil", "postInstallor pkgName=" + pkgName + "  type=" + type
				+ " 请求的参数" + param);
		RequestParams params = new RequestParams("params", param);
		RequestHandle handler = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("tag", "postInstallor onSuccess response="
								+ response.toString());
						if (httpCallback != null) {
							httpCallback.onSuccess(response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

				});
		return handler;
	}

	/**
	 * 数据采集接口
	 * 
	 * @param data
	 *            要上传的数据json
	 */
	public static RequestHandle postUploadData(String data,
			final IHttpCallback<byte[]> httpCallback) {
		// Sends tracking data to HttpUtil.USER_TRACK_URL. Unlike the other requests, the data
		// string goes as its own jsonData field without createHttpParams, and the response stays
		// raw bytes.
		RequestParams params = new RequestParams();
		params.put("jsonData", data);
		LogUtil.d("postUploadData USER_TRACK_URL="+HttpUtil.USER_TRACK_URL+"  data="+data);
		RequestHandle requestHandle = HttpUtil.post(HttpUtil.USER_TRACK_URL, params,
				new AsyncHttpResponseHandler() {

					// AsyncHttpResponseHandler does no JSON parsing, so any successful status
					// counts as success here, whatever the body contains.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LogUtil.d("postUploadData onSuccess*********");
						if (httpCallback != null) {
							httpCallback.onSuccess(responseBody);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						LogUtil.d("postUploadData onFailure*********");
						if (httpCallback != null) {
							// A failure body is decoded with the platform default charset. A
							// missing body becomes an empty string here, not the text "null" used
							// by the JSON handlers.
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseBody == null ? "" : new String(
											responseBody));
						}

					}
				});
		return requestHandle;

	}
	/**
	 * 判断APPStore是否升级
	 */
	public static RequestHandle checkAppStoreUpdate(String packageName,String versionCode,
			final IHttpCallback<ReturnJson<UpdateModel>> httpCallback) {
		// Asks whether a newer build of the given package exists, sending its package name and
		// versionCode together with mac and token.
		String url = "https://c.appstore.example/client/updateappstore";
		HashMap<String, String> apiParamsMap = new HashMap<String, String>();
		String mac = DataCenter.getInstance().getMac();
		apiParamsMap.put("mac", mac);
		apiParamsMap.put("token",DataCenter.getInstance().getToken());
		apiParamsMap.put("packageName", packageName);
		apiParamsMap.put("versionCode", versionCode);
		String param = null;
		try {
			param = HttpUtil.createHttpParams(apiParamsMap, "YOUR_APP_ID",
					"YOUR_APP_KEY");
			Log.i("tag", "checkAppStoreUpdate 请求的参数" + param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("params", param);
		RequestHandle requestHandle = HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d("checkAppStoreUpdate 升级请求成功 "+response.toString());
						Gson gson=new Gson();
						Type type=new TypeToken<ReturnJson<UpdateModel>>(){}.getType();
						ReturnJson<UpdateModel> returnJ=gson.fromJson(response.toString(), type);
						if(returnJ.getResultCode()==CODE_SUCCESS){
							callBackError(httpCallback, CODE_FAIL_ILLEGAL);
						}else{
							if(httpCallback!=null){
								// The whole ReturnJson<UpdateModel> is passed on, leaving msg and
								// content for the caller to read.
								httpCallback.onSuccess(returnJ);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(CODE_FAIL, throwable,
									responseString);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						throwable.printStackTrace();
						if (httpCallback != null) {
							httpCallback.onFailed(
									CODE_FAIL,
									throwable,
									errorResponse == null ? "null"
											: errorResponse.toString());
						}
					}
				});
		return requestHandle;

	}
	private static String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}
	
	/**
	 * 获取用户中心的url
	 * @param endUrl
	 */
	public static String getUserCenterUrl(String endUrl){
		// Builds a user-center URL by plain string concatenation with the base from HttpUtil. No
		// separator is added, so "client/doRegUser" is appended directly and the base itself must
		// end where the path can start.
		String url = HttpUtil.getUserCenterUrl() + endUrl;
		LogUtil.d("getUserCenterUrl**********"+url);
		return url;
	}
	
	/****************************用户中心接口********************************/
	/**
	 * 获取注册验证码
	 */
	public static RequestHandle getRegisterVerifyCode(String username,
			final IHttpCallback httpCallback) {
		// Requests a registration verification code for username. The server result codes are
		// translated one by one into client codes, and an unlisted code becomes CODE_FAIL.
		final HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", username);
		LogUtil.i(TAG, "getRegisterVerifyCode:"+username);
		String param=null;
		// The relative path becomes a full URL through getUserCenterUrl.
		String url=getUserCenterUrl(URL_GETVERIFYCODE);
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
			LogUtil.i(TAG, "getRegisterVerifyCode uril="+url+" param="+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				LogUtil.i(TAG, "getRegisterVerifyCode onSuccess::"+response.toString());
				super.onSuccess(statusCode, headers, response);
				try {
					// get returns the parsed value, and the cast expects an Integer. A missing key
					// throws JSONException and a non-integer value throws ClassCastException; both
					// land in the catch as CODE_FAIL_RETURNMSG_ERROR.
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "getRegisterVerifyCode onSuccess:resultCode:"+resultCode);
					if(resultCode==CODE_SUCCESS){
						if(httpCallback!=null){
							httpCallback.onSuccess(resultCode);
						}
					}else {
						if(httpCallback!=null){
							// Translation: CODE_ILLEGALREQUEST to CODE_FAIL_ILLEGAL, 20020001 to
							// FAIL_USER_EXISTS, 20010005 to FAIL_SENDVERIFYMSG, CODE_SERVERCLOSE
							// to CODE_FAIL_SERVER_CLOSE, and anything else to CODE_FAIL.
							if(resultCode==CODE_ILLEGALREQUEST){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}else if(resultCode==20020001){
								httpCallback.onError(FAIL_USER_EXISTS);
							}else if(resultCode==20010005){
								httpCallback.onError(FAIL_SENDVERIFYMSG);
							}else if(resultCode==CODE_SERVERCLOSE){
								httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
							}else{
								httpCallback.onError(CODE_FAIL);
							}
						}
						
					}
				} catch (Exception e) {
					// The try also covers the callbacks above, so an exception thrown inside
					// onSuccess or onError leads to a second call,
					// onError(CODE_FAIL_RETURNMSG_ERROR).
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "getRegisterVerifyCode response parse error ");
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
				LogUtil.e(TAG, "getRegisterVerifyCode onFailure:throwable:"+throwable.toString());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
				LogUtil.e(TAG, "getRegisterVerifyCode onFailure:throwable:"+throwable.toString());
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
				LogUtil.e(TAG, "getRegisterVerifyCode onFailure:throwable:"+throwable.toString());
			}
		});
		return requestHandler;
	}

	/**
	 * 获取重置密码的验证码
	 */
	public static RequestHandle getPsdResetVerifyCode(String username, final IHttpCallback httpCallback) {
		// Same flow as getRegisterVerifyCode for the password-reset path, except that 20020006
		// becomes FAIL_USERNOT_EXISTS and no user-exists code is checked.
		final HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", username);
		LogUtil.i(TAG, "getPsdResetVerifyCode:"+username);
		String param=null;
		String url=getUserCenterUrl(URL_GETPSDRESET_VERIFYCODE);
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
			LogUtil.i(TAG, "getPsdResetVerifyCode url="+url+" param="+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandle=HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				LogUtil.i(TAG, "getPsdResetVerifyCode onSuccess::"+response.toString());
				super.onSuccess(statusCode, headers, response);
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "getPsdResetVerifyCode onSuccess:resultCode:"+resultCode);
					if(resultCode==CODE_SUCCESS){
						if(httpCallback!=null){
							httpCallback.onSuccess(resultCode);
						}
					}else {
						if(httpCallback!=null){
							if(resultCode==CODE_ILLEGALREQUEST){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}else if(resultCode==20020006){
								httpCallback.onError(FAIL_USERNOT_EXISTS);
							}else if(resultCode==20010005){
								httpCallback.onError(FAIL_SENDVERIFYMSG);
							}else if(resultCode==CODE_SERVERCLOSE){
								httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
							}else{
								httpCallback.onError(CODE_FAIL);
							}
						}

					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "getPsdResetVerifyCode response parse error ");
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				LogUtil.e(TAG, "getPsdResetVerifyCode onFailure:throwable:"+throwable.toString());
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}

		});
		return requestHandle;
	}
	
	/**
	 * 重置密码
	 */
	public static RequestHandle passwordReset(String username,String password,final IHttpCallback<String> httpCallback) {
		// Sets a new password for username on the user center. On success the callback receives
		// the password that was sent, not anything from the response.
		LogUtil.i(TAG, "passwordReset:"+username+" ");
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", username);
		map.put("password", password);
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(getUserCenterUrl(URL_PASSWORD_RESET), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i(TAG, "passwordReset onSuccess::"+response.toString());
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "passwordReset onSuccess:resultCode:"+resultCode);
					if(resultCode==CODE_SUCCESS){
						if(httpCallback!=null){
							httpCallback.onSuccess(password);
						}
					}else {
						if(httpCallback!=null){
							// Both CODE_ILLEGALREQUEST and 20020004 are reported as
							// CODE_FAIL_ILLEGAL.
							if(resultCode==CODE_ILLEGALREQUEST||resultCode==20020004){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}else if(resultCode==CODE_SERVERCLOSE){
								httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
							}else{
									httpCallback.onError(CODE_FAIL);
							}
						}
					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "passwordReset response parse error:");
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "passwordReset onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtil.e(TAG, "passwordReset onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "passwordReset onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}
	/**
	 * 检测验证码是否有效
	 * @param username 用户名
	 * @param vcode 验证码
	 * @param httpCallback callback
	 * @return handle
	 */
	public static RequestHandle checkVerifyCode(String username,int vcode,final IHttpCallback httpCallback) {
		// Checks a verification code for username against the user center; the code travels as a
		// decimal string.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", username);
		// An int keeps no leading zeros, so the value 42 is sent as "42" even if the user typed
		// 0042.
		map.put("vcode", vcode+"");
		LogUtil.i(TAG, "checkVerifyCode:"+username+" vcode="+vcode);
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
			LogUtil.i(TAG, "checkVerifyCode param="+param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(getUserCenterUrl(URL_CHECK_VERIFYCODE), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				LogUtil.i(TAG, "checkVerifyCode onSuccess::"+response.toString());
				super.onSuccess(statusCode, headers, response);
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "checkVerifyCode onSuccess:resultCode:"+resultCode);
					if(resultCode==CODE_SUCCESS){
						if(httpCallback!=null){
							httpCallback.onSuccess(resultCode);
						}
					}else {
						if(httpCallback!=null){
							// 20020002 maps to FAIL_VERIFYERROR and 20020003 to
							// FAIL_VERIFY_OUTDATE; the other codes follow the same table as the
							// other user-center calls.
							if(resultCode==CODE_ILLEGALREQUEST){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}else if(resultCode==20020002){
								httpCallback.onError(FAIL_VERIFYERROR);
							}else if(resultCode==20020003){
								httpCallback.onError(FAIL_VERIFY_OUTDATE);
							}else if(resultCode==CODE_SERVERCLOSE){
								httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
							}else{
								httpCallback.onError(CODE_FAIL);
							}
						}

					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "checkVerifyCode response parse error ");
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				LogUtil.e(TAG, "checkVerifyCode onFailure:throwable:"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtil.e(TAG, "checkVerifyCode onFailure:throwable:"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "checkVerifyCode onFailure:throwable:"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}

	/**
	 * 注册
	 */
	public static RequestHandle register(String username,String password,final IHttpCallback<String> httpCallback) {
		// Registers username with password and tags the account with the OTT flag and the channel
		// id from DataCenter.
		LogUtil.i(TAG, "userRegist:"+username+" ");
		// Config.ISOTT becomes "1" or "0" because the map only carries strings.
		String isOtt = Config.ISOTT ? "1":"0";
		String channelId=DataCenter.getInstance().getChannelId();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", username);
		map.put("password", password);
		map.put("isOtt", isOtt);
		map.put("channel", channelId);
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(getUserCenterUrl(URL_REGISTER), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i(TAG, "userRegist onSuccess::"+response.toString());
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "userRegist onSuccess:resultCode:"+resultCode);
					if(resultCode==CODE_SUCCESS){
						if(httpCallback!=null){
							// The callback gets the password that was sent, not data from the
							// response.
							httpCallback.onSuccess(password);
						}
					}else {
						if(httpCallback!=null){
							// As in passwordReset, both CODE_ILLEGALREQUEST and 20020004 are
							// reported as CODE_FAIL_ILLEGAL.
							if(resultCode==CODE_ILLEGALREQUEST||resultCode==20020004){
								httpCallback.onError(CODE_FAIL_ILLEGAL);
							}else if(resultCode==CODE_SERVERCLOSE){
								httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
							}else{
								httpCallback.onError(CODE_FAIL);
							}
						}
					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "userRegist response parse error:");
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "userRegister onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtil.e(TAG, "userRegister onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "userRegister onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}

	
	
	/*****************机顶盒接口*******************/
	/**
	 * 登录
	 */
	public static RequestHandle login(String username,String password,final IHttpCallback<User> httpCallback) {
		// Logs in with the device identifiers plus an optional phone and password. On success it
		// stores the token and user in DataCenter, records real phone users in the local table and
		// trims that table.
		final HashMap<String, String> map=new HashMap<String, String>();
		String stpId=DataCenter.getInstance().getStpId();
		String itvAccount = DataCenter.getInstance().getAccountIPTV();
		String channelId=DataCenter.getInstance().getChannelId();
		String loginUserName;
		// An empty username or the eleven-zero guest placeholder is sent as an empty phone, so
		// guest logins carry no phone number.
		if(TextUtils.isEmpty(username) ||username.equals("00000000000")){
			loginUserName="";
		}else{
			loginUserName=username;
		}
		// The mac here comes from CommonUtil.getMacAddress(), not from DataCenter as in most other
		// requests.
		map.put("mac", CommonUtil.getMacAddress());
		map.put("stbid", stpId);
		map.put("password", password);
		map.put("phone", loginUserName);
		map.put("itvAccount",itvAccount);
		map.put("isOtt", Config.ISOTT?"1":"0");
		map.put("channel", channelId);
		LogUtil.i(TAG, "login: username="+username+" itvAccount="+itvAccount+" mac="+CommonUtil.getMacAddress()+" stpId="+stpId+" isOtt="+Config.ISOTT+" channelId="+channelId+" username="+username);
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		// URL_LOGIN is already a full URL, so getUserCenterUrl is not applied.
		RequestHandle requestHandler= HttpUtil.post(URL_LOGIN, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i(TAG, "login onSuccess::"+response.toString());
				Gson gson=new Gson();
				Type type=new TypeToken<ReturnJson<User>>(){}.getType();
				ReturnJson<User> returnJson=gson.fromJson(response.toString(), type);
				// Parsed with a TypeToken so that the content items come back as User objects.
				int resultCode= returnJson.getResultCode();
				switch (resultCode) {
				// Result 20010000 is the branch this method treats as a successful login.
				case 20010000:
					Content<User> content=returnJson.getContent();
					// The session token arrives in the msg field, not in content. It is stored in
					// DataCenter before the user, so requests built afterwards send it.
					String token=returnJson.getMsg();
					DataCenter.getInstance().setToken(token);
					LogUtil.i(TAG, "login********************************token received");
					User user=content.getItems().get(0);
					// The password that was sent is copied onto the returned user before it is
					// stored, so DataCenter and the local table both hold it.
					user.setPassword(password);
					DataCenter.getInstance().setUser(user);
					LogUtil.i(TAG, "login********************************user=="+user.toString());
					
					//存储登录的用户
					AppDao dao=new AppDao(ActivityLog.context);
					// The local table is reached through ActivityLog.context, so that context has
					// to be set before a login succeeds.
					long deleteid;
					// Guest logins, judged by hasUserPhone on the original username, mark
					// DataCenter as guest, rename the user to the eleven-zero placeholder and skip
					// local storage.
					if(!hasUserPhone(username)){
						DataCenter.getInstance().setGuest(true);
						user.setUserName("00000000000");
					}else{
						// A real phone login records the name under shared_user_logined, which
						// logOut later resets to an empty string.
						SharedPreferencesUtils.putString("shared_user_logined", username);
						DataCenter.getInstance().setGuest(false);
						List<User> localUsers = dao.queryAllUser();
						// Trimming runs only when more than three users are stored. It deletes
						// stored users other than the current one, in list order, until at most
						// three remain; for example, with five users and the current one first,
						// index 0 is kept, index 1 deleted (rest 4), index 2 deleted (rest 3), and
						// the loop stops.
						if(localUsers!=null&&localUsers.size()>3){
							int rest = localUsers.size();
							for (int i = 0; i < localUsers.size(); i++) {
								if(localUsers.get(i).getUserName().equals(user.getUserName())){
									L.d("login ***************************exist user"+user.getUserName());
								}else{
									deleteid = dao.deleteUserInfo(localUsers.get(i).getUserName());
									rest--;
									L.d("login ***************************delete more user"+" username="+localUsers.get(i).getUserName()+" deleteid="+deleteid);
		
								}
								if(rest<=3){
									break;
								}
							}
						}
						// The current user is added after trimming, whether or not it was already
						// stored.
						dao.addUserInfo(user);
					}
					if(httpCallback!=null){
						httpCallback.onSuccess(user);
					}
					// The return keeps the success path from falling into the error cases below.
					return;
				case 20014001://用户名或者密码错误
					// 20014001 is reported as FAIL_ACCOUNTORPWD_WRONG, and every other code as
					// CODE_FAIL.
					httpCallback.onError(FAIL_ACCOUNTORPWD_WRONG);
					break;
				default:
					httpCallback.onError(CODE_FAIL);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i(TAG, "login onFailure::"+throwable.toString());
				throwable.printStackTrace();
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.i(TAG, "login onFailure::"+throwable.toString());
				super.onFailure(statusCode, headers, responseString, throwable);
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i(TAG, "login onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}


	/**
	 * Null-safe wrapper around Handler.sendEmptyMessage: with a null handler nothing is sent.
	 */
	public static void sendEmptyMessage(Handler handler, int msgWhat) {
		if(handler!=null){
			handler.sendEmptyMessage(msgWhat);
		}
	}
	/**
	 * Used by the content handlers to report a client code without repeating the null check each
	 * time.
	 */
	private static void callBackError(IHttpCallback httpCallback,int errorCode){
		if(httpCallback!=null){
			httpCallback.onError(errorCode);
		}
	}
	/**
	 * 是否是非游客的用户手机号
	 * @param phone
	 */
	public static boolean hasUserPhone(String phone){
		// A phone counts as a real user unless it is null or empty, the eleven-zero placeholder or
		// the guest label "游客". For example, "12345678901" returns true and "" returns false.
		if(TextUtils.isEmpty(phone)||phone.equals("00000000000")||phone.equals("游客")){
			return false;
		}
		return true;
	}
	
	/**
	 * 退出
	 */
	public static RequestHandle logOut(Context context,final IHttpCallback httpCallback){
		// Logs out with the stored token and the mac from CommonUtil. On success it clears the
		// remembered user name and the DataCenter user and marks the client as guest.
		final HashMap<String, String> map=new HashMap<String, String>();
		String token=DataCenter.getInstance().getToken();
		String mac=CommonUtil.getMacAddress();
		map.put("token", token);
		map.put("mac", mac);
		LogUtil.i(TAG, "logOut mac="+mac);
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(URL_LOGOUT, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				LogUtil.i(TAG, "logOut onSuccess::"+response.toString());
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "logOut onSuccess:resultCode:"+resultCode);
					if(httpCallback!=null){
						// Local state is cleared only for result 20010000 and only when a callback
						// exists, because the whole branch sits inside the null check.
						if(resultCode==20010000){
							SharedPreferencesUtils.putString("shared_user_logined", "");
							DataCenter.getInstance().setUser(null);
							DataCenter.getInstance().setGuest(true);
							httpCallback.onSuccess(resultCode);
						}else if(resultCode==CODE_SUCCESS){
							httpCallback.onError(CODE_FAIL_ILLEGAL);
						}else if(resultCode==20020009){
							httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
						}else{
							httpCallback.onError(CODE_FAIL);
						}
					}
				} catch (Exception e) {
					// A parse failure is reported as CODE_FAIL here, not as
					// CODE_FAIL_RETURNMSG_ERROR as in the other user-center handlers.
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL);
					}
					LogUtil.i(TAG, "logOut response parse error:");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.i(TAG, "logOut onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.i(TAG, "logOut onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				LogUtil.i(TAG, "logOut onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
				throwable.printStackTrace();
			}
		
		});
		return requestHandler;
	}

	/**
	 * 修改用户信息昵称，头像，性别
	 * @param nickName
	 * @param gender
	 * @param longId
	 * @param httpCallback
	 */
	public static RequestHandle userEdit(String userName,String nickName,int gender,long longId,final IHttpCallback httpCallback) {
		// Updates nickname, gender and icon id for userName. The numeric values are sent as
		// decimal strings, so gender 1 goes as "1" and icon id 12 goes as "12".
		LogUtil.i(TAG, "userEdit:"+nickName+" gender="+gender+" iconid="+longId);
		final HashMap<String, String> map=new HashMap<String, String>();
		map.put("userName", userName);
		map.put("nickName", nickName);
		map.put("gender", gender+"");
		map.put("iconId", longId+"");
		String param=null;
		try {
			param=HttpUtil.createHttpParams(map, "YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("params", param);
		RequestHandle requestHandler= HttpUtil.post(getUserCenterUrl(URL_USER_EDIT), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i(TAG, "userEdit onSuccess::"+response.toString());
				try {
					int resultCode=(Integer) response.get("resultCode");
					LogUtil.i(TAG, "userEdit onSuccess:resultCode:"+resultCode);
					if(httpCallback!=null){
						// Same result translation as the other user-center calls; on success the
						// raw result code is passed back.
						if(resultCode==CODE_SUCCESS){
							httpCallback.onSuccess(resultCode);
						}else if(resultCode==CODE_ILLEGALREQUEST){
							httpCallback.onError(CODE_FAIL_ILLEGAL);
						}else if(resultCode==CODE_SERVERCLOSE){
							httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
						}else{
							httpCallback.onError(CODE_FAIL);
						}
					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "userEdit response parse error:");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "userEdit onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtil.e(TAG, "userEdit onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "userEdit onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}

	/**
	 * 获取用户图标
	 * @param httpCallback
	 */
	public static RequestHandle getUserIcons(final IHttpCallback<ArrayList<UserIcon>> httpCallback) {
		// Fetches the selectable user icons with a GET that carries no parameters, so no mac,
		// token or encoded params are sent.
		LogUtil.i(TAG, "getUserIcons:");
		RequestHandle requestHandler= HttpUtil.get(getUserCenterUrl(URL_GETUSERICONS), null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.i(TAG, "getUserIcons onSuccess::"+response.toString());
				Gson gson=new Gson();
				Type type = new TypeToken<ReturnJson<UserIcon>>(){}.getType();
				// Gson parsing and reading the result code happen before the try, so only the
				// content handling below is protected by the catch.
				ReturnJson<UserIcon> returnJson=gson.fromJson(response.toString(), type);
				int resultCode= returnJson.getResultCode();
				try {
					LogUtil.i(TAG, "getUserIcons onSuccess:resultCode:"+resultCode);
					if(httpCallback!=null){
						if(resultCode==CODE_SUCCESS){
							// A null content or a null item list throws NullPointerException
							// inside the try and is reported as CODE_FAIL_RETURNMSG_ERROR.
							Content<UserIcon> content=returnJson.getContent();
							LogUtil.i(TAG, "getUserIcons content=="+ content.getItems().size());
							// The items are copied into a new ArrayList to match the callback's
							// ArrayList type, whatever List implementation Gson produced.
							ArrayList<UserIcon> personList=new ArrayList<UserIcon>();
							personList.addAll(content.getItems());
							httpCallback.onSuccess(personList);
						}else if(resultCode==CODE_ILLEGALREQUEST){
							httpCallback.onError(CODE_FAIL_ILLEGAL);
						}else if(resultCode==CODE_SERVERCLOSE){
							httpCallback.onError(CODE_FAIL_SERVER_CLOSE);
						}else{
							httpCallback.onError(CODE_FAIL);
						}
					}
				} catch (Exception e) {
					if(httpCallback!=null){
						httpCallback.onError(CODE_FAIL_RETURNMSG_ERROR);
					}
					LogUtil.i(TAG, "getUserIcons response parse error:");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "getUserIcons onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtil.e(TAG, "getUserIcons onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, responseString);
				}
				throwable.printStackTrace();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.e(TAG, "getUserIcons onFailure::"+throwable.toString());
				if(httpCallback!=null){
					httpCallback.onFailed(CODE_FAIL, throwable, errorResponse==null?"null":errorResponse.toString());
				}
				throwable.printStackTrace();
			}
		});
		return requestHandler;
	}
}
