package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

/** LEFT on the tabs opens the side menu: search, download manager, and the memory clean-up with its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SideMenuTest.Host.class)
public class SideMenuTest {

    /** The box: each process ended frees 64 MB. */
    @Implements(ActivityManager.class)
    public static class Host extends ShadowActivityManager {
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            getMemoryInfo(mi);
            mi.availMem += 64L << 20;
            setMemoryInfo(mi);
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance, String... pkgs) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 0, pkgs);
        p.importance = importance;
        return p;
    }

    private static void openMenuAndPress(AppHarness h, int downs) {
        h.run(300);
        h.key(KeyEvent.KEYCODE_DPAD_LEFT);
        h.run(400);
        assertEquals(View.VISIBLE, h.current().findViewById(R.id.include_sliding).getVisibility());
        for (int i = 0; i < downs; i++) {
            h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void searchDownloadsAndCleanUp() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();

        openMenuAndPress(h, 0);
        h.waitFor(SearchActivity.class, 5000);
        h.current().finish();
        h.waitFor(MainActivity.class, 3000);
        openMenuAndPress(h, 1);
        h.waitFor(DownLoadActivity.class, 5000);
        h.current().finish();
        h.waitFor(MainActivity.class, 3000);

        ActivityManager am = (ActivityManager) h.current().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 512L << 20;
        mi.totalMem = 2048L << 20;
        shadowOf(am).setMemoryInfo(mi);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        running.add(process("com.quatetor.appstore", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                "com.quatetor.appstore"));
        running.add(process("com.example.game.chess", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE,
                "com.example.game.chess"));
        running.add(process("com.example.tv.video", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED,
                "com.example.tv.video"));
        running.add(process("com.example.media", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE,
                "com.example.tv.music", "com.example.tv.kids"));
        running.add(process("com.android.launcher3", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED,
                "com.android.launcher3"));
        shadowOf(am).setProcesses(running);

        openMenuAndPress(h, 2);
        assertTrue(h.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_clearapp_size) != null, 5000));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(List.of("com.example.tv.video", "com.example.tv.music", "com.example.tv.kids"), Host.killed);
        assertEquals("3", ((TextView) result.findViewById(R.id.tv_clearapp_size)).getText().toString());
        assertEquals("192", ((TextView) result.findViewById(R.id.tv_clearmemory_size)).getText().toString());
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        h.step();
        assertTrue(!result.isShowing());
    }
}
