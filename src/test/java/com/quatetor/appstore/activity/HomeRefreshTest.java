package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.view.PageApp;
import com.quatetor.appstore.widgets.GalleryCenter;
import com.quatetor.appstore.widgets.Square;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back on the home screen after more than two minutes away, a page the server changed is rebuilt with its images. */
@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {

    @Test
    public void changedPageIsRebuiltOnReturn() throws Exception {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        MainActivity main = (MainActivity) h.current();
        GalleryCenter container = main.findViewById(R.id.container);
        View oldApps = (View) container.getAdapter().getItem(1);
        String before = DataCenter.getInstance().getRecommendPage().get(1).getUpdateDate();

        h.key(KeyEvent.KEYCODE_DPAD_LEFT);
        h.run(400);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(SearchActivity.class, 5000);
        AppHarness.stub("/stub/config?touchPage=2");
        Field away = MainActivity.class.getDeclaredField("lastTime");
        away.setAccessible(true);
        away.setLong(main, away.getLong(main) - 121_000);
        h.current().finish();
        h.waitFor(MainActivity.class, 3000);
        assertTrue(h.waitUntil(() -> container.getAdapter().getItem(1) != oldApps, 10000));
        assertTrue(!before.equals(DataCenter.getInstance().getRecommendPage().get(1).getUpdateDate()));

        h.run(300);
        h.key(KeyEvent.KEYCODE_DPAD_DOWN);
        h.run(700);
        View shown = container.getSelectedView();
        assertNotSame(oldApps, shown);
        assertTrue(shown.getClass().getSimpleName(), shown instanceof PageApp);
        assertTrue(h.waitUntil(() -> {
            for (int i = 1; i <= 8; i++) {
                Square s = shown.findViewById(main.getResources().getIdentifier("item_" + i, "id", main.getPackageName()));
                if (s.getImageView().getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 5000));
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.run(300);
        h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        h.run(700);
        assertEquals(container.getAdapter().getItem(0), container.getSelectedView());
    }
}
