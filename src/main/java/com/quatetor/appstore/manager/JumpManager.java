package com.quatetor.appstore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatetor.appstore.activity.AllAppActivity;
import com.quatetor.appstore.activity.AppWallColumnActivity;
import com.quatetor.appstore.activity.AppWallFunActivity;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.activity.NetActivity;
import com.quatetor.appstore.activity.SearchActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 外部跳转: the launching app puts a JSON object in the string extra "extraKey", e.g.
 * {"jumpId":3,"appId":12,"appPkg":"com.x"}. jumpId names the screen (jumpMap); every other key
 * goes to that screen as an extra of the same type (pageId, appId, appPkg, cloumnId, idType, name...).
 */
public class JumpManager {

    private static final String TAG = "JumpManager";

    private static final String EXTRA_KEY = "extraKey";
    private static final String KEY_JUMP_ID = "jumpId";
    /** handler message: no known jump, start normally */
    private static final int MSG_NORMAL_START = 999;

    private static final int WAIT_STEP = 300;

    /** 跳转自己请求的首页/同步数据是否成功, "留在商城" chooses MainActivity only when both are */
    public static boolean isOutJumpMainDataOK = false;
    public static boolean isOutJumpSycinfoDataOk = false;

    private static JumpManager instance;

    private final HashMap<Integer, Class<?>> jumpMap = new HashMap<Integer, Class<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private long adStartTime;
    private boolean mainDataAnswered;

    private JumpManager() {
        jumpMap.put(1, MainActivity.class);
        jumpMap.put(2, SearchActivity.class);
        jumpMap.put(3, DetailActivity.class);
        jumpMap.put(4, DownLoadActivity.class);
        jumpMap.put(5, AllAppActivity.class);
        jumpMap.put(6, AppWallColumnActivity.class);
        jumpMap.put(7, AppWallFunActivity.class);
        jumpMap.put(8, NetActivity.class);
        jumpMap.put(9, LoginActivity.class);
        jumpMap.put(10, CollectionActivity.class);
    }

    public static synchronized JumpManager getInstance(Context context) {
        if (instance == null) {
            instance = new JumpManager();
        }
        instance.context = context;
        return instance;
    }

    public int getExtraIntValue(String key, String extraValue, int def) {
        JSONObject data = parse(extraValue);
        return data == null ? def : data.optInt(key, def);
    }

    public void setAdStartTime(long adStartTime) {
        this.adStartTime = adStartTime;
    }

    public void doOutJump(Intent launchIntent, Handler handler) {
        JSONObject data = parse(launchIntent == null ? null : launchIntent.getStringExtra(EXTRA_KEY));
        int jumpId = data == null ? -1 : data.optInt(KEY_JUMP_ID, -1);
        Class<?> target = jumpMap.get(jumpId);
        LogUtil.d(TAG + " doOutJump jumpId=" + jumpId + " target=" + target);
        if (target == null) {
            handler.sendEmptyMessage(MSG_NORMAL_START);
            return;
        }
        // 收藏需要登录, 登录成功后 LoginActivity 按 jumpId 10 打开收藏
        if (target == CollectionActivity.class && DataCenter.getInstance().isGuest()) {
            target = LoginActivity.class;
        }
        final Intent intent = new Intent(context, target);
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value != null && value != JSONObject.NULL) {
                intent.putExtra(key, value.toString());
            }
        }
        intent.putExtra(KEY_JUMP_ID, jumpId);
        if (data.optBoolean("fromLauncher")) {
            DataCenter.getInstance().setWallName(data.optString("name", null));
        }
        getDataFromServer();
        jumpWhenReady(intent, target == MainActivity.class);
    }

    private void jumpWhenReady(final Intent intent, final boolean needMainData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((needMainData && !mainDataAnswered)
                        || System.currentTimeMillis() - adStartTime < InitActivity.adLeastAdShowTime) {
                    mainHandler.postDelayed(this, WAIT_STEP);
                    return;
                }
                Context from = context;
                if (!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                LogUtil.d(TAG + " jump to " + intent.getComponent());
                from.startActivity(intent);
                if (from instanceof Activity) {
                    ((Activity) from).finish();
                    context = from.getApplicationContext();
                }
            }
        });
    }

    private void getDataFromServer() {
        isOutJumpMainDataOK = false;
        isOutJumpSycinfoDataOk = false;
        mainDataAnswered = false;
        ServerUtil.getHomePageData(new IHttpCallback<ArrayList<RecommendPage>>() {
            @Override
            public void onSuccess(ArrayList<RecommendPage> recommendPages) {
                isOutJumpMainDataOK = true;
                mainDataAnswered = true;
            }

            @Override
            public void onError(int failCode) {
                mainDataAnswered = true;
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                mainDataAnswered = true;
            }
        });
        ServerUtil.getSycinfo(new IHttpCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                isOutJumpSycinfoDataOk = true;
            }

            @Override
            public void onError(int failCode) {
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
            }
        });
    }

    private static JSONObject parse(String extraValue) {
        if (TextUtils.isEmpty(extraValue)) {
            return null;
        }
        try {
            return new JSONObject(extraValue);
        } catch (JSONException e) {
            LogUtil.e(TAG + " extraKey is not JSON: " + extraValue);
            return null;
        }
    }
}
