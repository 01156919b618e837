package com.quatetor.appstore.activity.usercenter;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.smsCode;
import static com.quatetor.appstore.activity.usercenter.UserCentre.toast;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: a user who registered, then logged out, resets the password from the login screen and is logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        AppHarness h = UserCentre.toUserPage();
        String phone = UserCentre.freshPhone();
        click(h, R.id.bt_head_bottom1);
        UserCentre.register(h, phone, "old123");
        click(h, R.id.bt_cancel);
        h.waitFor(MainActivity.class, 3000);

        int n = AppHarness.toasts().size();
        click(h, R.id.bt_head_bottom1);
        assertTrue(toast(h, n, "账号退出成功"));
        assertEquals("游客", headerName(h));
        click(h, R.id.bt_head_bottom2);
        h.waitFor(LoginActivity.class, 3000);
        click(h, R.id.bt_forgetpassword);
        h.waitFor(PasswordResetStep1Activity.class, 3000);

        type(h, R.id.edt_account, "136" + phone.substring(3));
        click(h, R.id.bt_getcode);
        assertTrue(toast(h, n, "用户不存在"));
        assertTrue(h.current().findViewById(R.id.bt_getcode).isEnabled());
        type(h, R.id.edt_account, phone);
        click(h, R.id.bt_getcode);
        assertTrue(toast(h, n, "验证码发送成功"));
        type(h, R.id.edt_verificationcode, smsCode(phone));
        click(h, R.id.bt_next);
        h.waitFor(PasswordResetStep2Activity.class, 8000);
        assertEquals(phone, ((TextView) h.current().findViewById(R.id.tv_account)).getText().toString());

        type(h, R.id.edt_password, "new456");
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "密码重置成功，正在自动登录中"));
        assertTrue(toast(h, n, "登录成功"));
        h.waitFor(MainActivity.class, 5000);
        h.run(300);
        assertEquals(1, h.stack.size());
        assertEquals("new456", DataCenter.getInstance().getUser().getPassword());
        assertEquals("用户" + phone.substring(7), headerName(h));
    }
}
