/*
 * Common envelope for one report: device MAC, model, Android release, store version, a type string
 * and a generic payload. AmtDataUtil fills it through the setters, and Gson turns the field names,
 * underscores included, into the JSON keys sent to the server, so renaming a field changes the
 * wire format.
 */
package com.quatetor.appstore.amtdatareport;

/**
 * 上报的公共基础数据
 */
public class BaseAmtData<T> {
    /**
     * 设备mac
     */
    private String dev_mac;

    /**
     * 设备型号
     */
    private String dev_model;

    /**
     * Android版本
     */
    private String os_version;

    /**
     * appstore 版本
     */
    private String appstore_version;

    /**
     * 数据类型（如，卸载软件=app_uninstall）
     */
    private String data_type;

    /**
     * 上报数据的实体类
     */
    private T data_info;

    public String getDev_mac() {
        return dev_mac;
    }

    public void setDev_mac(String dev_mac) {
        this.dev_mac = dev_mac;
    }

    public String getDev_model() {
        return dev_model;
    }

    public void setDev_model(String dev_model) {
        this.dev_model = dev_model;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAppstore_version() {
        return appstore_version;
    }

    public void setAppstore_version(String appstore_version) {
        this.appstore_version = appstore_version;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public T getData_info() {
        return data_info;
    }

    /**
     * The payload is typed by T, but AmtDataUtil holds the record as a raw type, so any object can
     * be stored here.
     */
    public void setData_info(T data_info) {
        this.data_info = data_info;
    }
}
