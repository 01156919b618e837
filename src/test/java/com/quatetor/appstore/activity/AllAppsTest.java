package com.quatetor.appstore.activity;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.amtdatareport.AmtDataUtil;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.model.LocalApp;
import com.quatetor.appstore.view.LocalAppPageTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All apps (user apps with a per-app menu) and the system apps behind its trailing tile. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {

    @After
    public void clearShortcuts() {
        new AppDao(AppHarness.app()).deleteAll();
    }

    /** Home, 本地, tile 0: the all-apps grid with the first tile focused. */
    public static GridView allApps(AppHarness h) {
        LocalAppPageTest.localTab(h, 0);
        h.dpad(KEYCODE_DPAD_CENTER);
        h.waitFor(AllAppActivity.class, 3000);
        return h.current().findViewById(R.id.gv_appname);
    }

    public static List<String> packages(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LocalApp app = (LocalApp) grid.getAdapter().getItem(i);
            out.add(app.getPackageInfo() == null ? "系统应用" : app.getPackageInfo().packageName);
        }
        return out;
    }

    public static Button menuButton(AppHarness h, int id) {
        PopupWindow menu = shadowOf(AppHarness.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    static ComponentName lastOutside(AppHarness h) {
        return h.outside.get(h.outside.size() - 1).getComponent();
    }

    @Test
    public void userAppsWithMenuThenSystemApps() {
        AppHarness.installApp("org.example.alpha", "Alpha", false, true);
        AppHarness.installApp("org.example.beta", "Beta", false, true);
        AppHarness.installApp("com.android.tv.settings", "Settings", false, true);
        AppHarness.installApp("com.android.browser", "Browser", false, true);
        AppHarness.installApp("org.example.clock", "Clock", true, true);
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        GridView grid = allApps(h);
        assertEquals(List.of("org.example.alpha", "org.example.beta", "系统应用"), packages(grid));

        h.dpad(KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"), lastOutside(h));

        h.dpad(KEYCODE_MENU);
        Button front = menuButton(h, R.id.bt_frontapp);
        assertEquals("添加快捷", front.getText().toString());
        h.click(front);
        assertTrue(AppHarness.toasts().contains("添加成功"));
        assertTrue(new AppDao(AppHarness.app()).query("org.example.alpha"));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.shopping_cart_num).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.shopping_cart_num).getVisibility());

        h.dpad(KEYCODE_MENU);
        assertEquals("取消快捷", menuButton(h, R.id.bt_frontapp).getText().toString());
        h.click(menuButton(h, R.id.bt_startapp));
        assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"), lastOutside(h));
        h.click(menuButton(h, R.id.bt_uninstallapp));
        Intent delete = h.outside.get(h.outside.size() - 1);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.alpha", delete.getDataString());
        assertEquals("org.example.alpha", AmtDataUtil.mAmtUninstallData.getPackage_name());
        // a long press by touch on the second tile (the selection stays on the first) opens the second's menu
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        h.step();
        h.click(menuButton(h, R.id.bt_uninstallapp));
        assertEquals("package:org.example.beta", h.outside.get(h.outside.size() - 1).getDataString());

        h.dpad(KEYCODE_DPAD_RIGHT);
        h.dpad(KEYCODE_DPAD_RIGHT);
        h.dpad(KEYCODE_DPAD_CENTER);
        SystemAppActivity system = h.waitFor(SystemAppActivity.class, 3000);
        assertEquals("系统应用", ((TextView) system.findViewById(R.id.tv_title)).getText().toString());
        GridView sysGrid = system.findViewById(R.id.gv_appname);
        assertEquals(1, sysGrid.getAdapter().getCount());
        assertEquals("org.example.clock", ((LocalApp) sysGrid.getAdapter().getItem(0)).getPackageInfo().packageName);
        h.dpad(KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName("org.example.clock", "org.example.clock.Main"), lastOutside(h));
    }

    @Test
    public void shortcutsStopAtNineAndCanBeRemoved() {
        AppDao dao = new AppDao(AppHarness.app());
        for (int i = 0; i < 10; i++) {
            AppHarness.installApp("org.example.app" + i, "App " + i, false, true);
            if (i < 9) {
                dao.add("org.example.app" + i);
            }
        }
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        GridView grid = allApps(h);
        h.dpad(KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3; i++) {
            h.dpad(KEYCODE_DPAD_RIGHT);
        }
        assertEquals(9, grid.getSelectedItemPosition());
        h.dpad(KEYCODE_MENU);
        h.click(menuButton(h, R.id.bt_frontapp));
        assertTrue(AppHarness.toasts().contains("快捷方式标位已满!"));
        assertFalse(dao.query("org.example.app9"));

        h.dpad(KEYCODE_DPAD_LEFT);
        h.dpad(KEYCODE_MENU);
        Button front = menuButton(h, R.id.bt_frontapp);
        assertEquals("取消快捷", front.getText().toString());
        h.click(front);
        assertTrue(AppHarness.toasts().contains("删除成功！"));
        assertFalse(dao.query("org.example.app8"));
        assertEquals(View.GONE, grid.getChildAt(8).findViewById(R.id.shopping_cart_num).getVisibility());

        h.dpad(KEYCODE_DPAD_RIGHT);
        h.dpad(KEYCODE_DPAD_RIGHT);
        assertEquals(10, grid.getSelectedItemPosition());
        PopupWindow before = shadowOf(AppHarness.app()).getLatestPopupWindow();
        h.dpad(KEYCODE_MENU);
        assertSame(before, shadowOf(AppHarness.app()).getLatestPopupWindow());
        assertFalse(before.isShowing());
    }
}
