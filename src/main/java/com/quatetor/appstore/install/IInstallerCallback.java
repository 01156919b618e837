package com.quatetor.appstore.install;

/**
 * 安装结果回调: 1 安装成功, -890106 没有静默安装权限 (用系统安装器), 其它为失败.
 */
public interface IInstallerCallback {

    void finishInstall(int result);
}
