package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;

import com.quatetor.appstore.R;

/**
 * 连接状态的显示文字，按 DetailedState 的顺序取 wifi_status 数组
 */
public class Summary {

    public static String get(Context context, DetailedState state) {
        String[] formats = context.getResources().getStringArray(R.array.wifi_status);
        int index = state.ordinal();
        if (index >= formats.length || formats[index].length() == 0) {
            return null;
        }
        return formats[index];
    }
}
