package com.quatetor.appstore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.widgets.GalleryCenter;
import com.quatetor.servercontrol.utils.RemoteHandler;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Phone remote: after start the icons of the installed apps are served on port 8083 (only those); text the remote
 * sends (RemoteHandler, as its missing socket server would) fills the rating screen's comment box.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRemoteTest {

    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:8083" + path).openConnection();
    }

    @Test
    public void installedAppIconsAreServedAndRemoteTextFillsTheComment() throws Exception {
        AppHarness.installApp("com.example.remote.demo", "Demo Player", false, true);
        AppHarness h = AppHarness.startToHome();
        assertTrue(h.waitUntil(() -> !ShadowLog.getLogsForTag("HTTPD").isEmpty(), 10000));
        assertTrue(ShadowLog.getLogsForTag("HTTPD").get(0).msg, ShadowLog.getLogsForTag("HTTPD").get(0).msg.endsWith("start http server"));

        HttpURLConnection icon = get("/amt/http/Demo%20Player.png");
        assertEquals(200, icon.getResponseCode());
        assertEquals("image/png", icon.getContentType());
        try (InputStream in = icon.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                    "amt/http/Demo Player.png").toPath()), in.readAllBytes());
        }
        assertEquals(403, get("/amt/http/Other.png").getResponseCode());

        View page = ((GalleryCenter) h.current().findViewById(R.id.container)).getSelectedView();
        h.click(page.findViewById(R.id.item_1).findViewById(R.id.fl_item));
        DetailActivity detail = h.waitFor(DetailActivity.class, 3000);
        h.run(1500);
        h.click(detail.findViewById(R.id.make_grade_ll));
        MakeGradeActivity grade = h.waitFor(MakeGradeActivity.class, 3000);
        EditText comment = grade.findViewById(R.id.comment_edit);
        h.click(comment);
        assertTrue(h.waitUntil(() -> RemoteHandler.serverHandler != null, 3000));
        Message m = RemoteHandler.serverHandler.obtainMessage(RemoteHandler.INPUT_MESSAGE);
        Bundle text = new Bundle();
        text.putString("message", "遥控器打的字");
        m.setData(text);
        m.sendToTarget();
        h.step();
        assertEquals("遥控器打的字", comment.getText().toString());
    }
}
