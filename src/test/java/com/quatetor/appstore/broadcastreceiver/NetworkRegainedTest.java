package com.quatetor.appstore.broadcastreceiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J9/J10: boot is only logged; after an offline start, the network coming up restarts the store and asks client/valid. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRegainedTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void networkComingUpAfterOfflineStartRestartsTheStoreAndAsksValid() {
        AppHarness.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("开机广播执行了"));

        AppHarness.network(false);
        AppHarness h = AppHarness.start();
        h.waitFor(MainActivity.class, 30000);
        h.run(1000);
        assertTrue(!logged("ConnectionChangeReceiver getValiable"));

        AppHarness.network(true);
        AppHarness.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.waitFor(InitActivity.class, 1000);
        assertTrue(h.waitUntil(() -> logged("ConnectionChangeReceiver getValiable App是否可用=true"), 10000));
        h.waitFor(MainActivity.class, 30000);
    }
}
