package com.quatetor.appstore.activity.usercenter;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.toast;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: a guest logs in from the user page; the phone and password checks and a wrong password come first. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void guestLogsInFromUserPage() {
        AppHarness h = UserCentre.toUserPage();
        assertEquals("游客", headerName(h));
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        Button login = (Button) h.current().getCurrentFocus();
        assertEquals("登录账号", login.getText().toString());
        h.click(login);
        h.waitFor(LoginActivity.class, 3000);

        String[][] bad = {{"1380000000", "123456", "请正确输入11位电话号码！"}, {"1380000000a", "123456", "请正确输入11位电话号码！"},
                {"13800000001", "12345", "请输入6到8位密码！"}, {"13800000001", "密码123456", "密码不能为中文"},
                {"13800000001", "654321", "用户名或密码错误"}};
        for (String[] b : bad) {
            int n = AppHarness.toasts().size();
            type(h, R.id.edt_account, b[0]);
            type(h, R.id.edt_password, b[1]);
            click(h, R.id.bt_login);
            assertTrue(b[2], toast(h, n, b[2]));
            assertTrue(h.current() instanceof LoginActivity);
        }

        int n = AppHarness.toasts().size();
        type(h, R.id.edt_password, " 123456 ");
        click(h, R.id.bt_login);
        assertTrue(toast(h, n, "登录成功"));
        h.waitFor(MainActivity.class, 3000);
        h.run(300);
        assertEquals("小明", headerName(h));
        assertEquals("13800000001", DataCenter.getInstance().getUser().getUserName());
        assertEquals("13800000001", SharedPreferencesUtils.getString("shared_user_logined"));
        assertEquals("13800000001", new AppDao(h.current()).queryAllUser().get(0).getUserName());
    }
}
