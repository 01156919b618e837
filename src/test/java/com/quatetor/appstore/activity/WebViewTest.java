package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.widgets.GalleryCenter;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J9 web page: a home tile of type web opens WebViewActivity on its page. Robolectric's WebView runs no script, so
 * the calls the page's buttons make on the "activity" bridge are made here as the script would: each opens its wall or
 * the app's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void webTileLoadsItsPageAndThePageCallsOpenTheirScreens() throws Exception {
        JsonObject tile = null;
        for (JsonElement t : AppHarness.catalogue().getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("tiles")) {
            if (t.getAsJsonObject().get("type").getAsInt() == 5) {
                tile = t.getAsJsonObject();
            }
        }
        String path = "/web/" + tile.get("web").getAsString() + ".html";
        AppHarness h = AppHarness.startToHome();
        View page = ((GalleryCenter) h.current().findViewById(R.id.container)).getSelectedView();
        h.click(page.findViewById(h.current().getResources().getIdentifier("item_" + tile.get("number").getAsInt(), "id",
                h.current().getPackageName())).findViewById(R.id.fl_item));
        WebViewActivity web = h.waitFor(WebViewActivity.class, 3000);
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://c.appstore.example" + path, shadowOf(view).getLastLoadedUrl());

        Object bridge = shadowOf(view).getJavascriptInterface("activity");
        Method lancher = bridge.getClass().getMethod("lancher", String.class, String.class);
        lancher.setAccessible(true);
        Matcher call = Pattern.compile("activity\\.lancher\\('([^']*)','([^']*)'\\)").matcher(AppHarness.stub(path));
        boolean any = false;
        boolean detail = false;
        while (call.find()) {
            lancher.invoke(bridge, call.group(1), call.group(2).replace("&amp;", "&"));
            if (call.group(1).endsWith("DetailActivity")) {
                h.waitFor(DetailActivity.class, 5000);
                assertEquals(Integer.parseInt(call.group(2)),
                        com.quatetor.appstore.cache.DataCenter.getInstance().getmAmtApplication().getId());
                h.key(KeyEvent.KEYCODE_BACK);
                h.waitFor(WebViewActivity.class, 3000);
                detail = true;
                continue;
            }
            String[] param = call.group(2).replace("&amp;", "&").split(WebViewActivity.PARAM_SEPRATE);
            AppWallColumnActivity wall = h.waitFor(AppWallColumnActivity.class, 5000);
            assertEquals(Integer.parseInt(param[0]), wall.getIntent().getIntExtra("cloumnId", -1));
            assertEquals(1, wall.getIntent().getIntExtra("idType", -1));
            assertEquals(param[2], wall.getIntent().getStringExtra("name"));
            h.key(KeyEvent.KEYCODE_BACK);
            h.waitFor(WebViewActivity.class, 3000);
            any = true;
        }
        assertTrue(any && detail);
    }
}
