package com.quatetor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.downloadnew.DownloadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Background work after the start, from the stand-in's data: the forced update (forcedUpdates 1, installed
 * version older) is downloaded to the forced folder and installed, the sycinfo forced-install app is downloaded
 * and installed, the installed package of the forced-uninstall list is uninstalled. No silent install or su here:
 * the system installer and uninstaller are asked; when the installer reports the new package, the files go.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedBackgroundWorkTest {

    private static Intent find(AppHarness h, String action, String dataEnd) {
        for (Intent i : h.outside) {
            if (action.equals(i.getAction()) && i.getData().toString().endsWith(dataEnd)) {
                return i;
            }
        }
        return null;
    }

    /** What the system installer does once the user confirmed: the new version is there, PACKAGE_ADDED goes out. */
    private static void installed(JsonObject app) {
        PackageInfo p = new PackageInfo();
        p.packageName = app.get("packageName").getAsString();
        p.versionCode = app.get("versionCode").getAsInt();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(AppHarness.app().getPackageManager()).installPackage(p);
        AppHarness.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, p.packageName);
    }

    @Test
    public void forcedUpdateInstallUninstall() {
        JsonObject cat = AppHarness.catalogue();
        Map<Integer, JsonObject> apps = new HashMap<>();
        JsonObject forcedUpdate = null, manualUpdate = null;
        for (JsonElement e : cat.getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            apps.put(a.get("id").getAsInt(), a);
            if (a.has("forcedUpdates") && a.get("forcedUpdates").getAsInt() == 1) {
                forcedUpdate = forcedUpdate == null ? a : forcedUpdate;
            } else if (manualUpdate == null && a.get("id").getAsInt() != cat.getAsJsonArray("forcedInstall").get(0).getAsInt()) {
                manualUpdate = a;
            }
        }
        JsonObject forcedInstall = apps.get(cat.getAsJsonArray("forcedInstall").get(0).getAsInt());
        String uninstall = cat.getAsJsonArray("forcedUninstall").get(0).getAsString();
        AppHarness.installApp(forcedUpdate.get("packageName").getAsString(), "old", false, false);
        AppHarness.installApp(manualUpdate.get("packageName").getAsString(), "old", false, false);
        AppHarness.installApp(uninstall, "old", false, false);

        AppHarness h = AppHarness.startToHome();
        String updatePkg = forcedUpdate.get("packageName").getAsString(), installPkg = forcedInstall.get("packageName").getAsString();
        assertTrue(h.waitUntil(() -> find(h, Intent.ACTION_VIEW, "_" + updatePkg + ".apk") != null
                && find(h, Intent.ACTION_VIEW, "_" + installPkg + ".apk") != null
                && find(h, Intent.ACTION_DELETE, ":" + uninstall) != null, 20000));
        // the MD5-checked file of each (named <md5>_<pkg>.apk by the stand-in)
        File update = new File(find(h, Intent.ACTION_VIEW, "_" + updatePkg + ".apk").getData().getPath());
        File install = new File(find(h, Intent.ACTION_VIEW, "_" + installPkg + ".apk").getData().getPath());
        assertEquals(new File(FileManager.FORCEDPATH).getAbsolutePath(), update.getParent());
        assertEquals(new File(FileManager.FILEPATH).getAbsolutePath(), install.getParent());
        assertTrue(update.exists() && install.exists());
        assertEquals("application/vnd.android.package-archive", find(h, Intent.ACTION_VIEW, "_" + installPkg + ".apk").getType());
        // an update not marked forced is only offered (download manager), nothing installs it
        assertNull(find(h, Intent.ACTION_VIEW, "_" + manualUpdate.get("packageName").getAsString() + ".apk"));
        assertEquals(3, h.outside.size());

        installed(forcedUpdate);
        installed(forcedInstall);
        h.run(500);
        assertFalse(update.exists());
        assertFalse(install.exists());
        assertTrue(DownloadManager.getInstance().getDownloadInfoList().isEmpty());
    }
}
