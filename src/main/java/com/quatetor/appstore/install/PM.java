package com.quatetor.appstore.install;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.utils.LogUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 静默安装: through a PackageInstaller session, which installs without asking only for a host
 * holding INSTALL_PACKAGES (system-signed). Without it the result is INSTALL_NOT_ALLOWED and the
 * caller opens the system installer.
 */
public class PM {

    private static final int INSTALL_SUCCEEDED = 1;
    private static final int INSTALL_NOT_ALLOWED = -890106;
    private static final int INSTALL_FAILED = -1;

    private static final String ACTION_INSTALL_RESULT = "com.quatetor.appstore.install.RESULT";

    private static PM instance;
    private int sessionCount = 0;

    private PM() {
    }

    public static synchronized PM getInstance() {
        if (instance == null) {
            instance = new PM();
        }
        return instance;
    }

    public void installPackage(String apkPath, IInstallerCallback callback) {
        Context context = MyApplication.appContext;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("PM installPackage no INSTALL_PACKAGES " + apkPath);
            callback.finishInstall(INSTALL_NOT_ALLOWED);
            return;
        }
        try {
            installBySession(context, apkPath, callback);
        } catch (Exception e) {
            LogUtil.e("PM installPackage failed " + apkPath + " " + e);
            callback.finishInstall(INSTALL_FAILED);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void installBySession(Context context, String apkPath, final IInstallerCallback callback) throws Exception {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            InputStream in = new FileInputStream(apkPath);
            OutputStream out = session.openWrite("base.apk", 0, -1);
            try {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                session.fsync(out);
            } finally {
                in.close();
                out.close();
            }
            String action = ACTION_INSTALL_RESULT + "." + (++sessionCount);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    ctx.unregisterReceiver(this);
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    LogUtil.d("PM install status=" + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    if (status == PackageInstaller.STATUS_SUCCESS) {
                        callback.finishInstall(INSTALL_SUCCEEDED);
                    } else if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        callback.finishInstall(INSTALL_NOT_ALLOWED);
                    } else {
                        callback.finishInstall(-100 - status);
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent pi = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(action).setPackage(context.getPackageName()), flags);
            session.commit(pi.getIntentSender());
        } catch (Exception e) {
            session.abandon();
            throw e;
        } finally {
            session.close();
        }
    }
}
