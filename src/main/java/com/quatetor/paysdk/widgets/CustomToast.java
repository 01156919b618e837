/*
 * Shows the SDK's toasts: showNotice reuses one static Toast with a custom notice layout, while
 * the two system helpers create a new standard Toast on every call.
 */
package com.quatetor.paysdk.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.paysdk.R;

public class CustomToast {

    /**
     * Created lazily by the first showNotice call with that call's context and kept afterwards.
     */
    static Toast toast = null;

    public static void showNotice(Context context, String str) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_notice, null);

        TextView notice_content = (TextView) view.findViewById(R.id.notice_content);
        notice_content.setText(str);

        // Later calls keep the first Toast and its short duration, only swapping in a freshly
        // inflated view carrying the new text.
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setView(view);
        }

        toast.show();
    }

    public static void ShowSystemShortToast(Context mContext, String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSystemLongToast(Context mContext, String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

}
