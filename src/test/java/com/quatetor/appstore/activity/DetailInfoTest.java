package com.quatetor.appstore.activity;

import static com.quatetor.appstore.activity.DetailSteps.popup;
import static com.quatetor.appstore.activity.DetailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.widgets.GalleryDetail;
import com.quatetor.appstore.widgets.GalleryTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J1: the detail page of an app (home tile, or an outside jump with its id), its popups, gallery and recommendations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailInfoTest {

    /** The stand-in's rule: apps of the same top category, most downloaded first (catalogue counts). */
    private static List<String> recommended(int id) {
        Map<Integer, Integer> top = new HashMap<>();
        for (JsonElement c : AppHarness.catalogue().getAsJsonArray("categories")) {
            int t = c.getAsJsonObject().get("id").getAsInt();
            top.put(t, t);
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("children")) {
                top.put(s.getAsJsonObject().get("id").getAsInt(), t);
            }
        }
        List<JsonObject> same = new ArrayList<>();
        for (JsonElement e : AppHarness.catalogue().getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() != id && top.get(a.get("category").getAsInt()).equals(top.get(DetailSteps.app(id).get("category").getAsInt()))) {
                same.add(a);
            }
        }
        same.sort((a, b) -> b.get("downloads").getAsInt() - a.get("downloads").getAsInt());
        List<String> names = new ArrayList<>();
        for (JsonObject a : same.subList(0, 4)) {
            names.add(a.get("name").getAsString());
        }
        return names;
    }

    @Test
    public void homeTileShowsAppWithMoreInfoGalleryAndRecommendations() throws Exception {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        DetailActivity a = DetailSteps.fromHomeTile(h, 1);
        JsonObject app = DetailSteps.app(1);
        assertEquals(app.get("name").getAsString(), text(a, R.id.app_name));
        assertEquals("版本：" + app.get("version").getAsString(), text(a, R.id.version));
        assertEquals("发布时间：" + app.get("createDate").getAsString().substring(0, 11), text(a, R.id.date));
        assertEquals(app.get("description").getAsString(), text(a, R.id.detail));
        assertEquals("开发：" + app.get("developer").getAsString(), text(a, R.id.develope));
        assertEquals("语言：" + app.get("language").getAsString(), text(a, R.id.language));
        assertTrue(text(a, R.id.app_count).matches("\\d+次"));
        assertTrue(Integer.parseInt(text(a, R.id.app_count).replace("次", "")) >= app.get("downloads").getAsInt());
        assertTrue(((RatingBar) a.findViewById(R.id.grade)).getRating() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.remote_control).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mount).getVisibility());
        int[] cards = {R.id.recommend1_name, R.id.recommend2_name, R.id.recommend3_name, R.id.recommend4_name};
        List<String> shown = new ArrayList<>();
        for (int id : cards) {
            shown.add(text(a, id));
        }
        assertEquals(recommended(1), shown);
        h.screenshot("detail");

        h.click(a.findViewById(R.id.relative_app));
        PopupWindow more = popup();
        assertTrue(more.isShowing());
        assertEquals("开发：" + app.get("developer").getAsString(), text(more.getContentView(), R.id.develope));
        h.click(more.getContentView().findViewById(R.id.scrollView));
        assertFalse(more.isShowing());

        GalleryDetail gallery = a.findViewById(R.id.gallery_screen);
        assertEquals(2, gallery.getAdapter().getCount());
        a.findViewById(R.id.relative_app).requestFocus();
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(gallery.hasFocus());
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.run(300);
        PopupWindow big = popup();
        assertNotSame(more, big);
        assertTrue(big.isShowing());
        GalleryTab tab = big.getContentView().findViewById(R.id.item_gallery_screen);
        assertEquals(2, tab.getAdapter().getCount());
        assertTrue(((String) tab.getAdapter().getItem(0)).endsWith("/shot_1_1.png")
                || ((String) tab.getAdapter().getItem(0)).endsWith("/shot_1_2.png"));
        h.screenshot("detail-screenshot");
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        h.step();
        assertFalse(big.isShowing());

        h.click(a.findViewById(R.id.recommend1_relative));
        DetailActivity next = DetailSteps.loaded(h);
        assertNotSame(a, next);
        assertTrue(a.isDestroyed());
        assertEquals(shown.get(0), text(next, R.id.app_name));
    }
}
