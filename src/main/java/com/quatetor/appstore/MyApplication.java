/*
 * Sets up process-wide state when the app starts: a static handle to itself and its context, a
 * crash handler, channel and OTT settings read from manifest meta-data, the image loader and the
 * xUtils library, then a tracking state check. It also keeps a list of open activities, at most
 * one per simple class name. Activities register with addActivity, and the close and remove
 * methods look them up by that name. A local HTTP server on port 8083 serves external storage plus
 * icon files gathered from the Transport, which setNativeApp must load first. On an uncaught
 * exception it pauses pending downloads, deletes forced .apk files and exits the process.
 */
package com.quatetor.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.appstore.activity.AllAppActivity;
import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.config.Config;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.DownloadManager;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.servercontrol.http.NanoHTTPD;
import com.quatetor.servercontrol.utils.NativeApp;
import com.quatetor.servercontrol.utils.Transport;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.xsj.crasheye.Crasheye;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Both statics are assigned at the start of onCreate and stay null before it runs, so getApp
     * returns null that early.
     */
    public static Context appContext;
    public static MyApplication application;

    /**
     * Created lazily by addActivity and has no synchronization; checkActivity keeps at most one
     * entry per simple class name.
     */
    private List<Activity> activityList;

    public static final int SERVER_PORT_8083 = 8083;
    /**
     * Static, so stopHttpServer stops whichever server startHttpServer created last.
     */
    public static NanoHTTPD httpServer;

    /* 本地应用信息 */
    private Transport transport;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MyApplication------------------------------------------------oncreate");
        application = this;
        appContext = this.getApplicationContext();
        // Makes uncaughtException below run for a crash on any thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(this);
        closeActivityByName(DetailActivity.class.getSimpleName());
        closeActivityByName(AllAppActivity.class.getSimpleName());

        ActivityLog.context = this.getApplicationContext();

        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
        getConfigValue();
        initImageLoader(getApplicationContext());
        initX();

        DataController.getInstance().checkState();
    }


    /**
     * Reads two meta-data entries in separate try blocks, so a failure in one does not affect the
     * other. If the meta-data bundle is missing, the resulting exception sets the channel to
     * CHANNEL_MASTER and ISOTT to true. If only a key is absent, getString gives a null channel
     * and getBoolean gives false without any exception.
     */
    private void getConfigValue() {
        try {
            ApplicationInfo ai = getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = null;
            Bundle bundle = ai.metaData;
            value = bundle.getString("APPSTORE_CHANNEL");
            LogUtil.d("getConfigValue channelId==" + value);
            DataCenter.getInstance().setChannelId(value);

        } catch (Exception e) {
            e.printStackTrace();
            DataCenter.getInstance().setChannelId("CHANNEL_MASTER");
        }
        try {
            ApplicationInfo ai = getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            boolean v = false;
            Bundle bundle = ai.metaData;
            v = bundle.getBoolean("APPSTORE_ISOTT");
            Config.ISOTT = v;
            LogUtil.d("getConfigValue Config.ISOTT=" + Config.ISOTT);
        } catch (Exception e) {
            Config.ISOTT = true;
        }
    }

    /**
     * Must run before startHttpServer; while transport is null the server gets an empty icon list.
     */
    public void setNativeApp() {
        this.transport = PackageUtil.getNativeApp(application);
    }

    public static MyApplication getApp() {
        return application;
    }

    public Context getMyContext() {
        return getApplicationContext();
    }

    public void initX() {
        LogUtil.e("initX-------1");
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }

    /**
     * Images load with a 10 s connect and 60 s read timeout. In memory they are decoded at most
     * 860x500 and kept in a 2 MB LRU cache. On disk they go to an UnlimitedDiskCache under the
     * app's own cache directory. LIFO order serves the most recently requested image first.
     */
    private void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "amt/appstore/cache/images");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .imageDownloader(
                        new BaseImageDownloader(context, 10 * 1000, 60 * 1000))
                .memoryCacheExtraOptions(860, 500)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(3 * 1024 * 1024)
                        // You can pass your own memory cache
                        // implementation/你可以通过自己的内存缓存实现
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Downloads in either of the two states below are paused before the process dies. Then every
     * .apk file under FileManager.FORCEDPATH is deleted, and System.exit ends the process with
     * status 0.
     */
    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        Log.i("MyApplication", "MyApplication uncaughtException");
        List<DownItem> list = DataCenter.getInstance().getDownList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DownItem downItem = list.get(i);
                // 1: 下载中, 0: 等待中
                if (downItem.getState() == 1 || downItem
                        .getState() == 0) {
                    DownloadManager.getDownManager().pauseTask(downItem);
                }
            }
        }
        FileManager.deleteFile(FileManager.FORCEDPATH, ".apk");
        System.exit(0);
        Intent intent = new Intent(this, InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Collects each non-empty icon path from both the app and system app lists of transport,
     * casting each element to NativeApp, and passes them to the server alongside the external
     * storage root. An IOException, such as port 8083 already being bound, is only logged and
     * leaves httpServer unchanged.
     */
    public void startHttpServer() {
        try {
            List<File> myUrls = new ArrayList<File>();
            if (transport != null) {
                if (transport.getAppInfoList() != null) {
                    for (int i = 0; i < transport.getAppInfoList().size(); i++) {
                        if (!TextUtils.isEmpty(((NativeApp) transport.getAppInfoList().get(i))
                                .getAppIcon())) {
                            myUrls.add(new File(((NativeApp) transport.getAppInfoList().get(i))
                                    .getAppIcon()));
                        }
                    }
                }
                if (transport.getAppSysInfoList() != null) {
                    for (int i = 0; i < transport.getAppSysInfoList().size(); i++) {
                        if (!TextUtils.isEmpty(((NativeApp) transport.getAppSysInfoList().get(i))
                                .getAppIcon())) {
                            myUrls.add(new File(((NativeApp) transport.getAppSysInfoList().get(i))
                                    .getAppIcon()));
                        }
                    }
                }
            }
            File mWWWRoot = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath())
                    .getAbsoluteFile();
            httpServer = new NanoHTTPD(SERVER_PORT_8083, mWWWRoot, myUrls);

            Log.i("HTTPD", "************************************************start http server");
        } catch (IOException ioe) {
            Log.e("HTTPD", "************************************************Couldn't start server:\n" + ioe);
        }
    }

    /**
     * Does nothing when no server has been created.
     */
    public void stopHttpServer() {
        if (httpServer != null) {
            httpServer.stop();
        }
    }

    /**
     * Appends ac only when checkActivity accepts it. For example, with one MainActivity already
     * listed, a second MainActivity instance is ignored and the first one stays tracked.
     */
    public void addActivity(Activity ac) {
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        if (checkActivity(ac)) {
            activityList.add(ac);
        }
    }

    /**
     * Finishes and untracks only the first activity whose simple class name equals clsName, then
     * returns. A null or empty name or an empty list does nothing.
     */
    public void closeActivityByName(String clsName) {
        if (activityList == null || activityList.size() <= 0
                                || TextUtils.isEmpty(clsName)){
            return ;
        }
        for (int i = 0; i < activityList.size(); i++) {
            Activity iActivity = activityList.get(i);
            if (iActivity != null){
                String iClass = iActivity.getClass().getSimpleName();
                if (clsName.equals(iClass)){
                    LogUtil.d("closeActivityByName--------->clsName="+clsName+"________iClass="+iClass);
                    iActivity.finish();
                    activityList.remove(i);
                    return;
                }
            }
        }

    }

    /**
     * Uses the same lookup as closeActivityByName, but finishing is optional, so a caller can
     * untrack an activity without finishing it.
     */
    public void removeActivityByName(String clsName,boolean finish) {
        if (activityList == null || activityList.size() <= 0
                || TextUtils.isEmpty(clsName)){
            return ;
        }
        for (int i = 0; i < activityList.size(); i++) {
            Activity iActivity = activityList.get(i);
            if (iActivity != null){
                String iClass = iActivity.getClass().getSimpleName();
                if (clsName.equals(iClass)){
                    LogUtil.d("removeActivityByName--------->clsName="+clsName+"________iClass="+iClass);
                    if (finish){
                        iActivity.finish();
                    }
                    activityList.remove(i);
                    return;
                }
            }
        }

    }

    /**
     * Returns false when the list is null, when ac is null on a non-empty list, or when any entry
     * is null or shares ac's simple class name. An empty list accepts any activity.
     */
    private boolean checkActivity(Activity ac) {
        boolean success = false;
        if (activityList != null) {
            if (activityList.size() <= 0) {
                success = true;
            } else {
                if (ac != null) {

                    success = true;
                    for (Activity iActivity : activityList) {
                        if (iActivity == null
                                || iActivity.getClass().getSimpleName()
                                        .equals(ac.getClass().getSimpleName())) {
                            success = false;
                            break;
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Finishes every tracked activity except those whose simple name equals exceptActivity, then
     * clears the whole list. The excepted activity therefore keeps running but is no longer
     * tracked. A null exceptActivity matches nothing, so all tracked activities are finished.
     */
    public void closeAllActivity(String exceptActivity) {
        if (activityList != null && activityList.size() > 0) {
            for (Activity iActivity : activityList) {
                if (iActivity != null) {
                    String clsName = iActivity.getClass().getSimpleName();
                    if (!clsName.equals(exceptActivity)) {
                        LogUtil.d("closeActivity--------------->"+clsName);
                        iActivity.finish();
                    }
                }
            }
            activityList.clear();
        }
    }
    /**
     * Returns the live list rather than a copy, and null until the first addActivity.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }
}
