/*
 * Queries the device's PackageManager for installed packages and filters them by the FLAG_SYSTEM
 * bit. Results come back as raw PackageInfo lists, as NativeApp records (label, package name,
 * version, saved icon), or as two such lists wrapped in a Transport. Other helpers answer single
 * questions: whether a package is installed, whether a given version still needs installing, and
 * the calling app's own version name and code. isHasInstalled and isNeedInstall both go through
 * getNativePackageInfoList with system apps included, so each call rescans every installed
 * package.
 */
package com.quatetor.appstore.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.servercontrol.utils.NativeApp;
import com.quatetor.servercontrol.utils.Transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and takes the Context it needs, reading the package list fresh on each
 * call.
 */
public class PackageUtil {

    /**
     * Keeps only packages whose FLAG_SYSTEM bit is clear. The mask yields either 0 or the flag, so
     * the <= 0 test keeps exactly the non-system ones; each kept name is logged.
     */
    public static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = (PackageInfo) packlist.get(i);
            // 判断是否为非系统预装的应用
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                Log.i("AllApps", pak.packageName);
                packageInfos.add(pak);
            }
        }
        return packageInfos;
    }

    /**
     * Returns ApplicationInfo rather than PackageInfo and includes system apps.
     * GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled with their data kept.
     */
    public static List<ApplicationInfo> getAllApplications(Context context) {
        List<ApplicationInfo> installedAppList = context.getApplicationContext().getPackageManager()
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        return installedAppList;
    }

    /**
     * Keeps system packages minus any whose name is in hideList; a null or empty hideList hides
     * nothing. For example, hideList ["com.a"] drops com.a and keeps every other system package.
     */
    public static List<PackageInfo> getSystemPackageInfos(Context context, List<String> hideList) {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = (PackageInfo) packlist.get(i);
            // 判断是否为系统预装的应用
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (hideList != null && hideList.size() > 0) {
                    if (!hideList.contains(pak.packageName)) {
                        packageInfos.add(pak);
                    }
                } else {
                    packageInfos.add(pak);
                }
            }
        }
        for (int i = 0; i < packlist.size() - 1; i++) {
            for (int j = packlist.size() - 1; j > i; j--) {
                if (packlist.get(j).equals(packlist.get(i))) {
                    packlist.remove(j);
                }
            }
        }
        return packageInfos;
    }
    
    /**
     * Same as getSystemPackageInfos but for packages with FLAG_SYSTEM clear. The hideList rule is
     * the same: null or empty hides nothing, otherwise listed names are skipped.
     */
    public static List<PackageInfo> getUserPackageInfos(Context context, List<String> hideList) {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = (PackageInfo) packlist.get(i);
            // 判断是否为非系统预装的应用
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (hideList != null && hideList.size() > 0) {
                    if (!hideList.contains(pak.packageName)) {
                        packageInfos.add(pak);
                    }
                } else {
                    packageInfos.add(pak);
                }
            }
        }
        for (int i = 0; i < packlist.size() - 1; i++) {
            for (int j = packlist.size() - 1; j > i; j--) {
                if (packlist.get(j).equals(packlist.get(i))) {
                    packlist.remove(j);
                }
            }
        }
        return packageInfos;
    }
    
    /**
     * Returns true only once startActivity has been called. Any exception, including the
     * NameNotFoundException getPackageInfo throws for a package that is not installed, is printed
     * and yields false.
     */
    public static boolean StartAppByPackage(Context context, String packageName) {
        boolean success = false;
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pi = pManager.getPackageInfo(packageName, 0);
            // No category is set, so any ACTION_MAIN activity of the package can match; the first
            // entry of the result is the one launched.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
            // A null or empty result means the package has no MAIN activity, so return false
            // before reading the list.
            if (apps == null || apps.size() == 0) {
                return false;
            }

            ResolveInfo ri = (ResolveInfo) apps.iterator().next();
            if (ri != null) {
                String packageName1 = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // An explicit ComponentName sends the launch to exactly the resolved activity
                // instead of resolving the intent again.
                ComponentName cn = new ComponentName(packageName1, className);
                intent.setComponent(cn);
                context.startActivity(intent);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Builds a NativeApp for every installed package and sorts it into one of two lists handed to
     * a Transport. Each icon is saved through CommonUtil.iconSave under "<label>.png" before the
     * system check, so this runs even for packages that end up in neither list.
     */
    public static Transport getNativeApp(Context context) {
        ArrayList<NativeApp> appList = new ArrayList<NativeApp>();
        ArrayList<NativeApp> appSysList = new ArrayList<NativeApp>();
        Transport transport = new Transport();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            NativeApp tmpInfo = new NativeApp();
            tmpInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            tmpInfo.packageName = packageInfo.packageName;
            tmpInfo.versionName = packageInfo.versionName;
            tmpInfo.versionCode = packageInfo.versionCode;

            tmpInfo.appIcon = CommonUtil.iconSave(
                    packageInfo.applicationInfo.loadIcon(context.getPackageManager()), tmpInfo.getAppName().trim()
                            + ".png");
            // total is the count of all installed packages, not of either output list; for
            // example, 120 installed packages put 120 on every record.
            tmpInfo.total = packages.size();
            // 非系统应用放入appList，可启动的系统应用放入appSysList
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(tmpInfo);
            } else {
                PackageManager packageManager = context.getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, so such system packages are left out of both lists.
                Intent intent = packageManager.getLaunchIntentForPackage(tmpInfo.packageName);
                if (intent != null) {
                    appSysList.add(tmpInfo);
                }
            }
        }
        transport.setAppSysInfoList(appSysList);
        transport.setAppInfoList(appList);
        return transport;
    }

    /**
     * 获取当前安装的应用包的信息
     * @param isContainsSystemApp  是否包含系统的应用
     * @return List<PackageInfo> 当前安装的应用包的信息
     */
    public static List<PackageInfo> getNativePackageInfoList(Context context, boolean isContainsSystemApp){
        // Non-system packages are always kept and system ones only when isContainsSystemApp is
        // true, so true gives every installed package.
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = (PackageInfo) packlist.get(i);
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageInfos.add(pak);
            } else {
                // 包含系统应用
                if (isContainsSystemApp) {
                    packageInfos.add(pak);
                }
            }
        }
        // Clearing packlist leaves the result intact, because packageInfos is a separate list
        // holding its own references.
        packlist.clear();
        return packageInfos;
    }
    
    
    /**
     * Same NativeApp mapping as getNativeApp, returned as one flat list. With isContainsSystemApp
     * true it holds every package, otherwise only those with FLAG_SYSTEM clear; icons are saved
     * for every package before the filter.
     */
    public static List<NativeApp> getNativeAppList(Context context, boolean isContainsSystemApp) {
        ArrayList<NativeApp> appList = new ArrayList<NativeApp>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            NativeApp tmpInfo = new NativeApp();
            tmpInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            tmpInfo.packageName = packageInfo.packageName;
            tmpInfo.versionName = packageInfo.versionName;
            tmpInfo.versionCode = packageInfo.versionCode;

            tmpInfo.appIcon = CommonUtil.iconSave(
                    packageInfo.applicationInfo.loadIcon(context.getPackageManager()), tmpInfo.getAppName().trim()
                            + ".png");
            tmpInfo.total = packages.size();
            // 不包含系统应用时只显示非系统应用
            if (isContainsSystemApp) {
                appList.add(tmpInfo);
            } else {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appList.add(tmpInfo);
                }
            }
        }
        
        return appList;
    }
    
    /**
     * 判断传入的包是否已经安装
     */
    public static boolean isHasInstalled(String pkg, Context context) {
        // Returns false for a null or empty pkg or an empty package list. Otherwise it scans all
        // installed packages, system ones included, and stops at the first exact name match.
        boolean isExist = false;
        List<PackageInfo> packageInfos = getNativePackageInfoList(context, true);
        if (packageInfos != null && packageInfos.size() > 0 && !TextUtils.isEmpty(pkg)) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (pkg.equals(packageInfos.get(i).packageName)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    
    /**
     * Starts from true and turns false only when an installed package with this name has a
     * versionCode at least the requested one. For example, installed 5 and requested 6 gives true,
     * while installed 6 or 7 gives false; not installed, or an empty name, also gives true.
     */
    public static boolean isNeedInstall(String packageName, int versionCode, Context context) {
        boolean needInstall = true;
        List<PackageInfo> packageInfos = getNativePackageInfoList(context, true);
        if (packageInfos != null && packageInfos.size() > 0 && !TextUtils.isEmpty(packageName)) {
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo != null && packageInfo.packageName.equals(packageName)) {
                    if (packageInfo.versionCode >= versionCode) {
                        needInstall = false;
                        Log.d("PacageUtil", "isNeedInstallInstalled false packageName=" + packageName + " versionCode="
                                + versionCode);
                        break;
                    }
                }
            }
        }
        return needInstall;
    }
    
    /**
     * 得到 程序的版本信息
     */

    public static String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // Reads the calling app's own versionName; a NameNotFoundException from getPackageInfo
        // reaches the caller through throws Exception.
        String version = packInfo.versionName;
        return version;
    }
    
    public static String getVersionNo(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // The int versionCode becomes a string by concatenation, so 42 becomes "42".
        String version = packInfo.versionCode + "";
        return version;
    }
}
