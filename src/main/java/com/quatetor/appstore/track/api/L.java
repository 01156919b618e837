/*
 * Thin wrapper over android.util.Log that puts "Amt:" at the front of every tag and logs only
 * while the static isDebug flag is true. The two-argument d, e and v add a sub-tag chosen by the
 * caller and send an empty string in place of a null or empty message. The one-argument methods
 * log under the bare prefix and pass the message through unchanged.
 */
package com.quatetor.appstore.track.api;

import android.text.TextUtils;
import android.util.Log;

public class L {
    private static final String TAG = "Amt:";
    /**
     * Every method checks this gate. It starts true and nothing in this class assigns it again, so
     * as shown every call reaches Log.
     */
    private static boolean isDebug = true;

    public static String getSimpleName(Class<?> c) {
        return c.getSimpleName();
    }

    public static void d(String subTAG, String msg) {
        if(isDebug) {
            // TextUtils.isEmpty treats null and "" the same, so both log an empty line. The tag is
            // built by plain concatenation: subTAG "Net" gives "Amt:Net", and a null subTAG gives
            // "Amt:null".
            if(TextUtils.isEmpty(msg)) {
                Log.d(TAG + subTAG, "");
            } else {
                Log.d(TAG + subTAG, msg);
            }
        }

    }

    public static void e(String subTAG, String msg) {
        if(isDebug) {
            if(TextUtils.isEmpty(msg)) {
                Log.e(TAG + subTAG, "");
            } else {
                Log.e(TAG + subTAG, msg);
            }
        }

    }

    public static void v(String subTAG, String msg) {
        if(isDebug) {
            if(TextUtils.isEmpty(msg)) {
                Log.v(TAG + subTAG, "");
            } else {
                Log.v(TAG + subTAG, msg);
            }
        }
    }

    /**
     * Unlike the sub-tag overloads, this method and the ones below hand msg to Log as given, with
     * no empty check.
     */
    public static void debug(String msg) {
        if(isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        if(isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void info(String msg) {
        if(isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void waring(String msg) {
        if(isDebug) {
            Log.w(TAG, msg);
        }
    }
    public static void verbose(String msg) {
        if(isDebug) {
            Log.v(TAG, msg);
        }
    }


    public static void d(String msg) {
        if(isDebug) {
            Log.d(TAG, msg);
        }

    }

    public static void e(String msg) {
        if(isDebug) {
            Log.e(TAG, msg);
        }

    }

    public static void i(String msg) {
        if(isDebug) {
            Log.i(TAG, msg);
        }

    }

    public static void w(String msg) {
        if(isDebug) {
            Log.w(TAG, msg);
        }

    }

    public static void v(String msg) {
        if(isDebug) {
            Log.v(TAG, msg);
        }

    }
}
