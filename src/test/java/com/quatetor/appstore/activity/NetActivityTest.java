package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.TetheringManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.wifihelp.AccessPoint;
import com.quatetor.appstore.wifihelp.ListItemInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * J13/J10/J11 network screen, opened by a launching app's jump (jumpId 8): Wi-Fi and hotspot state, the phone
 * remote's QR code; its tiles open the Wi-Fi list (pick, password, connect) and the hotspot settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NetActivityTest.HostWithoutTethering.class)
public class NetActivityTest {

    /** This host has no tethering service: its TetheringManager waits for one (on Android it fails after 60 s). */
    @Implements(value = TetheringManager.class, isInAndroidSdk = false)
    public static class HostWithoutTethering {
        @Implementation
        protected String[] getTetherableWifiRegexs() {
            throw new IllegalStateException("no tethering service");
        }
    }

    private static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "02:00:00:00:00:0" + ssid.length();
        r.capabilities = capabilities;
        r.level = level;
        r.frequency = 2412;
        return r;
    }

    private static String qr(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    @Test
    public void jumpOpensNetScreenWhoseTilesConnectWifiAndKeepHotspotSettings() throws Exception {
        WifiManager wm = (WifiManager) AppHarness.app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        shadowOf(wm).setScanResults(Arrays.asList(scan("Home-5G", "[WPA2-PSK-CCMP][ESS]", -50), scan("Cafe", "[ESS]", -70)));
        AppHarness h = new AppHarness();
        h.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHarness.app(), InitActivity.class.getName()).putExtra("extraKey", "{\"jumpId\":8}"));
        NetActivity net = h.waitFor(NetActivity.class, 30000);
        assertEquals("已连接", ((TextView) net.findViewById(R.id.tv_connection_wifi)).getText().toString());
        assertEquals("未连接", ((TextView) net.findViewById(R.id.tv_connection_hot)).getText().toString());
        String remote = AppHarness.catalogue().getAsJsonObject("remoteApp").get("packageName").getAsString();
        assertTrue(h.waitUntil(() -> {
            try {
                return qr((ImageView) net.findViewById(R.id.net_qrcode)).endsWith("_" + remote + ".apk");
            } catch (Exception notYet) {
                return false;
            }
        }, 5000));

        h.click(net.findViewById(R.id.wifiId_rl));
        WifiNetworkActivity wifi = h.waitFor(WifiNetworkActivity.class, 3000);
        ListView list = wifi.findViewById(R.id.lv_wifi);
        List<String> ssids = new ArrayList<>();
        int home = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ssids.add(((AccessPoint) list.getAdapter().getItem(i)).ssid);
            home = ssids.get(i).equals("Home-5G") ? i : home;
        }
        assertEquals(Arrays.asList("Home-5G", "Cafe"), ssids);
        list.performItemClick(list.getChildAt(home), home, home);
        h.step();
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("Home-5G", ((TextView) pwd.findViewById(R.id.tvwTitle)).getText().toString());
        ((TextView) pwd.findViewById(R.id.edt_wifi_password)).setText("secret123");
        h.click(pwd.findViewById(R.id.btnConfirm));
        assertEquals("\"Home-5G\"", wm.getConnectionInfo().getSSID());
        h.key(KeyEvent.KEYCODE_BACK);

        h.click(h.waitFor(NetActivity.class, 3000).findViewById(R.id.wifiApId_rl));
        WirelessActivity ap = h.waitFor(WirelessActivity.class, 3000);
        assertEquals(View.GONE, ap.findViewById(R.id.rl_panel).getVisibility());
        h.click(ap.findViewById(R.id.rl_wireless_switch));
        assertEquals(View.VISIBLE, ap.findViewById(R.id.rl_panel).getVisibility());
        ((ListItemInput) ap.findViewById(R.id.lii_account)).getEditText().setText("Living-Room");
        ((ListItemInput) ap.findViewById(R.id.lii_pwd)).getEditText().setText("tv123456");
        h.click(ap.findViewById(R.id.btn_ok));
        WifiConfiguration config = wm.getWifiApConfiguration();
        assertEquals("Living-Room", config.SSID);
        assertEquals("tv123456", config.preSharedKey);
        h.click(ap.findViewById(R.id.btn_cancel));

        h.click(h.waitFor(NetActivity.class, 3000).findViewById(R.id.wifiApId_rl));
        WirelessActivity again = h.waitFor(WirelessActivity.class, 3000);
        assertEquals("Living-Room", ((ListItemInput) again.findViewById(R.id.lii_account)).getTextRight());
        assertEquals("tv123456", ((ListItemInput) again.findViewById(R.id.lii_pwd)).getTextRight());
        h.click(again.findViewById(R.id.rl_wireless_switch));
        assertEquals(View.GONE, again.findViewById(R.id.rl_panel).getVisibility());
    }
}
