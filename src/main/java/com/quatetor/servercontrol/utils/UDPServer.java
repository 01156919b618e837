package com.quatetor.servercontrol.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * @Description: 机顶盒信息
 */
public class UDPServer {

    private static final String TAG = "UDPServer";

    // 系统属性中的机顶盒ID
    private static final String PROP_STBID = "ro.serialno";

    private static UDPServer instance = null;

    private UDPServer() {
    }

    public static UDPServer getInstance(Context context) {
        if (instance == null) {
            synchronized (UDPServer.class) {
                if (instance == null) {
                    instance = new UDPServer();
                }
            }
        }
        return instance;
    }

    /**
     * 从系统读取机顶盒ID；android.os.SystemProperties is hidden, so it is called by reflection.
     * An unknown ID gives "".
     */
    public String getSTBIDFromOS() {
        String stbId = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            stbId = (String) get.invoke(null, PROP_STBID, "");
        } catch (Exception e) {
            Log.e(TAG, "getSTBIDFromOS", e);
        }
        Log.i(TAG, "getSTBIDFromOS stbId=" + stbId);
        return stbId == null ? "" : stbId;
    }
}
