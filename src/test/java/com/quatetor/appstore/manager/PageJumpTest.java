package com.quatetor.appstore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.view.PageApp;
import com.quatetor.appstore.widgets.GalleryCenter;
import com.quatetor.appstore.widgets.GalleryTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A launching app's jump to a home page ({"jumpId":1,"pageId":id}) opens the home screen on that page, built as its kind;
 * its jump to the favourites ({"jumpId":10}) asks a guest to log in first, then opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJumpTest {

    @Test
    public void jumpOpensHomeOnTheRequestedPage() {
        JsonObject page = null;
        for (JsonElement p : AppHarness.catalogue().getAsJsonArray("pages")) {
            if (p.getAsJsonObject().get("pageNO").getAsString().startsWith("amt009")) {
                page = p.getAsJsonObject();
            }
        }
        AppHarness h = new AppHarness();
        h.open(new Intent(Intent.ACTION_MAIN).setClassName(AppHarness.app(), InitActivity.class.getName())
                .putExtra("extraKey", "{\"jumpId\":1,\"pageId\":" + page.get("id").getAsInt() + "}"));
        MainActivity main = h.waitFor(MainActivity.class, 30000);
        h.run(2000);
        GalleryTab tabs = main.findViewById(R.id.gallery);
        assertEquals(page.get("name").getAsString(),
                ((TextView) tabs.getSelectedView().findViewById(R.id.item_title)).getText().toString());
        assertTrue(((GalleryCenter) main.findViewById(R.id.container)).getSelectedView() instanceof PageApp);
    }

    @Test
    public void favouritesJumpAsGuestLogsInFirst() {
        AppHarness h = new AppHarness();
        h.open(new Intent(Intent.ACTION_MAIN).setClassName(AppHarness.app(), InitActivity.class.getName())
                .putExtra("extraKey", "{\"jumpId\":10}"));
        LoginActivity login = h.waitFor(LoginActivity.class, 30000);
        assertEquals(10, login.getIntent().getIntExtra("jumpId", -1));
        ((TextView) login.findViewById(R.id.edt_account)).setText("13900000002");
        ((TextView) login.findViewById(R.id.edt_password)).setText("abcdef");
        h.click(login.findViewById(R.id.bt_login));
        h.waitFor(CollectionActivity.class, 8000);
    }
}
