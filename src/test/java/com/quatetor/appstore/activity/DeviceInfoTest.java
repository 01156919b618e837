package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8 device info: the 设备 tile of the user page lists the box's facts (here no vendor device service: the system's). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceTileListsTheBoxFacts() {
        AppHarness h = AppHarness.startToHome();
        for (int i = 0; i < AppHarness.catalogue().getAsJsonArray("pages").size(); i++) {
            h.key(KeyEvent.KEYCODE_DPAD_DOWN);
            h.run(600);
        }
        h.click(h.current().findViewById(R.id.item_device).findViewById(R.id.fl_item));
        AboutAndroidActivity a = h.waitFor(AboutAndroidActivity.class, 3000);
        assertEquals("设备型号：" + Build.MODEL, text(a, R.id.tv_device_model));
        assertEquals("系统版本：Android " + Build.VERSION.RELEASE, text(a, R.id.tv_device_system));
        assertEquals("MAC地址：" + CommonUtil.getMacAddress(), text(a, R.id.tv_device_mac));
        assertEquals("序列号：未知", text(a, R.id.tv_device_sn));
        assertEquals("应用版本：3.21.1.12", text(a, R.id.tv_device_appversion));
    }

    private static String text(AboutAndroidActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
