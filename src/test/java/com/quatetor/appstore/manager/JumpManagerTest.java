package com.quatetor.appstore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.cache.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** jumpId (in the JSON of the "extraKey" extra) → screen and extras; no jump → 999. */
@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    private Activity launcher;
    private final List<Integer> messages = new ArrayList<Integer>();
    private Handler handler;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    private Intent jump(String json) {
        Intent launch = new Intent();
        if (json != null) {
            launch.putExtra("extraKey", json);
        }
        JumpManager.getInstance(launcher).doOutJump(launch, handler);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void readsIntFromExtraJson() {
        JumpManager jm = JumpManager.getInstance(launcher);
        assertEquals(3, jm.getExtraIntValue("jumpId", "{\"jumpId\":3,\"appId\":12}", -1));
        assertEquals(-1, jm.getExtraIntValue("jumpId", "{\"appId\":12}", -1));
        assertEquals(-1, jm.getExtraIntValue("jumpId", "not json", -1));
    }

    @Test
    public void detailJumpCarriesAppExtras() {
        Intent started = jump("{\"jumpId\":3,\"appId\":12,\"appPkg\":\"com.example.game\"}");
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("jumpId", -1));
        assertEquals(12, started.getIntExtra("appId", -1));
        assertEquals("com.example.game", started.getStringExtra("appPkg"));
        assertTrue(launcher.isFinishing());
        assertTrue(messages.isEmpty());
    }


    @Test
    public void collectionAsGuestGoesToLoginFirst() {
        DataCenter.getInstance().setGuest(true);
        Intent started = jump("{\"jumpId\":10}");
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("jumpId", -1));
    }


    @Test
    public void noOrUnknownJumpMeansNormalStart() {
        assertNull(jump(null));
        assertNull(jump("{\"jumpId\":77}"));
        assertEquals(2, messages.size());
        assertEquals(999, (int) messages.get(0));
        assertEquals(999, (int) messages.get(1));
        assertTrue(!launcher.isFinishing());
    }
}
