package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.CommList;
import com.quatetor.appstore.model.RecommendLocation;
import com.quatetor.appstore.view.PageApp;
import com.quatetor.appstore.view.PageGame;
import com.quatetor.appstore.view.PageLocalApp;
import com.quatetor.appstore.view.PageRecommendation;
import com.quatetor.appstore.view.PageUser;
import com.quatetor.appstore.widgets.GalleryCenter;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.Square;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: tabs and pages with the D-pad, tile images, OK on a tile by its location type, the notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowseTest {

    private static String tab(GalleryTab tabs) {
        return ((CommList) tabs.getAdapter().getItem(tabs.getSelectedPosition())).getMenuName();
    }

    /** The page in view once its tile images are in. */
    private static View shownPage(AppHarness h, int tiles) {
        GalleryCenter container = h.current().findViewById(R.id.container);
        assertTrue(h.waitUntil(() -> {
            for (int i = 1; i <= tiles; i++) {
                Square s = container.getSelectedView().findViewById(
                        h.current().getResources().getIdentifier("item_" + i, "id", h.current().getPackageName()));
                if (s.getImageView().getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 5000));
        return container.getSelectedView();
    }

    private static <T extends Activity> T okOn(AppHarness h, Class<T> screen) {
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        return h.waitFor(screen, 5000);
    }

    private static void back(AppHarness h) {
        h.current().finish();
        h.waitFor(MainActivity.class, 3000);
        h.run(300);
    }

    @Test
    public void tabsPagesTilesAndNotices() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        MainActivity main = (MainActivity) h.current();
        GalleryTab tabs = main.findViewById(R.id.gallery);

        assertEquals("推荐", tab(tabs));
        assertTrue(shownPage(h, 8) instanceof PageRecommendation);
        String[] names = {"应用", "游戏", "用户", "本地", "推荐"};
        Class<?>[] pages = {PageApp.class, PageGame.class, PageUser.class, PageLocalApp.class, PageRecommendation.class};
        for (int i = 0; i < names.length; i++) {
            h.key(KeyEvent.KEYCODE_DPAD_DOWN);
            h.run(700);
            assertEquals(names[i], tab(tabs));
            View page = ((GalleryCenter) main.findViewById(R.id.container)).getSelectedView();
            assertTrue(page.getClass().getSimpleName(), pages[i].isInstance(page));
            if (page instanceof PageApp || page instanceof PageGame) {
                shownPage(h, page instanceof PageApp ? 8 : 9);
            }
        }
        h.key(KeyEvent.KEYCODE_DPAD_UP);
        h.run(700);
        assertEquals("本地", tab(tabs));
        h.key(KeyEvent.KEYCODE_DPAD_DOWN);
        h.run(700);

        // 推荐: tile 1 an app, 2 a column, 3 a function, 4 a web page (catalogue "pages"[0])
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        okOn(h, DetailActivity.class);
        assertEquals("com.example.tv.video", DataCenter.getInstance().getmAmtApplication().getPackageName());
        back(h);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        AppWallColumnActivity column = okOn(h, AppWallColumnActivity.class);
        assertEquals(1, column.getIntent().getIntExtra("cloumnId", 0));
        assertEquals("热门推荐", column.getIntent().getStringExtra("name"));
        back(h);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        AppWallFunActivity fun = okOn(h, AppWallFunActivity.class);
        assertEquals(4, fun.getIntent().getIntExtra("cloumnId", 0));
        assertEquals(2, fun.getIntent().getIntExtra("idType", 0));
        back(h);
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        WebViewActivity web = okOn(h, WebViewActivity.class);
        assertEquals("https://c.appstore.example/web/event.html", web.getIntent().getStringExtra("weburl"));
        back(h);

        StringBuilder notices = new StringBuilder();
        for (JsonElement n : AppHarness.catalogue().getAsJsonArray("notices")) {
            notices.append(n.getAsJsonObject().get("conten").getAsString()).append("\t\t");
        }
        assertEquals(notices.toString(), ((TextView) main.findViewById(R.id.marqueeText)).getText().toString());
    }

    /** A location of a type the code does not open, and a web location whose address does not parse: the code's toasts, nothing opens. */
    @Test
    public void unknownTypeAndBadAddressGiveToasts() {
        AppHarness h = AppHarness.startToHome();
        List<RecommendLocation> locs = DataCenter.getInstance().getRecommendPage().get(0).getRecPoss();
        Gson gson = new Gson();
        locs.set(1, gson.fromJson("{\"number\":2,\"contentType\":4}", RecommendLocation.class));
        locs.set(3, gson.fromJson("{\"number\":4,\"contentType\":5,\"webOrPackage\":\"event.html\"}", RecommendLocation.class));
        View page = ((GalleryCenter) h.current().findViewById(R.id.container)).getSelectedView();
        h.click(page.findViewById(R.id.item_2).findViewById(R.id.fl_item));
        h.click(page.findViewById(R.id.item_4).findViewById(R.id.fl_item));
        h.run(500);
        assertEquals(List.of(h.current().getString(R.string.item_offline), "非法网址"), AppHarness.toasts());
        assertTrue(h.current() instanceof MainActivity);
    }
}
