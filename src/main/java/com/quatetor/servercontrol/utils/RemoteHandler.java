package com.quatetor.servercontrol.utils;

import android.os.Handler;

/**
 * @Description: Handler处理类
 */
public class RemoteHandler {

    /**
     * Handler取值
     *  1 为Key消息
     *  2 为功能消息
     */
    //Handler输入取值标签
    public static final int INPUT_MESSAGE = 1;
    //功能获取标签
    public static final int NEW_FUNCTION = 2;

    private static RemoteHandler instance = null;

    //Handler
    public static Handler serverHandler;

    private RemoteHandler() {
    }

    /**
     * 获取实例化变量 并返回
     */
    public static RemoteHandler getInstance() {
        // The class keeps no other state, so the instance adds nothing beyond the static members.
        if (instance == null) {
            synchronized (RemoteHandler.class) {
                if (instance == null) {
                    instance = new RemoteHandler();
                }
            }
        }
        return instance;
    }
}
