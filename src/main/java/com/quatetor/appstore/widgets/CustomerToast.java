/*
 * Shows a short message in a toast that uses the custom toast_custome layout instead of the system
 * look. Each call inflates a fresh view, puts the text into its R.id.text view and shows it at
 * once. The second overload also sets how long the toast stays.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.R;

public class CustomerToast {

	public static void showToast(Context context,String content){
		// Inflating with a null parent means the layout's root layout parameters are not applied,
		// and the toast is only given the view.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custome, null);

		// 设置Toast显示的文本内容
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(content);

		//自定义Toast
		Toast toast=new Toast(context);
		if (toast != null) {
			toast.setView(view);
		} else {
			toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	

	/**
	 * The duration goes straight to setDuration, for example Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context,String content,int duration){
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custome, null);

		// 设置Toast显示的文本内容
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(content);
		Toast toast=new Toast(context);
		if (toast != null) {
			toast.setView(view);
			toast.setDuration(duration);
		} else {
			toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
