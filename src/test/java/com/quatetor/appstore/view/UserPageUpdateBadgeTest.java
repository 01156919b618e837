package com.quatetor.appstore.view;

import static com.quatetor.appstore.activity.usercenter.UserCentre.click;
import static com.quatetor.appstore.activity.usercenter.UserCentre.headerName;
import static com.quatetor.appstore.activity.usercenter.UserCentre.type;
import static com.quatetor.appstore.view.UserPageTest.enterAndBack;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.activity.usercenter.UserCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6, the other branches: with an update pending the badge counts it and the tile opens the download manager; a user's favourites open. */
@RunWith(RobolectricTestRunner.class)
public class UserPageUpdateBadgeTest {

    @Test
    public void updateBadgeAndFavouritesOfLoggedInUser() {
        AppHarness.installApp("com.example.tv.video", "影视大全", false, true);
        AppHarness h = UserCentre.toUserPage();
        assertEquals(View.VISIBLE, h.current().findViewById(R.id.ll_updatebg).getVisibility());
        assertEquals("1", ((TextView) h.current().findViewById(R.id.tv_update)).getText().toString());
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        enterAndBack(h, DownLoadActivity.class);

        click(h, R.id.bt_head_bottom2);
        h.waitFor(LoginActivity.class, 3000);
        type(h, R.id.edt_account, "13900000002");
        type(h, R.id.edt_password, "abcdef");
        click(h, R.id.bt_login);
        h.waitFor(MainActivity.class, 5000);
        h.run(300);
        assertEquals("小红", headerName(h));
        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        enterAndBack(h, CollectionActivity.class);
    }
}
