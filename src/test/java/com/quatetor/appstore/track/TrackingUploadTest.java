package com.quatetor.appstore.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.track.api.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Screens record their actions; leaving the app uploads them as one record (client/uploadData). A record that cannot be
 * sent is kept and goes out at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingUploadTest {

    /** The upload (jsonData) holding the node with this curr_id, waited for. */
    private static JsonObject upload(AppHarness h, String currId) {
        JsonObject[] found = new JsonObject[1];
        assertTrue(h.waitUntil(() -> (found[0] = uploaded(currId)) != null, 10000));
        return found[0];
    }

    private static JsonObject uploaded(String currId) {
        for (JsonElement u : new JsonParser().parse(AppHarness.stub("/stub/uploads")).getAsJsonObject().getAsJsonArray("uploadData")) {
            JsonObject data = u.getAsJsonObject().getAsJsonObject("jsonData");
            if (data.toString().contains("\"" + currId + "\"")) {
                return data;
            }
        }
        return null;
    }

    private static List<JsonObject> nodes(JsonObject upload, List<String> codes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement n : upload.getAsJsonArray("nodes")) {
            codes.add(n.getAsJsonObject().get("actionId").getAsString());
            out.add(n.getAsJsonObject().getAsJsonObject("content"));
        }
        return out;
    }

    private static String s(JsonObject node, String key) {
        return node.get(key).getAsString();
    }

    /** BACK on the tabs: the toast, then the exit; the process is gone, so its screens stop no more. */
    private static AppHarness leave(AppHarness h) {
        h.key(KeyEvent.KEYCODE_BACK);
        h.run(300);
        try {
            h.key(KeyEvent.KEYCODE_BACK);
            fail("no exit");
        } catch (AppHarness.ExitCalled expected) {
        }
        return new AppHarness();
    }

    private static void clean(AppHarness h) {
        h.run(300);
        h.key(KeyEvent.KEYCODE_DPAD_LEFT);
        h.run(400);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(h.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_clearapp_size) != null, 5000));
        ShadowDialog.getLatestDialog().dismiss();
        h.step();
    }

    @Test
    public void screensUploadedOnLeavingAndKeptWhenOffline() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        String start1 = DataController.getInstance().getActionTrack("A016").getActionId();

        // tile 1 (an app), download it and look at the download manager while it runs, back home, clean up twice
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        DetailActivity detail = h.waitFor(DetailActivity.class, 5000);
        h.run(1500);
        AppHarness.stub("/stub/config?apkPace=200");
        try {
            h.click(detail.findViewById(R.id.install_rl));
            h.run(300);
            h.click(detail.findViewById(R.id.install_rl));
            h.waitFor(DownLoadActivity.class, 5000);
        } finally {
            AppHarness.stub("/stub/config?apkPace=0");
        }
        h.run(500);
        h.current().finish();
        h.waitFor(DetailActivity.class, 3000).finish();
        h.waitFor(MainActivity.class, 3000);
        h.key(KeyEvent.KEYCODE_BACK);
        clean(h);
        clean(h);
        h.key(KeyEvent.KEYCODE_BACK);
        h.run(300);
        DataController session = DataController.getInstance();
        AppHarness gone = leave(h);
        JsonObject up = upload(gone, start1);
        assertTrue(gone.waitUntil(() -> DataController.getInstance() != session, 5000));
        List<String> codes = new ArrayList<>();
        List<JsonObject> n = nodes(up, codes);
        assertEquals(List.of("A016", "A001", "A009", "A009", "A009", "A013", "A009", "A014", "A014", "A017"), codes);
        assertEquals("10", s(up, "item_size"));
        assertEquals("1", s(n.get(0), "num"));
        assertEquals("CHANNEL_MASTER", s(n.get(0), "app_branch"));
        assertEquals(s(n.get(0), "curr_id"), s(n.get(1), "from_id"));
        assertEquals("推荐", s(n.get(1), "position_name"));
        assertEquals("com.example.tv.video", s(n.get(2), "app_pkg"));
        assertTrue(n.get(2).get("app_download").getAsBoolean());
        assertEquals("A009", s(n.get(5), "action_from_id"));
        assertEquals("com.example.tv.video", s(n.get(5), "app_pkg"));
        assertEquals("影视大全", s(n.get(5), "app_name"));
        assertEquals("A013", s(n.get(6), "action_from_id"));
        assertEquals("1", s(n.get(7), "num"));
        assertEquals("2", s(n.get(8), "num"));

        // second start of the day; the network is gone when the user leaves
        AppHarness h2 = AppHarness.startToHome();
        String start2 = DataController.getInstance().getActionTrack("A016").getActionId();
        ConnectivityManager cm = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        gone = leave(h2);
        File kept = new File(Utils.getTrackPath());
        assertTrue(gone.waitUntil(kept::exists, 3000));
        gone.run(1000);
        assertNull(uploaded(start2));

        shadowOf(cm).setActiveNetworkInfo(network);
        AppHarness.app().onCreate();
        codes.clear();
        n = nodes(upload(gone, start2), codes);
        assertEquals(List.of("A016", "A017"), codes);
        assertEquals("2", s(n.get(0), "num"));
        // once uploaded, the kept records are gone, so no later start sends them again
        assertTrue(gone.waitUntil(() -> !kept.exists(), 3000));

        // kept offline again; the next upload comes before any start's check, and sends the kept records too
        AppHarness h3 = AppHarness.startToHome();
        String start3 = DataController.getInstance().getActionTrack("A016").getActionId();
        shadowOf(cm).setActiveNetworkInfo(null);
        gone = leave(h3);
        assertTrue(gone.waitUntil(kept::exists, 3000));
        JsonObject record = new JsonParser().parse(Utils.readFile(kept.getPath())).getAsJsonObject();
        assertTrue(record.toString().contains("\"" + start3 + "\""));
        shadowOf(cm).setActiveNetworkInfo(network);
        leave(AppHarness.startToHome());
        assertTrue(gone.waitUntil(() -> new JsonParser().parse(AppHarness.stub("/stub/uploads")).getAsJsonObject()
                .getAsJsonArray("uploadData").toString().contains(record.toString()), 10000));
    }
}
