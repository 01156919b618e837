package com.quatetor.appstore.view;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.toast;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AboutActivity;
import com.quatetor.appstore.activity.AboutAndroidActivity;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.activity.UpdateEmptyActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.activity.usercenter.RegisterStep1Activity;
import com.quatetor.appstore.activity.usercenter.SwitchAccountActivity;
import com.quatetor.appstore.activity.usercenter.UserCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the 用户 page, its header (guest or account) and the screens its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Test
    public void guestTilesAndHeaderOpenTheirScreens() {
        AppHarness h = UserCentre.toUserPage();
        assertEquals("游客", headerName(h));
        assertEquals(View.INVISIBLE, h.current().findViewById(R.id.ll_updatebg).getVisibility());
        int n = AppHarness.toasts().size();
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(toast(h, n, "进入收藏界面需要先登录哦"));
        assertTrue(h.current() instanceof MainActivity);

        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        enterAndBack(h, AboutAndroidActivity.class);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        enterAndBack(h, AboutActivity.class);
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        enterAndBack(h, UpdateEmptyActivity.class);

        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        String[] labels = {"注册账号", "登录账号", "切换账号"};
        int[] ids = {R.id.bt_head_bottom1, R.id.bt_head_bottom2, R.id.bt_head_bottom3};
        Class<?>[] screens = {RegisterStep1Activity.class, LoginActivity.class, SwitchAccountActivity.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((Button) h.current().findViewById(ids[i])).getText().toString());
            click(h, ids[i]);
            h.waitFor(screens[i].asSubclass(Activity.class), 3000);
            back(h);
        }
    }

    /** OK on the focused tile opens the screen; BACK returns to the page. */
    static void enterAndBack(AppHarness h, Class<? extends Activity> screen) {
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(screen, 5000);
        back(h);
    }

    static void back(AppHarness h) {
        h.run(300);
        h.key(KeyEvent.KEYCODE_BACK);
        h.waitFor(MainActivity.class, 3000);
        h.run(200);
    }
}
