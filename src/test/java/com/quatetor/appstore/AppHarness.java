package com.quatetor.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatetor.appstore.activity.InitActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric as Android would: the launcher intent starts InitActivity, every activity the
 * app starts is created on top (the one below pauses and stops), a finished one is destroyed and the one below
 * comes back with its result. The main looper's clock moves with real time, since the app's background
 * threads sleep in real time. System.exit from the app is turned into {@link ExitCalled} and counted.
 */
public class AppHarness {

    public static final int STEP_MS = 50;

    /** Thrown instead of leaving the JVM when the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
        ExitCalled() {
            super("System.exit");
        }
    }

    public static volatile int exits;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("com.quatetor.") && !e.getClassName().startsWith(AppHarness.class.getName())) {
                        exits++;
                        throw new ExitCalled();
                    }
                }
            }
        });
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (system installer, uninstaller, launched apps...) the app started, in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the app from its launcher, as a new user would. */
    public static AppHarness start() {
        AppHarness h = new AppHarness();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), InitActivity.class.getName());
        h.open(launch);
        return h;
    }

    /** Starts the app and runs it until MainActivity is in front. */
    public static AppHarness startToHome() {
        AppHarness h = start();
        h.waitFor(com.quatetor.appstore.activity.MainActivity.class, 30000);
        h.run(3000);
        return h;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The box's network goes down (false) or comes up (true): ConnectivityManager's active network, and the app's
     * HTTP client (HttpUtil's, which this JVM could still use to reach the stand-in) is sent to a closed port.
     */
    public static void network(boolean up) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_ETHERNET, 0,
                true, android.net.NetworkInfo.State.CONNECTED) : null);
        try {
            java.lang.reflect.Field f = com.quatetor.appstore.utils.HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            com.loopj.android.http.AsyncHttpClient client = (com.loopj.android.http.AsyncHttpClient) f.get(null);
            if (up) {
                client.getHttpClient().getParams().removeParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY);
            } else {
                client.setProxy("127.0.0.1", 9);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the app's own toasts (CustomerToast: R.id.text) shown so far. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (android.widget.Toast t : shadowOf(app()).getShownToasts()) {
            View text = t.getView() == null ? null : t.getView().findViewById(R.id.text);
            if (text instanceof android.widget.TextView) {
                out.add(((android.widget.TextView) text).getText().toString());
            }
        }
        return out;
    }

    /** Waits up to timeoutMs for a toast with this text among those shown after the first {@code from}. */
    public boolean waitToast(int from, String text, long timeoutMs) {
        return waitUntil(() -> {
            List<String> t = toasts();
            return t.subList(Math.min(from, t.size()), t.size()).contains(text);
        }, timeoutMs);
    }

    /** Installs another app (version 1.0): a system app if asked, with a MAIN/LAUNCHER activity <pkg>.Main if asked. */
    public static void installApp(String pkg, String label, boolean system, boolean launcher) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.versionCode = 1;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? android.content.pm.ApplicationInfo.FLAG_SYSTEM : 0;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        if (launcher) {
            android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** A TV box has no touch screen: windows opened after this are out of touch mode, so D-pad focus reaches all focusable views. */
    public static void noTouch() {
        try {
            ((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                    .getMethod("getInstrumentation").invoke(null)).setInTouchMode(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a package broadcast (e.g. PACKAGE_ADDED after an install) with data "package:<pkg>", as Android does.
     * Robolectric registers the manifest's receivers without the {@code <data android:scheme="package"/>} of their
     * filters, so that scheme is put back first on the filters of the receivers the manifest declares for it.
     */
    public static void packageBroadcast(String action, String pkg) {
        Intent intent = new Intent(action, android.net.Uri.parse("package:" + pkg));
        for (android.content.pm.ResolveInfo r : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
                if (w.broadcastReceiver.getClass().getName().equals(r.activityInfo.name) && w.intentFilter.hasAction(action)
                        && !w.intentFilter.hasDataScheme("package")) {
                    w.intentFilter.addDataScheme("package");
                }
            }
        }
        app().sendBroadcast(intent);
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    public ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** One step: the main looper runs what is due within STEP_MS, started activities open, finished ones close. */
    public void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        settle();
    }

    private void settle() {
        for (int guard = 0; guard < 20; guard++) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && app().getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
                continue;
            }
            if (next != null) {
                outside.add(next);
            }
            boolean closed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                Activity a = c.get();
                if (a.isFinishing() || a.isDestroyed()) {
                    stack.remove(i);
                    closed = true;
                    if (!a.isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> back = top();
                    if (i == stack.size() && back != null) {
                        ShadowActivity sa = shadowOf(a);
                        try {
                            shadowOf(back.get()).receiveResult(a.getIntent(), sa.getResultCode(), sa.getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without startActivityForResult
                        }
                        back.restart().resume();
                    }
                }
            }
            if (!closed) {
                return;
            }
        }
    }

    public void run(long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            step();
        }
    }

    public boolean waitUntil(BooleanSupplier done, long timeoutMs) {
        for (long t = 0; t < timeoutMs; t += STEP_MS) {
            if (done.getAsBoolean()) {
                return true;
            }
            step();
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        if (!waitUntil(() -> cls.isInstance(current()), timeoutMs)) {
            throw new AssertionError("no " + cls.getSimpleName() + " in front, but " + current());
        }
        return (T) current();
    }

    /** A key press (down and up) on the activity in front, then one step. */
    public void key(int keyCode) {
        Activity a = current();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /**
     * A D-pad press as the window delivers it (as Android's view root does): it leaves touch mode, and when neither
     * the views nor the activity take a direction key, focus moves that way; then one step.
     */
    public void dpad(int keyCode) {
        Activity a = current();
        View decor = a.getWindow().getDecorView();
        View was = decor.findFocus();
        if (decor.isInTouchMode()) {
            if (was == null) {
                decor.requestFocusFromTouch(); // the first key only leaves touch mode and focuses the first view
                step();
                return;
            }
            was.requestFocusFromTouch();
        }
        boolean taken = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int dir = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = a.getWindow().getDecorView().findFocus();
        if (!taken && dir != 0 && focused != null) {
            View next = focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /** A click on a view, then one step. */
    public void click(View v) {
        v.performClick();
        step();
    }

    /** GET of a stand-in server path on https://c.appstore.example (e.g. /stub/uploads). */
    public static String stub(String path) {
        try (InputStream in = new URL("https://c.appstore.example" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in server's data file (stubs/server/catalogue.json). */
    public static JsonObject catalogue() {
        try {
            return new JsonParser().parse(new String(java.nio.file.Files.readAllBytes(
                    new File("stubs/server/catalogue.json").toPath()), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity in front into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
