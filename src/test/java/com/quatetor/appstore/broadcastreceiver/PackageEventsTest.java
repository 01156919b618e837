package com.quatetor.appstore.broadcastreceiver;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AllAppsTest;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.amtdatareport.FileUtil;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.widgets.ItemLocalpage;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Package events from the system: an uninstall started from the all-apps menu, then an install. */
@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {

    @After
    public void clearShortcuts() {
        new AppDao(AppHarness.app()).deleteAll();
    }

    /** What the stand-in received under {@code kind} (installor, collectDate) about this package. */
    static JsonObject received(String kind, String pkg) {
        JsonObject found = null;
        for (JsonElement e : new JsonParser().parse(AppHarness.stub("/stub/uploads")).getAsJsonObject().getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            JsonObject about = "collectDate".equals(kind) ? o.getAsJsonObject("appstore_data").getAsJsonObject("data_info") : o;
            if (about.get(kind.equals("collectDate") ? "package_name" : "packageName").getAsString().equals(pkg)) {
                found = o;
            }
        }
        return found;
    }

    @Test
    public void removedThenAddedPackages() {
        String run = Long.toString(System.currentTimeMillis(), 36);
        String gone = "org.example.gone" + run;
        String added = "org.example.added" + run;
        AppHarness.installApp(gone, "Gone", false, true);
        AppHarness.installApp("org.example.stays", "Stays", false, true);
        new AppDao(AppHarness.app()).add(gone);
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        GridView grid = AllAppsTest.allApps(h);
        assertEquals(List.of(gone, "org.example.stays", "系统应用"), AllAppsTest.packages(grid));
        uninstall(h, gone);
        assertEquals(List.of("org.example.stays", "系统应用"), AllAppsTest.packages(grid));
        assertFalse(new AppDao(AppHarness.app()).query(gone));
        assertTrue(h.waitUntil(() -> received("installor", gone) != null && received("collectDate", gone) != null, 5000));
        assertEquals("0", received("installor", gone).get("type").getAsString());
        JsonObject report = received("collectDate", gone).getAsJsonObject("appstore_data");
        assertEquals("app_uninstall", report.get("data_type").getAsString());
        assertEquals("Gone", report.getAsJsonObject("data_info").get("app_name").getAsString());
        assertTrue(report.getAsJsonObject("data_info").get("uninstall_time").getAsString().matches("\\d{14}"));

        AppHarness.installApp(added, "Added", false, true);
        AppHarness.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, added);
        assertTrue(h.waitUntil(() -> received("installor", added) != null, 5000));
        assertEquals("1", received("installor", added).get("type").getAsString());

        h.key(KEYCODE_BACK);
        MainActivity main = h.waitFor(MainActivity.class, 3000);
        assertEquals("添加快捷", ((ItemLocalpage) main.findViewById(R.id.item_2)).getTvName().getText().toString());
    }

    /** From the all-apps grid: the menu's uninstall on the focused app, then the system removes it. */
    static void uninstall(AppHarness h, String pkg) {
        h.dpad(KEYCODE_MENU);
        h.click(AllAppsTest.menuButton(h, R.id.bt_uninstallapp));
        shadowOf(AppHarness.app().getPackageManager()).removePackage(pkg);
        AppHarness.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
        h.step();
    }

    @Test
    public void uninstallReportMadeOfflineGoesOutWithTheNextOne() {
        String run = Long.toString(System.currentTimeMillis(), 36);
        String first = "org.example.first" + run;
        String second = "org.example.second" + run;
        AppHarness.installApp(first, "First", false, true);
        AppHarness.installApp(second, "Second", false, true);
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        AllAppsTest.allApps(h);
        ConnectivityManager cm = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        try {
            uninstall(h, first);
        } finally {
            net.setActiveNetworkInfo(online);
        }
        assertTrue(h.waitUntil(() -> received("installor", first) != null, 5000));
        assertNull(received("collectDate", first));
        assertTrue(new File(FileUtil.FILEPATH, "data.ini").exists());

        uninstall(h, second);
        assertTrue(h.waitUntil(() -> received("collectDate", second) != null, 5000));
        assertNotNull(received("collectDate", first));
        assertFalse(new File(FileUtil.FILEPATH, "data.ini").exists());
    }
}
