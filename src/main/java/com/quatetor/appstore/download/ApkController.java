package com.quatetor.appstore.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.install.IInstallerCallback;
import com.quatetor.appstore.install.PM;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.widgets.CustomerToast;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

public class ApkController {
    public static final int INSTALL_STATE_FAILED = 0;// 安装失败状态
    public static final int INSTALL_STATE_SUCCESS = 1;// 安装成功状态
    public static final int INSTALL_STATE_NORMAL = -1;// 无安装返回值，即调系统接口

    private static ApkController controller = null;

    private ApkController() {
    }

    public static ApkController getInstance() {
        if (controller == null) {
            controller = new ApkController();
        }
        return controller;
    }
    public interface IApkInstallController {
        public void onSuccess();
        public void onFailed(int error);
    }
    public void install(final String apkPath, final Context context, final IApkInstallController listener) {
        PM.getInstance().installPackage(apkPath, new IInstallerCallback(){
                @Override
                public void finishInstall(int result) {
                    if (result == 1) {// 静默安装成功
                        FileManager.deleteFile(apkPath);
                        FileManager.deleteFile(apkPath + ".cfg");
                        LogUtil.i("ApkController", "install success by root 静默安装成功:" + apkPath);
                        if(listener!=null){
                            listener.onSuccess();
                        }
                    } else if (result == -890106) {// 没有root权限，使用普通安装
                        File file = new File(apkPath);
                        if (!file.exists()) {
                            LogUtil.i("ApkController", "install by noroot file not exist :" + apkPath);
                            return;
                        }
                        LogUtil.i("ApkController", "install by Noroot 没有权限，使用普通安装:" + apkPath);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        FileManager.deleteFile(apkPath);
                        FileManager.deleteFile(apkPath + ".cfg");
                        LogUtil.i("ApkController", "install failed by root 静默安装失败:" + result + "__________" + apkPath);
                        if(listener!=null){
                        	listener.onFailed(result);
                        }
                    }
                }
            });
    }


    public boolean uninstall(String packageName, Context context) {
        boolean isClient = clientUninstall(packageName, context);
        if (!isClient) {
            LogUtil.i("ApkController", "uninstall normal packageName=" + packageName);
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        }
        return true;
    }

    private boolean hasRootPerssion() {
        PrintWriter PrintWriter = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            PrintWriter = new PrintWriter(process.getOutputStream());
            PrintWriter.flush();
            PrintWriter.close();
            int value = process.waitFor();
            return returnResult(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    private boolean clientUninstall(String packageName, Context context) {
        LogUtil.i("ApkController", "clientUninstall packageName=" + packageName);
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            return clientUninstallImpl(packageName, context);
        } catch (Exception e) {
            LogUtil.i("ApkController", "clientUninstall 静默卸载授权失败");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    private boolean clientUninstallImpl(String packageName, Context context) {
        Process process = null;
        LogUtil.i("ApkController", "clientUninstall----clientUninstallImpl packageName=" + packageName);
        try {
            // 包名作为单独参数传入，避免被拆分成额外的命令参数
            process = Runtime.getRuntime().exec(new String[] {"pm", "uninstall", packageName});
            int value = process.waitFor();
            boolean success = returnResult(value);
            if (success) {
                CustomerToast.showToast(context, "卸载中，请等待...");
            }
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    public boolean startApp(Context context, String packageName) {
        LogUtil.i("ApkController", "startApp");
        PackageManager packagemanager = context.getPackageManager();
        Intent intent = packagemanager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private boolean returnResult(int value) {
        if (value == 0) {
            return true;
        } else if (value == 1) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 卸载待卸载列表中本地已经安装的应用
     */
    public void uninstallSilentApp(Context context) {
        DataCenter dataCenter = DataCenter.getInstance();
        List<String> uninstallList = dataCenter.getUninstallList();
        LogUtil.d("PollingService", "uninstallSilentApp begin " + (uninstallList != null));
        if (uninstallList != null) {
            List<PackageInfo> pakList = PackageUtil.getAllApps(context);
            for (int i = 0; i < uninstallList.size(); i++) {
                String uninstallPak = uninstallList.get(i);
                LogUtil.d("PollingService", "uninstallSilentApp uninstallPak == " + uninstallPak);
                for (int j = 0; j < pakList.size(); j++) {
                    PackageInfo pak = pakList.get(j);
                    LogUtil.d("PollingService", "uninstallSilentApp pak == " + pak);
                    if (uninstallPak.equals(pak.packageName)) {
                        uninstall(uninstallList.get(i), context);
                        LogUtil.d("PollingService", "uninstallSilentApp packageName == " + pak.packageName);
                    }
                }
            }
        }
    }
}
