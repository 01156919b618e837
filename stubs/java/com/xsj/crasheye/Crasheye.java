/*
 * Stand-in for the Crasheye crash-report service SDK (an outside crash-reporting service that cannot be had here).
 * It logs the app key it was started with and sends nothing anywhere.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {

    public static void init(Context context, String key) {
        Log.i("Crasheye", "crash reporting stand-in started, key " + key);
    }
}
