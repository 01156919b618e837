package com.quatetor.appstore.activity.usercenter;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5: four remembered accounts show as three cards; log in as one, delete one, log out to guest. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void rememberedAccountsSwitchDeleteAndLogOut() {
        AppHarness h = UserCentre.toUserPage();
        String p1 = UserCentre.freshPhone();
        click(h, R.id.bt_head_bottom1);
        UserCentre.register(h, p1, "pw1111");
        click(h, R.id.bt_cancel);
        h.waitFor(MainActivity.class, 3000);
        click(h, R.id.bt_head_bottom2);
        h.waitFor(SwitchAccountActivity.class, 3000);
        assertEquals(List.of("用户" + p1.substring(7)), cards(h));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(h, R.id.bt_login);
        h.waitFor(LoginActivity.class, 3000);
        click(h, R.id.bt_register);
        String p2 = "138" + p1.substring(3);
        UserCentre.register(h, p2, "pw2222");
        click(h, R.id.bt_cancel);
        h.waitFor(SwitchAccountActivity.class, 3000);
        login(h, R.id.bt_login, "13800000001", "123456");
        login(h, R.id.bt_login, "13900000002", "abcdef");
        assertEquals(4, new AppDao(h.current()).queryAllUser().size());
        assertEquals(List.of("小红", "小明", "用户" + p2.substring(7)), cards(h));

        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("注销账号", ((Button) h.current().getCurrentFocus()).getText().toString());
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.bt_accountlogin2, h.current().getCurrentFocus().getId());
        login(h, R.id.bt_accountlogin2, null, "123456");
        assertEquals("13800000001", DataCenter.getInstance().getUser().getUserName());
        assertEquals(List.of("小明", "小红", "用户" + p2.substring(7)), cards(h));

        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.bt_ccountdelete3, h.current().getCurrentFocus().getId());
        h.click(h.current().getCurrentFocus());
        assertEquals("确定要删除账号信息？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertdia_content)).getText().toString());
        h.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_alertdia_submit));
        assertEquals(List.of("小明", "小红"), cards(h));

        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        h.click(h.current().getCurrentFocus());
        assertTrue(h.waitUntil(() -> DataCenter.getInstance().isGuest(), 5000));
        assertEquals("", SharedPreferencesUtils.getString("shared_user_logined"));
        h.run(300);
        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("删除账号信息", ((Button) h.current().findViewById(R.id.bt_ccountdelete1)).getText().toString());
        h.key(KeyEvent.KEYCODE_BACK);
        h.waitFor(MainActivity.class, 3000);
        h.run(300);
        assertEquals("游客", headerName(h));
    }

    /** Opens LoginActivity with the button, types (or keeps the prefilled) phone and the password; back on the cards. */
    private static void login(AppHarness h, int button, String phone, String password) {
        click(h, button);
        h.waitFor(LoginActivity.class, 3000);
        if (phone != null) {
            type(h, R.id.edt_account, phone);
        } else {
            assertEquals(R.id.edt_password, h.current().getCurrentFocus().getId());
        }
        type(h, R.id.edt_password, password);
        click(h, R.id.bt_login);
        h.waitFor(SwitchAccountActivity.class, 5000);
        h.run(200);
    }

    private static List<String> cards(AppHarness h) {
        List<String> names = new ArrayList<>();
        int[][] ids = {{R.id.rl_account1, R.id.tv_ccountname1}, {R.id.rl_account2, R.id.tv_ccountname2}, {R.id.rl_account3, R.id.tv_ccountname3}};
        for (int[] c : ids) {
            if (h.current().findViewById(c[0]).getVisibility() == View.VISIBLE) {
                names.add(((TextView) h.current().findViewById(c[1])).getText().toString());
            }
        }
        return names;
    }
}
