/*
 * Logs one fixed message each time a broadcast arrives; the intent itself is never inspected.
 */
package com.quatetor.appstore.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("tag", "开机广播执行了");
    }
}
