/*
 * Tracks and drives the device's Wi-Fi hotspot for one screen. A receiver listens for
 * hotspot-state and airplane-mode broadcasts and updates a status TextView and a power switch
 * through the listener. setSoftapEnabled switches the hotspot through WifiManagerUtils, turns
 * station Wi-Fi off or on around it and writes matching global settings flags. resume() registers
 * the receiver and pause() unregisters it, so each pause must follow a resume.
 * handleWifiApStateChanged sets wifiApStateIsEnable, and enableWifiCheckBox reads it to decide
 * whether the controls are usable.
 */
package com.quatetor.appstore.wifihelp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.WirelessActivity;
import com.quatetor.appstore.utils.LogUtil;

public class WifiApEnabler {

	/**
	 * Shows the hotspot status text or SSID; it is enabled only while the hotspot is reported on
	 * and airplane mode is off.
	 */
	private TextView enable_state;
    private final Context mContext;
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			LogUtil.d("WifiApEnabler-----onReceive-------->"+"action:"+action);
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // 14: WIFI_AP_STATE_FAILED
                int state = intent.getIntExtra("wifi_state", 14);
				// Codes 10–13 have their own branches in handleWifiApStateChanged; any other code,
				// including the fallback value, goes to its default branch.
				handleWifiApStateChanged(state);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // A change in airplane mode only re-evaluates whether the controls are enabled; it
                // does not touch the hotspot.
                enableWifiCheckBox();
            }
        }
    };

    /**
     * HotPot开启？
     */
	public boolean wifiApStateIsEnable=false;
	
	/**
	 * Wifiap重新开启？
	 */
	public boolean wifiApStateIsRestart=false;
	
	private WifiManager mWifiManager;
	private final IntentFilter mIntentFilter;
    ConnectivityManager mCm;
	private WirelessActivity.PowerSwitchListener psListener;

    private String[] mWifiRegexs;

    public WifiApEnabler(Context context, TextView enabletx, WirelessActivity.PowerSwitchListener swt) {
        mContext = context;
		this.psListener=swt;
		this.enable_state=enabletx;

        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mCm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiRegexs = WifiManagerUtils.getTetherableWifiRegexs(mCm);
		LogUtil.d("WifiApEnabler------------->"+"mWifiRegexs:"+mWifiRegexs.length);

        // These are the same two actions the receiver checks for, so no other broadcasts reach it.
        mIntentFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    public void resume() {
		LogUtil.d("WifiApEnabler------------->"+"resume");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // pause() without a prior resume() fails.
        mContext.registerReceiver(mReceiver, mIntentFilter);
        // Syncs the controls at once instead of waiting for the next broadcast.
        enableWifiCheckBox();
    }

    public void pause() {
		LogUtil.d("WifiApEnabler------------->"+"pause");
        mContext.unregisterReceiver(mReceiver);
    }

    private void enableWifiCheckBox() {
        // A missing setting counts as 0, meaning airplane mode is off.
        boolean isAirplaneMode = SettingsGlobalUtils.getInt(mContext.getContentResolver(),
                "airplane_mode_on", 0) != 0;
		
		LogUtil.d("WifiApEnabler-----enableWifiCheckBox-------->"+"isAirplaneMode:"+isAirplaneMode+"___wifiApStateIsEnable="+wifiApStateIsEnable);
        // The controls are enabled only when airplane mode is off and the last state broadcast was
        // ENABLED (13), the only branch that sets the flag to true.
        if (!isAirplaneMode && wifiApStateIsEnable) {
			psListener.setSwitchEnable(true);
			enable_state.setEnabled(true);
        } else {
			psListener.setSwitchEnable(false);
			enable_state.setEnabled(false);
		}
    }

    /**
     * 开启和关闭热点
     */
    public void setSoftapEnabled(boolean enable) {
        final ContentResolver cr = mContext.getContentResolver();
        // The Wi-Fi state is read once, before any change, so both checks below use the state from
        // before this call.
        final int wifiState = mWifiManager.getWifiState();
		LogUtil.d("WifiApEnabler-----setSoftapEnabled-------->"+"wifiState:"+wifiState+",enable:"+enable);

		// 开启 WifiAp 的同时禁用 WIFI
        if (enable && ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                       (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            // Turning the hotspot on while station Wi-Fi is on or turning on: Wi-Fi is switched
            // off first, and the settings record that the hotspot now owns the radio.
            mWifiManager.setWifiEnabled(false);
            SettingsGlobalUtils.putInt(cr, "wifi_saved_state", 1);
            SettingsGlobalUtils.putInt(cr, "wifi_ap_on", 1);
			SettingsGlobalUtils.putInt(cr, "wifi_on", 0);
        }

		// No configuration is passed here. On reported success the controls are disabled until a
		// state broadcast arrives; ENABLED (13) enables them again.
		if(WifiManagerUtils.setWifiApEnabled(mWifiManager, null, enable)){
			psListener.setSwitchEnable(false);
			enable_state.setEnabled(false);
		}
		
		// 关闭 WifiAp 的同时告诉要启用 WIFI
		if (!enable && ((wifiState == WifiManager.WIFI_STATE_DISABLED) ||
                        (wifiState == WifiManager.WIFI_STATE_DISABLING))) {
            // Reached only when station Wi-Fi was off or turning off at the start; it is switched
            // back on and the flags are reversed.
            if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }

            int wifiSavedState = 0;
			// If a settings write fails, the error is printed, and the Wi-Fi enable request made
			// above still stands.
			try {
                SettingsGlobalUtils.putInt(cr, "wifi_saved_state", 0);
                SettingsGlobalUtils.putInt(cr, "wifi_ap_on", 0);
                SettingsGlobalUtils.putInt(cr, "wifi_on", 1);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
			LogUtil.d("WifiApEnabler-----setSoftapEnabled-------->"+"wifiSavedState:"+wifiSavedState);
        }
    }

    /**
     * Same as the other overload but with an explicit hotspot configuration. When disabling, it
     * switches Wi-Fi on and resets the flags whatever the earlier Wi-Fi state was.
     */
    public void setSoftapEnabled(boolean enable, WifiConfiguration mWifiConfig) {
        final ContentResolver cr = mContext.getContentResolver();
        final int wifiState = mWifiManager.getWifiState();
        LogUtil.d("WifiApEnabler-----setSoftapEnabled-------->"+"wifiState:"+wifiState+",enable:"+enable);

        // 开启 WifiAp 的同时禁用 WIFI
        if (enable && ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                       (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            mWifiManager.setWifiEnabled(false);
            SettingsGlobalUtils.putInt(cr, "wifi_saved_state", 1);
            SettingsGlobalUtils.putInt(cr, "wifi_ap_on", 1);
            SettingsGlobalUtils.putInt(cr, "wifi_on", 0);
        }

        if(WifiManagerUtils.setWifiApEnabled(mWifiManager, mWifiConfig, enable)){
            psListener.setSwitchEnable(false);
            enable_state.setEnabled(false);
        }

        // 关闭 WifiAp 的同时告诉要启用 WIFI
        if (!enable) {
            try {
                mWifiManager.setWifiEnabled(true);
                SettingsGlobalUtils.putInt(cr, "wifi_saved_state", 0);
                SettingsGlobalUtils.putInt(cr, "wifi_ap_on", 0);
                SettingsGlobalUtils.putInt(cr, "wifi_on", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //更新热点名称显示
    public void updateConfigSummary(WifiConfiguration wifiConfig) {
		// This name is shown only when no configuration is available.
		String s = "AndroidAP";

		if(wifiConfig!=null){
			LogUtil.d("WifiApEnabler-----updateConfigSummary-------->"+"s:"+s+","+wifiConfig.SSID);
		}

		// Puts the SSID, or the fallback name, into the localized "tether enabled" format string.
		this.enable_state.setText(String.format(mContext.getString(
                R.string.wifi_tether_enabled_subtext), (wifiConfig==null) ?
				s : wifiConfig.SSID));
    }

    /**
     * state comes from the broadcast extra. Every branch except ENABLED leaves wifiApStateIsEnable
     * false.
     */
    private void handleWifiApStateChanged(int state) {
        LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"111111-------->"+"state:"+state);
        switch (state) {
            case 12: // WIFI_AP_STATE_ENABLING
				LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"WIFI_AP_STATE_ENABLING");
				// The restart flag is cleared only here, so only the first ENABLING after a
				// restart shows the restarting text; DISABLING and DISABLED read it without
				// clearing it.
				if(wifiApStateIsRestart){
					this.enable_state.setText(R.string.wifi_tether_restarting);
					wifiApStateIsRestart=false;
				}else{
					this.enable_state.setText(R.string.wifi_tether_starting);
				}
				psListener.setSwitchEnable(false);
				wifiApStateIsEnable=false;
                break;
            case 13: // WIFI_AP_STATE_ENABLED
				{
                    LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"WIFI_AP_STATE_ENABLED");
                    // The listener receives false here and true in the DISABLED branch, the only
                    // two places switchPower is called.
                    psListener.switchPower(false);
					psListener.setSwitchEnable(true);
					this.enable_state.setEnabled(true);
					wifiApStateIsEnable=true;
					
					// Reads the active hotspot configuration so the status line can show its SSID.
					WifiConfiguration wifiConfig = WifiManagerUtils.getWifiApConfiguration(mWifiManager);
					//显示连接的热点
					updateConfigSummary(wifiConfig);
				}
                break;
            case 10: // WIFI_AP_STATE_DISABLING
				LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"WIFI_AP_STATE_DISABLING");
				if(!wifiApStateIsRestart){
					this.enable_state.setText(R.string.wifi_tether_stopping);
				}else{
					this.enable_state.setText(R.string.wifi_tether_restarting);
				}
			
				psListener.setSwitchEnable(false);
				wifiApStateIsEnable=false;
                break;
            case 11: // WIFI_AP_STATE_DISABLED
				// The status view is disabled. Its text depends on whether a restart is pending.
				psListener.switchPower(true);
				this.enable_state.setEnabled(false);
				wifiApStateIsEnable=false;
				if(!wifiApStateIsRestart){
					this.enable_state.setText("建议打开无线热点，再填写热点信息!");
					 LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"WIFI_AP_STATE_DISABLED"+"1111111111");
				}else{
					this.enable_state.setText(R.string.wifi_tether_restarting);
					 LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"WIFI_AP_STATE_DISABLED"+"222222222222");
				}
				
                break;
            default:
				LogUtil.d("WifiApEnabler-----handleWifiApStateChanged"+"-------->"+"default");
				// Any unlisted code clears the flag and the text but leaves the switch's enabled
				// state unchanged.
				wifiApStateIsEnable=false;
				this.enable_state.setText("");
                break;
        }
    }
}
