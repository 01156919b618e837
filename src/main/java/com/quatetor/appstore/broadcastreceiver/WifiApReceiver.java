package com.quatetor.appstore.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quatetor.appstore.cache.DataCenter;

/**
 * Keeps DataCenter's Wi-Fi flag in step with the system: WirelessActivity asks before turning
 * the hotspot on while Wi-Fi is open.
 */
public class WifiApReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			Log.i("WifiApReceiver", "wifi state=" + state);
			// Only a fully enabled Wi-Fi counts as open; enabling and disabling count as closed.
			DataCenter.getInstance().setWifiOpened(state == WifiManager.WIFI_STATE_ENABLED);
		}
	}
}
