package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen fetches the advert into the ads folder; the next start shows it on the splash, but not once expired. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    private static Drawable splash() {
        AppHarness h = AppHarness.start();
        return ((ImageView) h.current().findViewById(R.id.img)).getDrawable();
    }

    @Test
    public void advertFetchedThenShownUntilExpired() throws Exception {
        File ads = new File(Environment.getExternalStorageDirectory(), "amt/appstore/ads");
        File adTxt = new File(ads, "ad.txt");
        AppHarness home = AppHarness.start();
        assertTrue(((ImageView) home.current().findViewById(R.id.img)).getDrawable() instanceof GradientDrawable);
        home.waitFor(MainActivity.class, 30000);
        JsonObject served = AppHarness.catalogue().getAsJsonObject("advert");
        assertTrue(home.waitUntil(() -> {
            try {
                String key = new JsonParser().parse(Files.readString(adTxt.toPath())).getAsJsonObject().get("advertKey").getAsString();
                return new File(ads, key).length() > 0;
            } catch (Exception notYet) {
                return false;
            }
        }, 20000));
        JsonObject ad = new JsonParser().parse(Files.readString(adTxt.toPath())).getAsJsonObject();
        assertEquals(served.get("offlineTime").getAsString(), ad.get("offlineTime").getAsString());
        assertEquals(1, ad.get("fileType").getAsInt());
        Bitmap stored = BitmapFactory.decodeFile(new File(ads, ad.get("advertKey").getAsString()).getPath());

        Drawable shown = splash();
        assertTrue(shown instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) shown).getBitmap();
        assertEquals(1280, b.getWidth());
        assertTrue(stored.sameAs(b));

        ad.addProperty("offlineTime", "2001-01-01 00:00:00");
        Files.write(adTxt.toPath(), ad.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(splash() instanceof GradientDrawable);
    }
}
