/*
 * Reaches hidden WifiManager and ConnectivityManager methods through reflection. A static block
 * loads the WifiManager, WifiManager$ActionListener and ConnectivityManager classes once. Each
 * static helper then looks up one method by name on those classes and invokes it on the manager
 * instance the caller passes in. Checked failures are printed and swallowed, so callers get a
 * fallback value (null, false or WIFI_AP_STATE_DISABLED) instead of an exception.
 * newActionListenerProxy builds an object of the hidden ActionListener type, which is what forget
 * and both connect overloads take as their last argument.
 */
package com.quatetor.appstore.wifihelp;

import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quatetor.appstore.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiManagerUtils {

	private final static String TAG = "WifiManagerLogUtil";
	public static final int ERROR = 0;
	public static final int IN_PROGRESS = 1;
	public static final int BUSY = 2;
	public static final int ERROR_AUTHENTICATING = 1; // status
	public static final int WPS_OVERLAP_ERROR = 3; // errorReason

	public static final int WPS_WEP_PROHIBITED = 4;

	public static final int WPS_TKIP_ONLY_PROHIBITED = 5;

	public static final int WPS_AUTH_FAILURE = 6;

	public static final int WPS_TIMED_OUT = 7;

	/**
	 * Class handles shared by every helper and filled only by the static block below.
	 */
	static Class clazzWifiManager = null;
	static Class clazzWpsInfo = null;
	static Class clazzActionListener = null;
	static Class clazzConnectivityManager = null;

	/**
	 * activity action : wifi state change
	 */
	public static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";

	/**
	 * intent extra data : wifi state
	 */
	public static final String EXTRA_WIFI_STATE = "wifi_state";

	/**
	 * intent extra data : previous wifi state
	 */
	public static final String EXTRA_PREVIOUS_WIFI_STATE = "previous_wifi_state";

	/**
	 * wifi state : wifi is disabling
	 */
	public static final int WIFI_STATE_DISABLING = 0;

	/**
	 * wifi state : wifi has been disabled
	 */
	public static final int WIFI_STATE_DISABLED = 1;

	/**
	 * wifi state : wifi is enabling
	 */
	public static final int WIFI_STATE_ENABLING = 2;

	/**
	 * wifi state : wifi has been enabled
	 */
	public static final int WIFI_STATE_ENABLED = 3;

	/**
	 * wifi state : unknown
	 */
	public static final int WIFI_STATE_UNKNOWN = 4;

	/**
	 * activity action : wifi ap state change
	 */
	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	/**
	 * intent extra data : wifi ap state
	 */
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

	/**
	 * intent extra data : previous wifi ap state
	 */
	public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";

	/**
	 * wifi ap state : disabling
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;

	/**
	 * wifi ap state : disabled
	 */
	public static final int WIFI_AP_STATE_DISABLED = 11;

	/**
	 * wifi ap state : enabling
	 */
	public static final int WIFI_AP_STATE_ENABLING = 12;

	/**
	 * wifi ap state : enabled
	 */
	public static final int WIFI_AP_STATE_ENABLED = 13;

	/**
	 * wifi ap state : failed
	 */
	public static final int WIFI_AP_STATE_FAILED = 14;

	static {
		// All lookups sit in one try, so if one class is missing, that field and every field after
		// it stay null and helpers using them fail inside their own try blocks.
		try {
			clazzWifiManager = Class.forName("android.net.wifi.WifiManager");
			clazzActionListener = Class
					.forName("android.net.wifi.WifiManager$ActionListener");
			clazzConnectivityManager = Class
					.forName("android.net.ConnectivityManager");
			Log.d(
					TAG, "loaded classes");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invokes the no-argument method on the given manager and casts its result; any exception
	 * leaves the result null.
	 */
	public static String[] getTetherableWifiRegexs(
			ConnectivityManager connectManager) {
		String result[] = null;
		try {
			Method method = clazzConnectivityManager
					.getMethod("getTetherableWifiRegexs");
			Object obj = method.invoke(connectManager);
			result = (String[]) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The primitive flag is boxed by invoke and the Boolean result unboxed, so a reflection
	 * failure makes the method return false, indistinguishable from the platform refusing.
	 */
	public static boolean setWifiApEnabled(WifiManager wifiManager,
			WifiConfiguration config, boolean enabled) {
		boolean result = false;
		try {
			Method method = clazzWifiManager.getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			Object obj = method.invoke(wifiManager, config, enabled);
			result = (Boolean) obj;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the platform's current hotspot configuration, or null when lookup or invocation
	 * throws.
	 */
	public static WifiConfiguration getWifiApConfiguration(
			WifiManager wifiManager) {

		WifiConfiguration result = null;
		try {
			Method method = clazzWifiManager
					.getMethod("getWifiApConfiguration");
			Object obj = method.invoke(wifiManager);
			result = (WifiConfiguration) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pattern as setWifiApEnabled: the Boolean reply is passed through, and false stands for
	 * both refusal and reflection failure.
	 */
	public static boolean setWifiApConfiguration(WifiManager wifiManager,
			WifiConfiguration config) {
		boolean result = false;
		try {
			Method method = clazzWifiManager.getMethod(
					"setWifiApConfiguration", WifiConfiguration.class);
			Object obj = method.invoke(wifiManager, config);
			result = (Boolean) obj;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts from WIFI_AP_STATE_DISABLED (11), so when the call fails, callers read the hotspot as
	 * disabled rather than seeing an error.
	 */
	public static int getWifiApState(WifiManager wifiManager) {
		int result = WIFI_AP_STATE_DISABLED;
		try {
			Method method = clazzWifiManager.getMethod("getWifiApState");
			Object obj = method.invoke(wifiManager);
			result = (Integer) obj;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 *  wps listener.
	 */
	public interface WspNativeListener {
		public abstract void onStartSuccess(String pin);

		public abstract void onFailure(int reason);

		public abstract void onCompletion();
	}

	/**
	 * action listener.
	 */
	public interface ActionNativeListener {
		public abstract void onSuccess();

		public abstract void onFailure(int reason);
	}

	/**
	 * Returns a dynamic proxy implementing WifiManager$ActionListener, created with the caller's
	 * class loader, that relays the platform's callbacks to the given listener.
	 */
	public static Object newActionListenerProxy(ClassLoader loader,
			ActionNativeListener actionNListener) {
		Log.d(
				TAG, "newActionListenerProxy...");
		// Captured as a final local so the anonymous handler can reach it.
		final ActionNativeListener actionNListener2 = actionNListener;

		return Proxy.newProxyInstance(loader,
				new Class[] { clazzActionListener }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						Object result = null;
						// Dispatch is by method name only; any other call on the proxy is not
						// forwarded and returns null.
						if ("onSuccess".equals(method.getName())) {
							actionNListener2.onSuccess();
						} else if ("onFailure".equals(method.getName())) {
							// The failure reason is read from the first argument's string form and
							// parsed back to an int, e.g. a boxed 2 becomes onFailure(2).
							actionNListener2
									.onFailure(Integer.valueOf(args[0]
											.toString()));
						}
						return result;
					}
				});
	}

	/**
	 * forget the specific network
	 * 
	 * @param wifimanager
	 * @param networkId
	 * @param ActionListener
	 */
	public static void forget(WifiManager wifimanager, int networkId,
			Object ActionListener) {
		LogUtil.d("forgetNetwork------>networkId:" + networkId);
		try {
			// Looks up forget(int, ActionListener); the last argument must be an instance of that
			// hidden type, such as the proxy from newActionListenerProxy.
			Method forgetNetwork = clazzWifiManager.getMethod("forget",
					new Class[] { int.class, clazzActionListener });
			forgetNetwork.invoke(wifimanager, networkId, ActionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * connect to the specific network
	 * 
	 * @param wifimanager
	 * @param networkId
	 */
	public static void connect(WifiManager wifimanager, int networkId,
			Object ActionListener) {
		LogUtil.d("connectNetwork------>networkId:" + networkId);
		try {
			// Chooses the int overload of connect, for a network already saved under that id.
			Method connectNetwork = clazzWifiManager.getMethod("connect",
					new Class[] { int.class, clazzActionListener });
			connectNetwork.invoke(wifimanager, networkId, ActionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * connect to the specific network
	 * 
	 * @param wifimanager
	 * @param config
	 */
	public static void connect(WifiManager wifimanager, WifiConfiguration config,
			Object ActionListener) {
		// config.SSID is read before the try, so a null config throws out of this method instead
		// of being caught.
		LogUtil.d("connectNetwork------>SSID:" + config.SSID);
		try {
			// Chooses the WifiConfiguration overload of connect, with the same listener type as
			// forget.
			Method connectNetwork = clazzWifiManager.getMethod("connect",
					new Class[] { WifiConfiguration.class, clazzActionListener });
			connectNetwork.invoke(wifimanager, config, ActionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
