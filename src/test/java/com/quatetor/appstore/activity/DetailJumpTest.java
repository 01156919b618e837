package com.quatetor.appstore.activity;

import static com.quatetor.appstore.activity.DetailSteps.dialog;
import static com.quatetor.appstore.activity.DetailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 by an outside jump: the app comes from client/getAppInfo by its id; back offers to stay in the store. */
@RunWith(RobolectricTestRunner.class)
public class DetailJumpTest {

    @Test
    public void outsideJumpLoadsAppByIdAndBackOffersToStay() {
        AppHarness h = new AppHarness();
        JsonObject app = DetailSteps.app(4);
        h.open(new Intent(Intent.ACTION_MAIN).setClassName(AppHarness.app(), InitActivity.class.getName()).putExtra("extraKey",
                "{\"jumpId\":3,\"appId\":4,\"appPkg\":\"" + app.get("packageName").getAsString() + "\"}"));
        DetailActivity a = h.waitFor(DetailActivity.class, 20000);
        h.waitUntil(() -> text(a, R.id.recommend1_name).length() > 0, 8000);
        assertEquals(app.get("name").getAsString(), text(a, R.id.app_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mount).getVisibility());

        h.key(KeyEvent.KEYCODE_BACK);
        // the page waits for the choice
        assertFalse(a.isFinishing());
        assertEquals("是否留在应用商城？", text(dialog().getWindow().getDecorView(), R.id.tv_alertdia_content));
        h.click(dialog().findViewById(R.id.bt_alertdia_submit));
        h.waitFor(MainActivity.class, 20000);
    }
}
