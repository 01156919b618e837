package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.view.post.PostWallView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: 我的收藏 on the user page; a guest is asked to log in, a user sees the apps collected on the detail page. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Test
    public void loggedInUserSeesCollectedAppAndOpensIt() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        tabs(h, KeyEvent.KEYCODE_DPAD_DOWN); // 用户
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER); // 我的收藏 as a guest
        assertTrue(AppHarness.toasts().contains("进入收藏界面需要先登录哦"));
        assertTrue(h.current() instanceof MainActivity);

        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("登录账号", ((TextView) Browse.focus(h)).getText().toString());
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(LoginActivity.class, 3000);
        ((TextView) h.current().findViewById(R.id.edt_account)).setText("13900000002");
        ((TextView) h.current().findViewById(R.id.edt_password)).setText("abcdef");
        h.click(h.current().findViewById(R.id.bt_login));
        h.waitFor(MainActivity.class, 5000);

        AmtApplication app = null;
        try {
            h.key(KeyEvent.KEYCODE_BACK); // focus back to the tabs, up to 推荐, its first tile: 影视大全
            tabs(h, KeyEvent.KEYCODE_DPAD_UP);
            h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
            h.key(KeyEvent.KEYCODE_DPAD_CENTER);
            TextView collect = detail(h);
            app = DataCenter.getInstance().getmAmtApplication();
            assertEquals("影视大全", app.getName());
            assertEquals("收藏", collect.getText().toString());
            h.click(h.current().findViewById(R.id.collect_rl));
            assertTrue(h.waitUntil(() -> "已藏".equals(collect.getText().toString()), 5000));

            h.key(KeyEvent.KEYCODE_BACK);
            h.waitFor(MainActivity.class, 3000);
            h.key(KeyEvent.KEYCODE_BACK);
            tabs(h, KeyEvent.KEYCODE_DPAD_DOWN);
            h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
            h.key(KeyEvent.KEYCODE_DPAD_CENTER);
            CollectionActivity c = h.waitFor(CollectionActivity.class, 3000);
            PostWallView wall = c.findViewById(R.id.view_postwall);
            assertTrue(h.waitUntil(() -> wall.getVisibility() == View.VISIBLE, 5000));
            List<String> shown = Browse.shown(wall);
            int last = shown.size() - 1; // the newest favourite comes last
            assertEquals("影视大全", shown.get(last));
            assertEquals("1 / 1", ((TextView) c.findViewById(R.id.tv_page)).getText().toString());
            assertEquals(shown.get(0), Browse.focusedApp(h).getName());
            for (int i = 0; i < last / 3; i++) {
                h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            for (int i = 0; i < last % 3; i++) {
                h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            if (last % 3 == 0) {
                h.dpad(KeyEvent.KEYCODE_DPAD_LEFT); // consumed on the left column
            }
            assertEquals("影视大全", Browse.focusedApp(h).getName());

            h.key(KeyEvent.KEYCODE_DPAD_CENTER);
            TextView again = detail(h);
            assertEquals("已藏", again.getText().toString());
            h.click(h.current().findViewById(R.id.collect_rl)); // restore: not collected
            assertTrue(h.waitUntil(() -> "收藏".equals(again.getText().toString()), 5000));
            app = null;
            h.key(KeyEvent.KEYCODE_BACK);
            h.waitFor(CollectionActivity.class, 3000);
            assertTrue(h.waitUntil(() -> wall.getVisibility() != View.VISIBLE
                    && c.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE
                    || wall.getVisibility() == View.VISIBLE && !Browse.shown(wall).contains("影视大全"), 5000));
            assertFalse(c.isFinishing());
        } finally {
            if (app != null) {
                ServerUtil.collectionApp("" + app.getId(), app.getPackageName(), "1", null);
                h.run(1000);
            }
        }
    }

    /** Three presses on the home tab column (用户 is three below 推荐). */
    private static void tabs(AppHarness h, int key) {
        for (int i = 0; i < 3; i++) {
            h.key(key);
            h.run(600);
        }
    }

    /** The detail screen once its server extras (collect state, recommendations) have arrived. */
    private static TextView detail(AppHarness h) {
        h.waitFor(DetailActivity.class, 3000);
        TextView firstRecommended = h.current().findViewById(R.id.recommend1_name);
        assertTrue(h.waitUntil(() -> firstRecommended.getText().length() > 0, 10000));
        return h.current().findViewById(R.id.collect);
    }
}
