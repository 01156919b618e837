package com.quatetor.servercontrol.utils;

import java.io.Serializable;

/**
 * @Description: 本地应用信息
 */
public class NativeApp implements Serializable {

    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    // 图标路径，相对外部存储根目录，如 /amt/http/<label>.png
    public String appIcon;
    // 已安装应用总数
    public int total;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public String toString() {
        return "NativeApp{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", appIcon='" + appIcon + '\'' +
                ", total=" + total +
                '}';
    }
}
