package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;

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
}
