package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.model.CommList;
import com.quatetor.appstore.widgets.GalleryTab;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app starts from its launcher and reaches the home screen with the pages the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherStartReachesHomeWithServedPages() {
        AppHarness h = AppHarness.startToHome();
        MainActivity main = (MainActivity) h.current();
        ListAdapter tabs = ((GalleryTab) main.findViewById(R.id.gallery)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            names.add(((CommList) tabs.getItem(i)).getMenuName());
        }
        List<String> served = new ArrayList<>();
        for (JsonElement page : AppHarness.catalogue().getAsJsonArray("pages")) {
            served.add(page.getAsJsonObject().get("name").getAsString());
        }
        served.add(0, "本地");
        served.add("用户");
        assertEquals(served, names);
    }

    @Test
    public void disabledClientShowsBlockingDialogAndStays() {
        AppHarness.stub("/stub/config?disabled=1");
        try {
            AppHarness h = AppHarness.start();
            assertTrue(h.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.quit_rl) != null, 20000));
            h.run(3000);
            assertTrue(h.current() instanceof InitActivity);
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        } finally {
            AppHarness.stub("/stub/config?disabled=0");
        }
    }
}
