package com.quatetor.appstore.activity.usercenter;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;


/** Steps the user-centre tests share: the 用户 tab, toasts, the stand-in's SMS outbox, registering a fresh phone. */
public final class UserCentre {

    private UserCentre() {
    }

    /** The app from its start, as on a TV (no touch mode), with the 用户 tab chosen and focus on its page. */
    public static AppHarness toUserPage() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        for (int i = 0; i < 3; i++) {
            h.key(KeyEvent.KEYCODE_DPAD_DOWN);
            h.run(600);
        }
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(((View) h.current().findViewById(R.id.item_header).getParent()).hasFocus());
        return h;
    }

    public static String headerName(AppHarness h) {
        return ((TextView) h.current().findViewById(R.id.tv_ccountname)).getText().toString();
    }

    /** Waits for a toast with this text (counting from toast number {@code from}). */
    public static boolean toast(AppHarness h, int from, String text) {
        return h.waitToast(from, text, 8000);
    }

    public static void type(AppHarness h, int id, String text) {
        ((TextView) h.current().findViewById(id)).setText(text);
    }

    public static void click(AppHarness h, int id) {
        h.click(h.current().findViewById(id));
    }

    /** With RegisterStep1 in front: code, check, password, automatic login; ends on AccountEditActivity. */
    public static void register(AppHarness h, String phone, String password) {
        h.waitFor(RegisterStep1Activity.class, 3000);
        int n = AppHarness.toasts().size();
        type(h, R.id.edt_account, phone);
        assertTrue(h.current().findViewById(R.id.bt_getcode).isEnabled());
        click(h, R.id.bt_getcode);
        assertTrue(toast(h, n, "验证码发送成功"));
        type(h, R.id.edt_verificationcode, smsCode(phone));
        click(h, R.id.bt_next);
        h.waitFor(RegisterStep2Activity.class, 8000);
        type(h, R.id.edt_password, password);
        click(h, R.id.bt_next);
        h.waitFor(AccountEditActivity.class, 8000);
    }

    public static String freshPhone() {
        return "137" + String.valueOf(System.currentTimeMillis() % 100000000L + 100000000L).substring(1);
    }

    /** The last code the stand-in sent to this phone (GET /stub/sms). */
    public static String smsCode(String phone) {
        String code = null;
        for (JsonElement e : new JsonParser().parse(AppHarness.stub("/stub/sms")).getAsJsonObject().getAsJsonArray("sms")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("phone").getAsString().equals(phone)) {
                code = m.get("code").getAsString();
            }
        }
        return code;
    }
}
