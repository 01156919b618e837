package com.quatetor.appstore.downloadnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.manager.SilentInstallManager;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.ServerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Download rules through DownloadManager as DetailActivity/DownLoadActivity call it, against the
 * stand-in server (stubs/server/start.sh): app 1 of its catalogue is fetched with
 * ServerUtil.getAppInfoFromServer, then its appDownLoadUrl + "&token=" is downloaded under its
 * apkFileName ("<md5>_<pkg>.apk").
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private AmtApplication app;
    private byte[] served;

    static class RecordingHolder extends DownloadViewHolder {
        final List<String> events = new ArrayList<String>();
        final List<long[]> loading = new ArrayList<long[]>();
        File result;

        RecordingHolder() {
            super(null, null);
        }

        public void onWaiting() { events.add("waiting"); }
        public void onStarted() { events.add("started"); }
        public void onLoading(long total, long current) { loading.add(new long[]{total, current}); }
        public void onSuccess(File f) { events.add("success"); result = f; }
        public void onError(Throwable ex, boolean isOnCallback) { events.add("error " + ex); }
        public void onCancelled(Callback.CancelledException cex) { events.add("cancelled"); }
    }

    @Before
    public void setUp() throws Exception {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setToken("test");
        final AmtApplication[] got = new AmtApplication[1];
        ServerUtil.getAppInfoFromServer(1, null, new IHttpCallback<AmtApplication>() {
            public void onSuccess(AmtApplication result) { got[0] = result; }
            public void onError(int failCode) { }
            public void onFailed(int failCode, Throwable throwable, String failResult) { }
        });
        long end = System.currentTimeMillis() + 30000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        app = got[0];
        assertNotNull("stand-in server gave no app 1", app);

        InputStream in = new URL(app.getHttpDownUrlNow()).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        served = out.toByteArray();
        assertTrue("served APK too small for the resume check", served.length > 1024);
    }

    /** as DetailActivity builds it */
    private String url() {
        return app.getAppDownLoadUrl() + "&token=" + DataCenter.getInstance().getToken();
    }

    private static DownloadState waitForEnd(DownloadInfo info) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            DownloadState s = info.getState();
            if (s == DownloadState.FINISHED || s == DownloadState.ERROR) {
                return s;
            }
            Thread.sleep(20);
        }
        return info.getState();
    }

    @Test
    public void downloadsWithProgressToDownloadFolderAndChecksMd5Prefix() throws Exception {
        String label = app.getApkFileName();
        String path = FileCacheUtil.getDownloadPath() + label;
        RecordingHolder holder = new RecordingHolder();
        DownloadManager dm = DownloadManager.getInstance();
        dm.removeDownload(dm.getDownloadInfo(label));
        dm.startDownload(url(), label, path, app.getPackageName(), app.getName(), app.getHttpIco(),
                true, false, holder);
        DownloadInfo info = dm.getDownloadInfo(label);
        assertNotNull(info);
        assertSame(info, holder.getDownloadInfo());
        assertTrue(dm.getDownloadInfoList().contains(info));

        assertEquals(holder.events.toString(), DownloadState.FINISHED, waitForEnd(info));
        assertTrue(holder.events.contains("started"));
        assertTrue(holder.events.contains("success"));
        assertFalse(holder.loading.isEmpty());
        long[] last = holder.loading.get(holder.loading.size() - 1);
        assertEquals(served.length, last[0]);
        assertEquals(served.length, info.getTotalSize());

        File file = new File(FileCacheUtil.getDownloadPath(), label);
        assertTrue(file.exists());
        assertEquals(file.getAbsolutePath(), info.getFileSavePath());
        // the holders' rule: md5 = label.split("_")[0]
        assertTrue(FileManager.checkFileStream(info.getFileSavePath(), info.getLabel().split("_")[0]));
        assertFalse(FileManager.checkFileStream(info.getFileSavePath(), "0123456789abcdef0123456789abcdef"));

        dm.removeDownload(app.getPackageName());
        assertEquals(null, dm.getDownloadInfo(label));
        FileManager.deleteFile(path);
    }

    @Test
    public void stopThenStartResumes() throws Exception {
        String label = app.getApkFileName();
        String path = FileCacheUtil.getDownloadPath() + label;
        DownloadManager dm = DownloadManager.getInstance();
        dm.removeDownload(dm.getDownloadInfo(label));
        FileManager.deleteFile(path);
        RecordingHolder holder = new RecordingHolder();
        dm.startDownload(url(), label, path, app.getPackageName(), app.getName(), app.getHttpIco(), true, false, holder);
        DownloadInfo info = dm.stopDownloadFast(dm.getDownloadInfo(label));
        assertEquals(DownloadState.STOPPED, info.getState());
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // a partial file as a stop leaves it: the first half of the APK in "<path>.tmp"
        int half = served.length / 2;
        File tmp = new File(path + ".tmp");
        tmp.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(served, 0, half);
        out.close();

        holder = new RecordingHolder();
        dm.startDownload(info.getUrl(), info.getLabel(), info.getFileSavePath(), info.getExplanation(),
                info.getName(), info.getIcoUrl(), true, false, holder);
        assertEquals(DownloadState.FINISHED, waitForEnd(info));
        // resumed: the first progress already counts the kept bytes (xUtils re-reads 512 to check)
        assertTrue(holder.loading.get(0)[1] >= half - 512);
        assertTrue(FileManager.checkFileStream(info.getFileSavePath(), info.getLabel().split("_")[0]));

        dm.removeDownload(info);
        assertFalse(dm.getDownloadInfoList().contains(info));
        FileManager.deleteFile(path);
    }

    /** J10: the sycinfo forced-install list is downloaded, MD5-checked and handed to the installer. */
    @Test
    public void forcedInstallIsDownloadedCheckedAndHandedToInstaller() throws Exception {
        String label = app.getApkFileName();
        DownloadManager.getInstance().removeDownload(DownloadManager.getInstance().getDownloadInfo(label));
        DataCenter.getInstance().setForcedInstallList(Collections.singletonList(app));
        SilentInstallManager.getInstance().start();
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(label);
        assertNotNull(info);
        assertEquals(app.getPackageName(), info.getExplanation());

        // no INSTALL_PACKAGES on this host: PM answers -890106 and ApkController opens the system installer
        Intent installer = null;
        long end = System.currentTimeMillis() + 60000;
        while (installer == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("not handed to the installer, state " + info.getState(), installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(new File(info.getFileSavePath()).getAbsolutePath(), installer.getData().getPath());
        assertEquals(DownloadState.FINISHED, info.getState());
        DownloadManager.getInstance().removeDownload(info);
        FileManager.deleteFile(info.getFileSavePath());
    }
}
