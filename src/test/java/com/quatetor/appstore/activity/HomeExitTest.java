package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.quatetor.appstore.AppHarness;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** BACK on the tabs: once gives the toast, twice within 2 s logs out and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {

    @Test
    public void backTwiceLogsOutAndExits() {
        AppHarness h = AppHarness.startToHome();
        MainActivity main = (MainActivity) h.current();
        h.key(KeyEvent.KEYCODE_BACK);
        h.run(2200);
        h.key(KeyEvent.KEYCODE_BACK);
        h.run(300);
        assertEquals(List.of("连续点击两次退出", "连续点击两次退出"), AppHarness.toasts());
        assertFalse(main.isFinishing());

        int exits = AppHarness.exits;
        try {
            h.key(KeyEvent.KEYCODE_BACK);
            fail("no exit");
        } catch (AppHarness.ExitCalled expected) {
            assertEquals(exits + 1, AppHarness.exits);
        }
        assertTrue(main.isFinishing());
        assertTrue(h.waitUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("logOut onSuccess:resultCode:20010000")), 10000));
    }
}
