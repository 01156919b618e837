package com.quatetor.appstore;

import com.quatetor.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh), not part of the test run: starts the app from its launcher in
 * Robolectric, runs it until the home screen shows (or, with the stand-in set to "disabled", the blocking
 * dialog) and writes a picture of the screen to target/screens/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppHarness h = AppHarness.start();
        h.waitUntil(() -> h.current() instanceof MainActivity, 30000);
        h.run(4000);
        System.out.println("screen of " + h.current().getClass().getSimpleName() + ": "
                + h.screenshot("app").getAbsolutePath());
    }
}
