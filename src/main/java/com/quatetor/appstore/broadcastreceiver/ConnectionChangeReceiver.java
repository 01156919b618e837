/*
 * Watches connectivity broadcasts. When the app had no network before and a connection now
 * appears, it relaunches InitActivity and asks the server whether the app may be used. isChange,
 * kept on this receiver object, lets only the first connected broadcast act until a disconnected
 * one resets it. If the server answers 109, a non-cancelable system dialog is shown whose only
 * button ends the process.
 */
package com.quatetor.appstore.broadcastreceiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.HttpUtil;
import com.quatetor.appstore.utils.ServerUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private boolean isChange = false;
    /**
     * Saved in onReceive so restartAPP can start the activity; it must be set before that call.
     */
    private Context context;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Log.i("ccReceiver", "网络是否有改变");
            // Nothing happens when DataCenter already records a connection, whatever the broadcast
            // says.
            if (!DataCenter.getInstance().isNetConnected()) {
                Log.i("ccReceiver", "进来之前没联网");
	            if(!isChange && HttpUtil.isNetConnected(context)){
	            	Log.i("ccReceiver", "有网络了，第一次改变");
	            	isChange = true;
	            	//可用网络状态改变时，重启application
	            	restartAPP();
                    checkAppAvalible(context);
	            }else if(!HttpUtil.isNetConnected(context)){
	            	isChange = false;
	            }
            }
        }
    }
    
    private void checkAppAvalible(final Context context) {
    	IHttpCallback<Integer> httpCallback = new IHttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // 108 is only logged; 109 alone opens the dialog, and any other code does nothing.
                L.d("ConnectionChangeReceiver getValiable App是否可用="+(integer == 108));
                if(integer.equals(109)){
                    showAppDisableDialog(context);
                }
            }


            @Override
            public void onError(int failCode) {
                L.d("ConnectionChangeReceiver getValiable onError");
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                L.d("ConnectionChangeReceiver getValiable onFailed");
            }
        };

        ServerUtil.getAPPAvaliable(httpCallback);
    }

    private void showAppDisableDialog(final Context context){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The system alert window type lets the dialog appear from a receiver context that has no
		// activity window; it is set before show().
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// With cancel turned off, the back button does not close the dialog, so the quit button is
		// the only way out.
		dialog.setCancelable(false);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_valid,null);
		dialog.setContentView(view);
		RelativeLayout r=(RelativeLayout) view.findViewById(R.id.quit_rl);
		r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
    }

    private void restartAPP(){
		Intent intent = new Intent(context, InitActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the main
        // action and launcher category match a normal launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }
}
