package com.quatetor.appstore.activity.usercenter;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.smsCode;
import static com.quatetor.appstore.activity.usercenter.UserCentre.toast;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: a guest registers a new phone from the user page: code by SMS, its check, the password, the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void guestRegistersNewPhone() {
        AppHarness h = UserCentre.toUserPage();
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        Button reg = (Button) h.current().getCurrentFocus();
        assertEquals("注册账号", reg.getText().toString());
        h.click(reg);
        h.waitFor(RegisterStep1Activity.class, 3000);

        int n = AppHarness.toasts().size();
        type(h, R.id.edt_account, "13800000001");
        click(h, R.id.bt_getcode);
        assertTrue(toast(h, n, "用户名已存在"));

        String phone = UserCentre.freshPhone();
        type(h, R.id.edt_account, phone);
        click(h, R.id.bt_getcode);
        assertTrue(toast(h, n, "验证码发送成功"));
        Button getCode = h.current().findViewById(R.id.bt_getcode);
        h.run(1100);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("重新获取5[89]"));
        String code = smsCode(phone);

        h.key(KeyEvent.KEYCODE_BACK);
        h.waitFor(MainActivity.class, 3000);
        click(h, R.id.bt_head_bottom1);
        h.waitFor(RegisterStep1Activity.class, 3000);
        assertEquals(phone, ((TextView) h.current().findViewById(R.id.edt_account)).getText().toString());
        Button again = h.current().findViewById(R.id.bt_getcode);
        int left = Integer.parseInt(again.getText().toString().substring(4));
        h.run(3000);
        assertEquals("重新获取" + (left - 3), again.getText().toString());

        n = AppHarness.toasts().size();
        type(h, R.id.edt_verificationcode, "12345");
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "请正确输入验证码！"));
        type(h, R.id.edt_verificationcode, code.equals("999999") ? "999998" : String.valueOf(Integer.parseInt(code) + 1));
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "用户名或验证码错误"));
        AppHarness.stub("/stub/sms?expire=" + phone);
        type(h, R.id.edt_verificationcode, code);
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "验证码已过期"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        h.step();
        assertTrue(again.isEnabled());
        assertEquals("获取验证码", again.getText().toString());
        click(h, R.id.bt_getcode);
        assertTrue(h.waitUntil(() -> !code.equals(smsCode(phone)), 5000));
        type(h, R.id.edt_verificationcode, smsCode(phone));
        click(h, R.id.bt_next);
        h.waitFor(RegisterStep2Activity.class, 8000);

        n = AppHarness.toasts().size();
        type(h, R.id.edt_password, "12345");
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "请输入6到8位密码！"));
        type(h, R.id.edt_password, "pw1234");
        click(h, R.id.bt_next);
        assertTrue(toast(h, n, "注册成功，正在自动登录中"));
        assertTrue(toast(h, n, "登录成功"));
        h.waitFor(AccountEditActivity.class, 5000);
        assertEquals(phone, DataCenter.getInstance().getUser().getUserName());

        click(h, R.id.bt_cancel);
        h.waitFor(MainActivity.class, 3000);
        h.run(300);
        assertEquals("用户" + phone.substring(7), headerName(h));
    }
}
