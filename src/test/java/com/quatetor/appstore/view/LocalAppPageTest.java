package com.quatetor.appstore.view;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AppSelectActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.LocalApp;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.widgets.ItemLocalpage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 本地 page: shortcut tiles from the stored list, picking an app for an empty tile, launching from a tile. */
@RunWith(RobolectricTestRunner.class)
public class LocalAppPageTest {

    @After
    public void clearShortcuts() {
        new AppDao(AppHarness.app()).deleteAll();
    }

    /** Home, 本地 tab, focus on tile {@code n} of the top row (0 = all apps). */
    public static MainActivity localTab(AppHarness h, int n) {
        h.dpad(KEYCODE_DPAD_UP);
        h.run(600);
        h.dpad(KEYCODE_DPAD_RIGHT);
        MainActivity main = (MainActivity) h.current();
        if (((ItemLocalpage) main.findViewById(R.id.item_6)).isCurrentFocusView()) {
            h.dpad(KEYCODE_DPAD_UP); // both rows are level with the tab list: RIGHT may land on the lower one
        }
        for (int i = 0; i < n; i++) {
            h.dpad(KEYCODE_DPAD_RIGHT);
        }
        assertTrue(((ItemLocalpage) main.findViewById(TILES[n])).isCurrentFocusView());
        return main;
    }

    static final int[] TILES = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};

    static String tileName(MainActivity main, int id) {
        return ((ItemLocalpage) main.findViewById(id)).getTvName().getText().toString();
    }

    /** The A010 report (app added to a tile) the stand-in received for this package. */
    static JsonObject addReport(String pkg) {
        JsonObject found = null;
        for (JsonElement upload : new JsonParser().parse(AppHarness.stub("/stub/uploads")).getAsJsonObject().getAsJsonArray("uploadData")) {
            for (JsonElement node : upload.getAsJsonObject().getAsJsonObject("jsonData").getAsJsonArray("nodes")) {
                JsonObject content = node.getAsJsonObject().getAsJsonObject("content");
                if ("A010".equals(node.getAsJsonObject().get("actionId").getAsString()) && content.has("app_pkg")
                        && pkg.equals(content.get("app_pkg").getAsString())) {
                    found = content;
                }
            }
        }
        return found;
    }

    @Test
    public void emptyTilePicksAnAppThatThenLaunchesFromItsTile() {
        String pick = "org.example.pick" + Long.toString(System.currentTimeMillis(), 36);
        AppHarness.installApp("org.example.alpha", "Alpha", false, true);
        AppHarness.installApp(pick, "Pick", false, true);
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        MainActivity main = localTab(h, 1);
        assertEquals("添加快捷", tileName(main, R.id.item_2));
        h.dpad(KEYCODE_DPAD_CENTER);
        AppSelectActivity select = h.waitFor(AppSelectActivity.class, 3000);
        GridView grid = select.findViewById(R.id.gv_appname);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add(((LocalApp) grid.getAdapter().getItem(i)).getPackageInfo().packageName);
        }
        assertEquals(List.of("org.example.alpha", pick), listed);
        h.dpad(KEYCODE_DPAD_RIGHT);
        h.dpad(KEYCODE_DPAD_CENTER);
        assertTrue(AppHarness.toasts().contains("添加成功"));
        h.waitFor(MainActivity.class, 3000);
        assertEquals("Pick", tileName(main, R.id.item_2));
        assertEquals("添加快捷", tileName(main, R.id.item_3));
        h.dpad(KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName(pick, pick + ".Main"), h.outside.get(h.outside.size() - 1).getComponent());

        DataController.getInstance().postToServerForce();
        assertTrue(h.waitUntil(() -> addReport(pick) != null, 5000));
        assertEquals("Pick", addReport(pick).get("app_name").getAsString());
    }

    @Test
    public void storedShortcutsOfHiddenOrRemovedAppsAreDroppedAndAnUnstartableOneSaysSo() {
        AppHarness.installApp("com.android.tv.settings", "Settings", false, true);
        AppHarness.installApp("org.example.service", "Service", false, false);
        AppDao dao = new AppDao(AppHarness.app());
        dao.add("com.android.tv.settings");
        dao.add("org.example.gone");
        dao.add("org.example.service");
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        MainActivity main = localTab(h, 1);
        assertEquals("Service", tileName(main, R.id.item_2));
        assertEquals("添加快捷", tileName(main, R.id.item_3));
        List<String> stored = new ArrayList<>();
        for (App app : dao.queryAll()) {
            stored.add(app.getPackageName());
        }
        assertEquals(List.of("org.example.service"), stored);
        h.dpad(KEYCODE_DPAD_CENTER);
        assertTrue(AppHarness.toasts().contains("该应用无法启动"));
        assertTrue(h.current() instanceof MainActivity);
    }
}
