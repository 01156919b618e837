/*
 * Models one Wi‑Fi network as a preference row, built either from a scan result (networkId -1,
 * real RSSI) or from a saved configuration (RSSI set to Integer.MAX_VALUE to mean "not in range").
 * Both sources reduce to the same fields: ssid, security class, PSK variant, signal and network
 * id. compareTo uses these fields to order rows, and refresh uses them to compose the summary
 * text. Later scans are merged through update(ScanResult), and connection state arrives through
 * update(WifiInfo, DetailedState), which marks the active row and asks the hierarchy to re-sort. A
 * static lastString carries an in-progress summary across instances for the SSID selected in
 * WifiNetworkActivity.
 */
package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.Preference;
import android.util.Log;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.WifiNetworkActivity;
import com.quatetor.appstore.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * Represents a selectable access point in a preference list.
 * 可用wifi列表
 */
public class AccessPoint extends Preference {
    static final String TAG = "Settings.AccessPoint";

    /**
     * Security classes stored in security; getSecurityString maps each one to a label, and any
     * other value falls through to the "none" label.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    public enum PskType {
        UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
    }

    public String ssid;
    public String bssid;
    /**
     * One of the SECURITY_* constants, fixed at construction; update(ScanResult) merges only
     * results whose derived class matches it.
     */
    public int security;
    public boolean wpsAvailable = false;

    /**
     * Saved network id, or -1 for a row built from a scan; compareTo relies on the sign of this
     * value.
     */
    public int networkId;
    /**
     * Signal in dBm from a scan or a connection, or Integer.MAX_VALUE when the network is known
     * only from its saved configuration; getLevel and refresh treat that value as out of range.
     */
    public int mRssi;
    /**
     * Non-null only while this row is the current connection; set and cleared by update(WifiInfo,
     * DetailedState).
     */
    private WifiInfo mInfo;
    /**
     * Meaningful only when security is SECURITY_PSK, and refined from scan capability strings.
     */
    public PskType pskType = PskType.UNKNOWN;

    private WifiConfiguration mConfig;

    ScanResult mScanResult;

    /**
     * Shared by all instances: the last summary computed for the SSID selected in
     * WifiNetworkActivity, so a later refresh can keep showing it.
     */
    private static String lastString = null;
    private NetworkInfo.DetailedState mState;

    private Context context;

    public AccessPoint(Context context, ScanResult result) {
        super(context);
        this.context = context;
        loadResult(result);
        refresh();
    }

    public AccessPoint(Context context, WifiConfiguration config) {
        super(context);
        this.context = context;
        loadConfig(config);
        refresh();
    }

    public static int getSecurity(WifiConfiguration config) {
        // Checked in order PSK, then EAP/802.1X, then presence of WEP key 0, so a config that
        // allows both PSK and EAP is reported as PSK.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    public int getSecurity(ScanResult result) {
        // WEP is tested first, so a capability string that mentions both WEP and PSK is classed as
        // WEP; a string with none of the three tokens counts as open.
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * get the security String
     */
    public String getSecurityString(boolean concise) {
        String securityString;
        switch (security) {
            case SECURITY_EAP:
                securityString =
                        concise ? context.getString(R.string.wifi_security_short_eap) :
                                context.getString(R.string.wifi_security_eap);
                break;
            case SECURITY_PSK:
                switch (pskType) {
                    case WPA:
                        securityString = concise ?
                                context.getString(R.string.wifi_security_short_wpa) :
                                context.getString(R.string.wifi_security_wpa);
                        break;
                    case WPA2:
                        securityString = concise ?
                                context.getString(R.string.wifi_security_short_wpa2) :
                                context.getString(R.string.wifi_security_wpa2);
                        break;
                    case WPA_WPA2:
                        securityString = concise ?
                                context.getString(R.string.wifi_security_short_wpa_wpa2) :
                                context.getString(R.string.wifi_security_wpa_wpa2);
                        break;
                    case UNKNOWN:
                    default:
                        securityString = concise ?
                                context.getString(R.string.wifi_security_short_psk_generic)
                                : context.getString(R.string.wifi_security_psk_generic);
                }
                break;
            case SECURITY_WEP:
                securityString = concise ? context.getString(R.string.wifi_security_short_wep) :
                        context.getString(R.string.wifi_security_wep);
                break;
            case SECURITY_NONE:
            default:
                // Open networks have no concise label, so the short form is the empty string.
                securityString = concise ? "" : context.getString(R.string.wifi_security_none);
                break;
        }
        return securityString;
    }

    /**
     * 判断SSID的加密类型，如wep、psk、wap2-psk等等
     */
    private static PskType getPskType(ScanResult result) {
        // The two tokens are matched separately, and "WPA2-PSK" does not contain "WPA-PSK", so a
        // mixed-mode network advertising both yields WPA_WPA2.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PskType.WPA_WPA2;
        } else if (wpa2) {
            return PskType.WPA2;
        } else if (wpa) {
            return PskType.WPA;
        } else {
            Log.w(TAG, "Received abnormal flag string: " + result.capabilities);
            return PskType.UNKNOWN;
        }
    }

    private void loadConfig(WifiConfiguration config) {
        // Saved SSIDs are stored quoted; stripping the quotes lets them compare equal to scan
        // SSIDs in update(ScanResult).
        ssid = (config.SSID == null ? "" : removeDoubleQuotes(config.SSID));
        bssid = config.BSSID;
        security = getSecurity(config);
        networkId = config.networkId;
        // No signal is known for a saved-only network; MAX_VALUE marks it out of range until a
        // scan or connection update replaces it.
        mRssi = Integer.MAX_VALUE;
        mConfig = config;
    }

    private void loadResult(ScanResult result) {
        ssid = result.SSID;
        bssid = result.BSSID;
        security = getSecurity(result);
        // WPS is never flagged for EAP networks, even if the capabilities mention it.
        wpsAvailable = security != SECURITY_EAP && result.capabilities.contains("WPS");
        if (security == SECURITY_PSK)
            pskType = getPskType(result);
        // -1 marks the row as unsaved for compareTo and for update(WifiInfo, DetailedState).
        networkId = -1;
        mRssi = result.level;
        mScanResult = result;
    }
    @Override
    public int compareTo(Preference preference) {
        // Any preference that is not an AccessPoint sorts after every access point.
        if (!(preference instanceof AccessPoint)) {
            return 1;
        }
        // mInfo is compared by reference; when only one side holds connection info, that side
        // sorts first.
        AccessPoint other = (AccessPoint) preference;
        // Active one goes first.
        if (mInfo != other.mInfo) {
            return (mInfo != null) ? -1 : 1;
        }
        // Reachable one goes before unreachable one.
        if ((mRssi ^ other.mRssi) < 0) {
            // The XOR of two ints is negative exactly when their signs differ. Scan levels are
            // negative dBm while the out-of-range marker MAX_VALUE is positive, so the row with a
            // real signal sorts first.
            return (mRssi != Integer.MAX_VALUE) ? -1 : 1;
        }
        // Configured one goes before unconfigured one.
        if ((networkId ^ other.networkId) < 0) {
            // The same sign test applies here: a saved id of 0 or more against -1 differs in sign,
            // e.g. 3 ^ -1 = -4, so the saved row sorts first.
            return (networkId != -1) ? -1 : 1;
        }

        // Sort by signal strength
        int difference = WifiManager.compareSignalLevel(other.mRssi, mRssi);
        // The arguments are swapped so a stronger signal gives a negative result and sorts
        // earlier; equal signal buckets fall through to case-insensitive SSID order.
        if (difference != 0) {
            return difference;
        }
        // Sort by ssid
        return ssid.compareToIgnoreCase(other.ssid);
    }

    public boolean update(ScanResult result) {
        // A scan result is merged only if both its SSID and its derived security class match;
        // otherwise nothing changes and false is returned.
        if (ssid.equals(result.SSID) && security == getSecurity(result)) {
            // Only a stronger signal replaces mRssi, since the BSSID is not checked, so a weaker
            // reading of the same network never lowers it. notifyChanged fires only when the 0–3
            // bar level changes.
            if (WifiManager.compareSignalLevel(result.level, mRssi) > 0) {
                int oldLevel = getLevel();
                mRssi = result.level;
                if (getLevel() != oldLevel) {
                    notifyChanged();
                }
            }
            if (security == SECURITY_PSK) {
                pskType = getPskType(result);
            }
            refresh();
            return true;
        }
        return false;
    }

    public void update(WifiInfo info, NetworkInfo.DetailedState state) {
        LogUtil.d(info + "info" + " DetailedState " + state);
        boolean reorder = false;
        // The info belongs to this row only if the row is saved and the ids match; becoming active
        // triggers a reorder only the first time, while mInfo is still null.
        if (info != null && networkId != -1 && networkId == info.getNetworkId()) {
            reorder = (mInfo == null);
            mRssi = info.getRssi();
            mInfo = info;
            mState = state;
            refresh();
        } else if (mInfo != null) {
            // This row was active but the connection is now elsewhere, so it loses its first place
            // and the list must re-sort.
            reorder = true;
            mInfo = null;
            mState = null;
            refresh();
        } else {
            refresh();
        }
        if (reorder) {
            // compareTo puts the active row first, so any change of active row needs the hierarchy
            // to re-sort.
            notifyHierarchyChanged();
        }
    }

    public int getLevel() {
        // Out-of-range rows report -1; otherwise the RSSI is bucketed into 4 levels, 0 to 3.
        if (mRssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(mRssi, 4);
    }

    public WifiConfiguration getConfig() {
        return mConfig;
    }

    public WifiInfo getInfo() {
        return mInfo;
    }

    public NetworkInfo.DetailedState getState() {
        return mState;
    }

    public static String removeDoubleQuotes(String string) {
        int length = string.length();
        // A string is unwrapped only if it is at least two chars long and quoted at both ends:
        // "\"Home\"" becomes Home, while a lone quote or an unquoted name comes back unchanged.
        if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
            return string.substring(1, length - 1);
        }
        return string;
    }

    public static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    /**
     * Picks one summary in priority order: connection state, out of range, disabled reason, a kept
     * in-progress message, then a built saved/secured/WPS description. The string is returned, not
     * applied to the preference here.
     */
    public String refresh() {
        String summary = null;
        if (mState != null) { // This is the active connection
            summary = Summary.get(context, mState);

            if (ssid.equals(WifiNetworkActivity.selectConnectSSID)) {
                // Remembers the state text for the SSID the activity is connecting to, so an
                // instance that refreshes without state can reuse it.
                lastString = summary;
            }
        } else if (mRssi == Integer.MAX_VALUE) { // Wifi out of range
            summary = context.getString(R.string.wifi_not_in_range);
        } else if (mConfig != null && mConfig.status == WifiConfiguration.Status.DISABLED) { // Wifi disabled
            Field field;
            String diableReason = "";
            try {
                // Reads the configuration's public disableReason field by reflection and maps
                // codes 0 to 3 onto the three disabled messages; any other code, or any exception
                // during the lookup, leaves summary null.
                field = mConfig.getClass().getField("disableReason");
                field.setAccessible(true);
                diableReason = field.get(mConfig).toString();
                LogUtil.d("refresh------------->mConfig.disableReason:" + diableReason);
                int diabledReason = Integer.parseInt(diableReason);

                switch (diabledReason) {
                    case 0:
                        summary = context.getString(R.string.wifi_disabled_generic);
                        break;
                    case 1:
                    case 2:
                        summary = context.getString(R.string.wifi_disabled_network_failure);
                        break;
                    case 3:
                        summary = context.getString(R.string.wifi_disabled_password_failure);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ssid.equals(WifiNetworkActivity.selectConnectSSID)) {
                lastString = summary;
            }
        } else if (lastString != null && lastString.startsWith("正在")
                && ssid.equals(WifiNetworkActivity.selectConnectSSID)) {
            // Keeps showing a remembered in-progress message (one starting with the prefix tested
            // above) for the selected SSID while no state is known.
            summary = lastString;
        } else {
            StringBuilder summaryBuilder = new StringBuilder();
            if (mConfig != null) { // Is saved network
                summaryBuilder.append(context.getString(R.string.wifi_remembered));
            }
            if (security != SECURITY_NONE) {
                String securityStr;
                // The first item and a following item use different format strings, so a separator
                // appears only between items. E.g. a saved WPA2 network gives the remembered text,
                // then the second-item format filled with the concise WPA2 label.
                if (summaryBuilder.length() == 0) {
                    securityStr = context.getString(R.string.wifi_secured_first_item);
                } else {
                    securityStr = context.getString(R.string.wifi_secured_second_item);
                }
                summaryBuilder.append(String.format(securityStr, getSecurityString(true)));
            }
            // WPS availability is listed only for networks that are not saved.
            if (mConfig == null && wpsAvailable) { // Only list WPS available for unsaved networks
                if (summaryBuilder.length() == 0) {
                    summaryBuilder.append(context.getString(R.string.wifi_wps_available_first_item));
                } else {
                    summaryBuilder.append(context.getString(R.string.wifi_wps_available_second_item));
                }
            }
            summary = summaryBuilder.toString();
        }
        return summary;
    }

    /**
     * Generate a default open wifiConfiguration if none exists yet.
     * Can only be called for unsecured networks.
     */
    public void generateOpenNetworkConfig() {
        // Only open networks may get a generated config, and an existing config is kept, so
        // repeated calls change nothing; the SSID is stored in the quoted form that loadConfig
        // strips.
        if (security != SECURITY_NONE)
            throw new IllegalStateException();
        if (mConfig != null)
            return;
        mConfig = new WifiConfiguration();
        mConfig.SSID = AccessPoint.convertToQuotedString(ssid);
        mConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
}
