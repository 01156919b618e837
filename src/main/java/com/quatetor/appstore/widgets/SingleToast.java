/*
 * Shows a short text message in a custom toast layout, using one Toast kept in a static field for
 * every call.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.R;

public class SingleToast {

	static Toast toast;

	public static void showToast(final Context context, final String content) {
		// A call from another thread is shown on the main thread, where the shared toast lives.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, content);
				}
			});
			return;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.toast_custome, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(content);
		// After the first call only the view is swapped on the kept Toast, so its duration and the
		// context it was made with stay those of that first call.
		if (toast != null) {
			toast.setView(view);
		} else {
			toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
