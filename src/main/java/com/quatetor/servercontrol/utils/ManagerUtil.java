package com.quatetor.servercontrol.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ManagerUtil {


    public static void getSoftInput(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard: it shows it if hidden and hides it if shown, unless it was
        // shown forced.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



}
