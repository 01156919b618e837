package com.quatetor.servercontrol.utils;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:  参数对象
 */
public class Transport implements Serializable {
    /**
     * Serializable works only if every NativeApp in the lists is itself Serializable. Without a
     * serialVersionUID, adding or removing fields changes the default ID and breaks reading older
     * serialized data.
     */
    private String key;
    private String content;
    // app List
    private List<NativeApp> appInfoList;
    // app sys List
    private List<NativeApp> appSysInfoList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<NativeApp> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<NativeApp> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<NativeApp> getAppSysInfoList() {
        return appSysInfoList;
    }

    public void setAppSysInfoList(List<NativeApp> appSysInfoList) {
        this.appSysInfoList = appSysInfoList;
    }

    @Override
    public String toString() {
        // Both lists are printed in full, so the output grows with the number of apps.
        return "Transport{" +
                "key='" + key + '\'' +
                ", content='" + content + '\'' +
                ", appInfoList=" + appInfoList +
                ", appSysInfoList=" + appSysInfoList +
                '}';
    }
}
