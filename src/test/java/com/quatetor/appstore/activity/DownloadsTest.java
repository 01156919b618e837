package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The download manager (side menu): the updates the stand-in offers for older installed versions are queued and
 * listed; a row pauses and resumes, pause all / update all, a row and then all rows are cancelled after a confirm;
 * "check update" gives its toast and queues the updates again. APKs come slowly (/stub/config?apkPace) so rows
 * can be caught while downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private AppHarness h;
    private ListView list;

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String s(int id) {
        return AppHarness.app().getString(id);
    }

    private void waitState(String name, int stateText) {
        assertTrue(name + " never " + s(stateText), h.waitUntil(() -> row(name) != null
                && s(stateText).equals(text(row(name), R.id.state)), 15000));
    }

    private void confirm(String question) {
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertdia_content)).getText().toString());
        h.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_alertdia_submit));
    }

    private void checkUpdate() {
        ShadowToast.reset();
        h.click(h.current().findViewById(R.id.check_update_rl));
        assertTrue(h.waitUntil(() -> AppHarness.toasts().contains("检查到更新应用！"), 10000));
    }

    @Test
    public void listPauseCancelCheck() {
        JsonObject video = AppHarness.catalogue().getAsJsonArray("apps").get(0).getAsJsonObject();
        JsonObject music = AppHarness.catalogue().getAsJsonArray("apps").get(1).getAsJsonObject();
        String videoName = video.get("name").getAsString(), musicName = music.get("name").getAsString();
        // version 1 of both: the stand-in offers their catalogue versions as updates
        AppHarness.installApp(video.get("packageName").getAsString(), videoName, false, false);
        AppHarness.installApp(music.get("packageName").getAsString(), musicName, false, false);
        // 2 GB free on the box's storage (the screen checks the space before each download)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        h = AppHarness.startToHome();
        // the screen's first transfers (paced when they start) must not end before their rows are bound and paused
        AppHarness.stub("/stub/config?apkPace=300");
        try {
            h.key(KeyEvent.KEYCODE_DPAD_LEFT);
            h.run(500);
            h.click(h.current().findViewById(R.id.rl_sliding_download));
            DownLoadActivity screen = h.waitFor(DownLoadActivity.class, 3000);
            list = screen.findViewById(R.id.pause_listview);
            // the sycinfo forced install (done before) and the two updates
            assertEquals(3, list.getAdapter().getCount());
            // this host lays the rows out before the download callbacks queued in onCreate (a box runs those
            // first), so the rows bind to their transfers at the next redraw: the one after "check update"
            checkUpdate();
            waitState(videoName, R.string.download_downloading);
            AppHarness.stub("/stub/config?apkPace=150");
            View v = row(videoName);
            assertTrue(text(v, R.id.download_size).matches("\\d+\\.\\d+M/\\d+\\.\\d+M"));
            assertTrue(text(v, R.id.download_speed).matches("\\d+(Kb|M)/s"));
            assertEquals(s(R.string.download_pause_todo), text(v, R.id.pause));

            h.click(v.findViewById(R.id.pause_rl));
            waitState(videoName, R.string.download_pauseed);
            assertEquals(s(R.string.download_pause), text(row(videoName), R.id.pause));
            h.click(row(videoName).findViewById(R.id.pause_rl));
            waitState(videoName, R.string.download_downloading);

            h.click(screen.findViewById(R.id.pause_all_rl));
            waitState(videoName, R.string.download_pauseed);
            waitState(musicName, R.string.download_pauseed);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.update_all_rl).getVisibility());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.pause_all_rl).getVisibility());

            DownloadInfo musicInfo = null;
            for (DownloadInfo i : DownloadManager.getInstance().getDownloadInfoList()) {
                musicInfo = musicName.equals(i.getName()) ? i : musicInfo;
            }
            assertTrue(new File(musicInfo.getFileSavePath() + ".tmp").exists());
            h.click(row(musicName).findViewById(R.id.cancel_rl));
            confirm("确定要取消下载？");
            assertNull(row(musicName));
            assertFalse(DownloadManager.getInstance().getDownloadInfoList().contains(musicInfo));
            assertFalse(new File(musicInfo.getFileSavePath() + ".tmp").exists());

            h.run(500);
            h.click(screen.findViewById(R.id.update_all_rl));
            waitState(videoName, R.string.download_downloading);
            AppHarness.stub("/stub/config?apkPace=0");
            // finished: MD5 and signature checked, then the system installer is asked (no silent install here)
            assertTrue(h.waitUntil(() -> installer(video.get("packageName").getAsString()) != null, 20000));
            assertEquals(s(R.string.download_install), text(row(videoName), R.id.state));

            h.click(screen.findViewById(R.id.cancle_all_rl));
            confirm("确定要取消全部下载？");
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(DownloadManager.getInstance().getDownloadInfoList().isEmpty());

            checkUpdate();
            assertEquals(2, DownloadManager.getInstance().getDownloadInfoList().size());
            assertTrue(h.waitUntil(() -> {
                for (DownloadInfo i : DownloadManager.getInstance().getDownloadInfoList()) {
                    if (i.getState() != DownloadState.FINISHED) {
                        return false;
                    }
                }
                return true;
            }, 20000));
        } finally {
            AppHarness.stub("/stub/config?apkPace=0");
        }
    }

    private Intent installer(String pkg) {
        for (Intent i : h.outside) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData().getPath().endsWith("_" + pkg + ".apk")) {
                return i;
            }
        }
        return null;
    }
}
