package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7 About: the company info from client/getCompanyInfo; it is kept in aboutfirm.json and shown from there offline. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static AboutActivity openAbout(AppHarness h) {
        for (int i = 0; i < AppHarness.catalogue().getAsJsonArray("pages").size(); i++) {
            h.key(KeyEvent.KEYCODE_DPAD_DOWN);
            h.run(600);
        }
        h.click(h.current().findViewById(R.id.item_about).findViewById(R.id.fl_item));
        return h.waitFor(AboutActivity.class, 3000);
    }

    private static void assertShows(JsonObject company, AboutActivity about) {
        assertEquals(company.get("description").getAsString(), text(about, R.id.tv_cotent));
        assertEquals("邮箱：" + company.get("email").getAsString(), text(about, R.id.email));
        assertEquals("电话：" + company.get("phoneNumber").getAsString(), text(about, R.id.phone));
    }

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void companyInfoIsShownAndAfterAnOfflineStartFromItsCache() {
        JsonObject company = AppHarness.catalogue().getAsJsonObject("company");
        AppHarness h = AppHarness.startToHome();
        assertShows(company, openAbout(h));
        h.key(KeyEvent.KEYCODE_BACK);

        AppHarness.network(false);
        try {
            AppHarness offline = AppHarness.start();
            offline.waitFor(MainActivity.class, 30000);
            offline.run(1000);
            assertShows(company, openAbout(offline));
        } finally {
            AppHarness.network(true);
        }
    }
}
