package com.quatetor.appstore.activity.usercenter;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.toast;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.model.UserIcon;
import com.quatetor.appstore.view.HeadImgPostItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: a registered user edits nickname, gender and avatar (from getUserIcons); the re-login brings the new values. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    @Test
    public void userEditsProfileFromUserPage() {
        AppHarness h = UserCentre.toUserPage();
        String phone = UserCentre.freshPhone();
        click(h, R.id.bt_head_bottom1);
        UserCentre.register(h, phone, "pw1234");
        click(h, R.id.bt_cancel);
        h.waitFor(MainActivity.class, 3000);

        click(h, R.id.bt_head_bottom3);
        h.waitFor(AccountEditActivity.class, 3000);
        assertEquals("用户" + phone.substring(7), ((TextView) h.current().findViewById(R.id.edt_nickname)).getText().toString());
        int n = AppHarness.toasts().size();
        type(h, R.id.edt_nickname, "  ");
        click(h, R.id.bt_submit);
        assertTrue(toast(h, n, "昵称不能为空"));
        type(h, R.id.edt_nickname, "新昵称");
        click(h, R.id.rl_female);

        click(h, R.id.rl_userhead);
        h.waitFor(SelectHeadImgActivity.class, 3000);
        assertTrue(h.waitUntil(() -> "1 / 1".equals(((TextView) h.current().findViewById(R.id.tv_page)).getText().toString()), 5000));
        h.run(300);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        View item = h.current().getCurrentFocus();
        UserIcon icon = (UserIcon) ((HeadImgPostItemView) item).getData();
        assertEquals(3, icon.getId());
        h.click(item);
        h.waitFor(AccountEditActivity.class, 3000);

        click(h, R.id.bt_submit);
        assertTrue(toast(h, n, "修改成功"));
        h.waitFor(MainActivity.class, 3000);
        h.run(300);
        assertEquals("新昵称", headerName(h));
        User u = DataCenter.getInstance().getUser();
        assertEquals("0", u.getGender());
        assertEquals(3, u.getIcoId());
        assertEquals(icon.getIconUrl(), u.getHttpIconUrl());
    }
}
