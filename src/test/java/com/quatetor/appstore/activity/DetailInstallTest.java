package com.quatetor.appstore.activity;

import static com.quatetor.appstore.activity.DetailSteps.popup;
import static com.quatetor.appstore.activity.DetailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;
import com.quatetor.appstore.widgets.DetailDownloadView;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J2: OK on the install button downloads the app's APK with progress on the button, checks it and opens the system
 * installer (no silent-install right here); the package-added broadcast then clears record and files and OK opens the
 * app. Before that, too little free space gives the code's toast; a phone app shows its QR code instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailInstallTest {

    private static void freeSpaceKB(long kb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (kb / 4), (int) (kb / 4), (int) (kb / 4));
    }

    @Test
    public void downloadsInstallsThroughSystemInstallerAndOpens() throws Exception {
        AppHarness h = AppHarness.startToHome();
        DetailActivity a = DetailSteps.fromHomeTile(h, 1);
        JsonObject app = DetailSteps.app(1);
        String pkg = app.get("packageName").getAsString();
        DetailDownloadView button = a.findViewById(R.id.apb);
        assertEquals(a.getString(R.string.download_init), button.getText().toString());

        freeSpaceKB(8 * 1024);
        int toasts = AppHarness.toasts().size();
        h.click(a.findViewById(R.id.install_rl));
        assertTrue(DetailSteps.toast(h, toasts, a.getString(R.string.sdcard_availablenotenough)));
        assertTrue(DownloadManager.getInstance().getDownloadInfoList().stream().noneMatch(i -> pkg.equals(i.getExplanation())));

        freeSpaceKB(1024 * 1024);
        int pace = new JsonParser().parse(AppHarness.stub("/stub/config")).getAsJsonObject().get("apkPace").getAsInt();
        AppHarness.stub("/stub/config?apkPace=100");
        Set<String> texts = new LinkedHashSet<>();
        try {
            h.click(a.findViewById(R.id.install_rl));
            h.waitUntil(() -> {
                texts.add(button.getText().toString());
                return !h.outside.isEmpty() && h.outside.get(h.outside.size() - 1).getData().getPath().endsWith(pkg + ".apk");
            }, 15000);
        } finally {
            AppHarness.stub("/stub/config?apkPace=" + pace);
        }
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[1-9]\\d?%")));
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(labelOf(pkg));
        assertEquals(DownloadState.FINISHED, info.getState());
        File apk = new File(info.getFileSavePath());
        File cfg = new File(FileManager.FILEPATH, info.getLabel() + ".cfg");
        assertTrue(apk.exists() && cfg.exists());
        Intent installer = h.outside.get(h.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals(a.getString(R.string.download_install), button.getText().toString());
        h.screenshot("detail-installing");

        AppHarness.installApp(pkg, app.get("name").getAsString(), false, true);
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = app.get("versionCode").getAsInt();
        toasts = AppHarness.toasts().size();
        AppHarness.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
        assertTrue(h.waitUntil(() -> "打开".equals(button.getText().toString()), 3000));
        assertNull(DownloadManager.getInstance().getDownloadInfo(info.getLabel()));
        assertFalse(apk.exists() || cfg.exists());
        assertTrue(AppHarness.toasts().get(toasts).startsWith(app.get("name").getAsString() + "安装成功"));

        h.outside.clear();
        h.click(a.findViewById(R.id.install_rl));
        assertEquals(1, h.outside.size());
        assertEquals(pkg, h.outside.get(0).getComponent().getPackageName());
        assertTrue(h.outside.get(0).hasCategory(Intent.CATEGORY_LAUNCHER));

        int phone = 7;
        String phoneName = DetailSteps.app(phone).get("name").getAsString();
        int[] cards = {R.id.recommend1_relative, R.id.recommend2_relative, R.id.recommend3_relative, R.id.recommend4_relative};
        int[] names = {R.id.recommend1_name, R.id.recommend2_name, R.id.recommend3_name, R.id.recommend4_name};
        int card = -1;
        for (int i = 0; i < 4; i++) {
            card = phoneName.equals(text(a, names[i])) ? i : card;
        }
        assertTrue("no " + phoneName + " among the recommendations", card >= 0);
        h.click(a.findViewById(cards[card]));
        DetailActivity p = DetailSteps.loaded(h);
        assertEquals(phoneName, text(p, R.id.app_name));
        assertEquals(a.getString(R.string.download_init_phone), ((DetailDownloadView) p.findViewById(R.id.apb)).getText().toString());
        int outside = h.outside.size();
        h.click(p.findViewById(R.id.install_rl));
        PopupWindow qr = popup();
        assertTrue(qr.isShowing());
        assertEquals(phoneName, text(qr.getContentView(), R.id.app_name));
        assertNotNull(((ImageView) qr.getContentView().findViewById(R.id.app_qr)).getDrawable());
        assertNull(DownloadManager.getInstance().getDownloadInfo(labelOf(DetailSteps.app(phone).get("packageName").getAsString())));
        assertEquals(outside, h.outside.size());
        h.screenshot("detail-phone-qr");
    }

    private static String labelOf(String pkg) {
        for (DownloadInfo i : DownloadManager.getInstance().getDownloadInfoList()) {
            if (pkg.equals(i.getExplanation())) {
                return i.getLabel();
            }
        }
        return null;
    }
}
