/*
 * Kills background processes to free memory, reports the run to the tracking layer and shows the
 * result in a dialog. accelerate calls killAll first. killAll resets and fills count, listApp and
 * allAppList, then returns the freed memory in whole megabytes as a string. Only after that does
 * the dialog read count and that string, so the order matters. When the dialog is dismissed, both
 * lists are emptied in place and SystemUtil.GC is called.
 */
package com.quatetor.appstore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.ClearNode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CleanProcess {
	/**
	 * Number of package names passed to killBackgroundProcesses in the latest killAll run; a
	 * process listing three non-launcher packages adds three.
	 */
	private int count;
	private long total;
	/**
	 * Available memory after cleaning as an integer percent of total, e.g. 1.5 GB free of 3 GB
	 * gives 50; prePersent is the same figure taken before cleaning.
	 */
	private int persent;
	private int prePersent;
	/**
	 * Icon and label entries for killed processes whose process name matched an installed
	 * application; killAll replaces the list on each run.
	 */
	private List<App> listApp;
	private List<ApplicationInfo> allAppList;
	private AlertDialog myAlertDialog;
	/**
	 * Freed megabytes from the last killAll, shown in the dialog.
	 */
	private String cache;

	public void accelerate(Activity mActivity) {
		// A call while the previous result dialog is still showing does nothing; once it is
		// dismissed, a new clean can run.
		if (myAlertDialog == null || !myAlertDialog.isShowing()) {
			// 执行清理操作;
			cache = killAll(mActivity);

			// 以下是Track上报添加
			DataController.getInstance().setActionCode("A014", UUID.randomUUID().toString());
			// setActionCode runs just before these lookups, so every getActionTrack("A014") read
			// here returns this run's identifiers; the end time is taken after the processes were
			// killed.
			ClearNode clearNode = new ClearNode();
			clearNode.setActionId(DataController.getInstance().getActionTrack("A014").getActionCode());
			clearNode.setActionFromId(DataController.getInstance().getActionTrack("A014").getActionFromCode());
			clearNode.setFromId(DataController.getInstance().getActionTrack("A014").getActionFromId());
			clearNode.setCurrId(DataController.getInstance().getActionTrack("A014").getActionId());
			clearNode.setStart(DataController.getInstance().getActionTrack("A014").getActionStartTime());
			clearNode.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
			clearNode.setNum(DataController.getInstance().getClearNum());
			DataController.getInstance().push("A014", clearNode);

			// The window content and layout params are applied after show(), on the dialog's own
			// window.
			myAlertDialog = new AlertDialog.Builder(mActivity).create();
			View clear_dialog = LayoutInflater.from(mActivity).inflate(R.layout.dialog_clearresult, null);
			myAlertDialog.getContext().setTheme(R.style.dialogWithoutBG);
			myAlertDialog.show();
			myAlertDialog.getWindow().setContentView(clear_dialog);
			// 获取Dialog窗口参数
			WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
			// Sizes go from dp to px and are then divided by CommonUtil's screen-dependent degree;
			// RIGHT gravity docks the dialog at the right edge.
			lp.height = CommonUtil.sizeAdapt(CommonUtil.dip2px(mActivity, 474), mActivity);
			lp.width = CommonUtil.sizeAdapt(CommonUtil.dip2px(mActivity, 1072), mActivity);
			lp.gravity = Gravity.RIGHT;
			myAlertDialog.getWindow().setAttributes(lp);

			TextView tv_clearapp_size = (TextView) clear_dialog.findViewById(R.id.tv_clearapp_size);
			TextView tv_clearmemory_size = (TextView) clear_dialog.findViewById(R.id.tv_clearmemory_size);
			tv_clearapp_size.setText("" + count);
			tv_clearmemory_size.setText("" + cache);

			myAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the D-pad centre key dismisses; returning false leaves every event
					// unconsumed, so other keys keep their default handling.
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						dialog.dismiss();
					}
					return false;
				}
			});

			myAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LogUtil.d("CleanProcess on dismiss");
					// Empties the lists filled by killAll; the fields still refer to the same, now
					// empty, lists.
					CommonUtil.clearList(allAppList, true);
					CommonUtil.clearList(listApp, true);
					SystemUtil.GC();
				}
			});

		}

	}

	/**
	 * Kills each running process whose importance value is IMPORTANCE_VISIBLE or higher, meaning
	 * visible or less important. Package names containing "launcher" are skipped. Returns the rise
	 * in available memory, e.g. 800 MiB before and 950 MiB after gives "150".
	 */
	public String killAll(Activity mActivity) {
		listApp = new ArrayList<App>();
		// 获得activity的管理器
		ActivityManager activityManager = (ActivityManager) mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 拿到以运行的进程
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
				.getRunningAppProcesses();

		count = 0;
		// Available memory is sampled before the loop so the difference afterwards measures what
		// the kills freed.
		long beforeMem = getAvailMemory(mActivity);
		Log.i("usertag", "清理前可用内存为 : " + beforeMem);

		// 获取系统所有应用
		allAppList = PackageUtil.getAllApplications(mActivity);

		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			// 已清理的包名
			String pName = "";
			// 进程的重要性大于等于200时
			if (appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				// The icon and label are captured before the process's packages are killed.
				getCleanProcess(appProcessInfo, mActivity);
				// 拿到包名
				String[] pkNameList = appProcessInfo.pkgList;
				for (int i = 0; i < pkNameList.length; i++) {
					String pkName = pkNameList[i];
					// 不杀桌面进程
					if (!pkName.contains("launcher")) {
						// 杀进程
						activityManager.killBackgroundProcesses(pkName);
						// 统计个数
						count++;
						// pName restarts empty for each process, so it only joins that process's
						// packages for the log line.
						pName = pName + "  " + pkName;
						Log.i("user", "清理的包" + pName);
					}
				}
			}
		}

		long afterMem = getAvailMemory(mActivity);
		total = getTotalMemory(mActivity);
		// 100 * afterMem is computed in long before the int cast, so large byte counts do not
		// overflow.
		persent = (int) (100 * afterMem / total);
		prePersent = (int) (100 * beforeMem / total);

		Log.i("user", "之前的百分比是=" + prePersent + "消除后的百分比是=" + persent
				+ " afterMem=" + afterMem + " beforeMem=" + beforeMem);

		Log.i("user", "清理的进程的个数" + listApp.size());

		// Integer division drops the remainder; the result turns negative if other processes used
		// more memory than was freed, so it is clamped to 0.
		long clearsize = (afterMem - beforeMem) / 1024 / 1024;
		if (clearsize < 0) {
			clearsize = 0;
		}
		return clearsize + "";
	}

	/**
	 * 获取需要释放的进程
	 * 
	 */
	private void getCleanProcess(ActivityManager.RunningAppProcessInfo appProcessInfo,
			Activity mActivity) {
		// Adds an App only when getInfo finds an installed application whose processName equals
		// the running process name; unmatched processes are still killed but not listed.
		PackageManager pm = mActivity.getPackageManager();

		App program = new App();

		ApplicationInfo applicationInfo = getInfo(appProcessInfo.processName);
		if (null != applicationInfo) {
			program.setIcon(applicationInfo.loadIcon(pm));
			program.setLabel(applicationInfo.loadLabel(pm).toString());
			listApp.add(program);
		}

	}

	/**
	 * Linear search returning the first match; null if allAppList is not yet loaded, processName
	 * is null, or nothing matches.
	 */
	public ApplicationInfo getInfo(String processName) {
		if (allAppList == null || processName == null) {
			return null;
		}

		for (ApplicationInfo info : allAppList) {
			if (processName.equals(info.processName)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Reads the first /proc/meminfo line, of the form "MemTotal: 2048000 kB", and multiplies the
	 * second whitespace-separated field by 1024, giving 2,097,152,000 bytes; returns 0 if the file
	 * cannot be read.
	 */
	public static long getTotalMemory(Context context) {
		String str1 = "/proc/meminfo";// 系统内存信息文件
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(str1);

			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			String str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			String[] arrayOfString = str2.split("\\s+");
			initial_memory = Long.valueOf(arrayOfString[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();

		} catch (IOException e) {
		}
		return initial_memory;
	}

	private long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// availMem is in bytes, the same unit as getTotalMemory.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	private String formatFileSize(long number, Activity mActivity) {

		// Negative sizes are shown as zero; Formatter then picks a unit and localized text for the
		// byte count.
		if (number < 0) {
			number = 0;
		}

		String result = Formatter.formatFileSize(mActivity, number);

		
		return result;
	}

}
