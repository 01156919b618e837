package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.view.UpdateDialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store's self-update at the start (the stand-in offers one with /stub/config?storeUpdate=1): the dialog shows
 * the old and new version and the description; a forced one has no cancel, downloads with progress, checks the MD5
 * and asks the system installer; cancelling an optional one goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSelfUpdateTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static UpdateDialogUtil.UpdateContentDialog dialog(AppHarness h) throws Exception {
        assertTrue(h.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogUtil.UpdateContentDialog, 20000));
        AppHarness.stub("/stub/config?storeUpdate=0&storeForced=0");
        UpdateDialogUtil.UpdateContentDialog d = (UpdateDialogUtil.UpdateContentDialog) ShadowDialog.getLatestDialog();
        JsonObject store = AppHarness.catalogue().getAsJsonObject("storeApp");
        assertEquals("当前版本：" + AppHarness.app().getPackageManager().getPackageInfo(
                AppHarness.app().getPackageName(), 0).versionName, text(d.tvOldVer));
        assertEquals("更新版本：" + store.get("version").getAsString(), text(d.tvNewVer));
        assertEquals(store.get("description").getAsString(), text(d.tvUpdateContent));
        return d;
    }

    @Test
    public void forcedDownloadsChecksInstalls() throws Exception {
        AppHarness.stub("/stub/config?storeUpdate=1&storeForced=1");
        try {
            AppHarness h = AppHarness.start();
            UpdateDialogUtil.UpdateContentDialog d = dialog(h);
            assertEquals(View.VISIBLE, d.rlBtnWithoutCancel.getVisibility());
            assertEquals(View.INVISIBLE, d.rlBtn.getVisibility());

            AppHarness.stub("/stub/config?apkPace=100");
            h.click(d.btSubmitWithoutCancel);
            assertTrue(h.waitUntil(() -> text(d.dHint).matches("下载中\\(([1-9]\\d?)%\\)"), 10000));
            assertEquals(View.VISIBLE, d.apb.getVisibility());
            assertEquals(text(d.dHint).replaceAll("\\D", "") + "%", text(d.apb));
            assertTrue(text(d.txtProgress).matches("\\d+\\.\\d+M/\\d+\\.\\d+M"));
            assertTrue(h.waitUntil(() -> !h.outside.isEmpty(), 20000));
            AppHarness.stub("/stub/config?apkPace=0");

            Intent installer = h.outside.get(0);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            File apk = new File(installer.getData().getPath());
            assertTrue(apk.getName().startsWith(md5(apk) + "_"));
            assertEquals("正在安装", text(d.dHint));
            assertEquals(View.VISIBLE, d.rlClose.getVisibility());

            // closing a forced update leaves the app
            h.click(d.btnClose);
            h.run(500);
            assertTrue(h.stack.isEmpty());
        } finally {
            AppHarness.stub("/stub/config?storeUpdate=0&storeForced=0&apkPace=0");
        }
    }

    @Test
    public void cancelGoesHome() throws Exception {
        AppHarness.stub("/stub/config?storeUpdate=1");
        try {
            AppHarness h = AppHarness.start();
            UpdateDialogUtil.UpdateContentDialog d = dialog(h);
            assertEquals(View.VISIBLE, d.rlBtn.getVisibility());
            h.click(d.bt_cancel);
            assertFalse(d.isShowing());
            h.waitFor(MainActivity.class, 30000);
        } finally {
            AppHarness.stub("/stub/config?storeUpdate=0");
        }
    }

    private static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                md.update(b, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : md.digest()) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
