/*
 * Runs forced-update downloads as ForcedUpdateTask jobs on a fixed pool of five threads, saving
 * files under FORCEDPATH. The manager observes each task and copies its state onto the matching
 * item in DataCenter's forced-update list. Progress updates sizes, and completion removes the
 * task, then checks and installs the file on a ThreadManager background job using the application
 * context. A file that fails the check has its item removed through
 * ListController.removeUpdateItem.
 */
package com.quatetor.appstore.download;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForcedUpdateManager implements Observer {

	private static List<DownItem> forcedList = null;
	// 强制更新任务管理器单例
	private static ForcedUpdateManager manager = null;
	/**
	 * Guarded by synchronized(forcedTasks) because addTask and update() are not synchronized
	 * methods and may run on different threads.
	 */
	private ArrayList<ForcedUpdateTask> forcedTasks = new ArrayList<ForcedUpdateTask>();
	private ExecutorService executor = null;
	private final static int MAX_THREAD = 5;
	/**
	 * Holds the most recent item passed to addNewTask.
	 */
	private DownItem item = null;

	private ForcedUpdateManager() {
		executor = Executors.newFixedThreadPool(MAX_THREAD);
	}

	/**
	 * Reloads forcedList from DataCenter on every call, then creates the singleton on first use.
	 */
	public static ForcedUpdateManager getInstance() {
		forcedList=DataCenter.getInstance().getForcedUpdateList();
		if (manager == null) {
			manager = new ForcedUpdateManager();
		}
	
		return manager;
	}

	/**
	 * 下载新任务 
	 * @param item
	 *            待下载的item
	 */
	public void addNewTask(DownItem item) {
		this.item = item;
		// 0: 待下载, 1: 下载中
		if (item.getState() == 0) {
			if (forcedList == null) {
				forcedList = new ArrayList<DownItem>();
			}
			// A URL already downloading (state 1) in the forced list is not queued again.
			for (int i = 0; i < forcedList.size(); i++) {
				if (item.getDownUrl().trim()
						.equals(forcedList.get(i).getDownUrl())&&forcedList.get(i).getState()==1) {
					
					return;
				}
			}
			LogUtil.d(getClass(), "addNewTask " + item.getDownUrl());
			addTask(item);
		}
	}

	/**
	 * There is no duplicate check against forcedTasks here, so repeated calls can submit several
	 * tasks for one URL.
	 */
	private void addTask(DownItem item) {
		ForcedUpdateTask task = new ForcedUpdateTask(item, FileManager.FORCEDPATH);
		task.addObserver(this);
		synchronized (forcedTasks) {
			forcedTasks.add(task);
		}
		executor.submit(task);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// The payload is cast to the Integer state code sent by the task.
		final int index = (Integer) data;
		ForcedUpdateTask dt = null;
		if (observable instanceof ForcedUpdateTask) {
			dt = (ForcedUpdateTask) observable;
		} else {
			return;
		}
		String url = dt.getDownUrl();
		for (int i = 0; i < forcedList.size(); i++) {
			final DownItem curItem=forcedList.get(i);
			if (url.trim().equals(curItem.getDownUrl())) {
				curItem.setState(index);
				// 刷新状态
				final String curPackageName=curItem.getApp().getPackageName();
				// Only downloading (1) and complete (3) need extra work; any other code is only
				// stored through setState above.
				switch (index) {
				//下载
				case 1:
					curItem.setDownSize(dt.getDownSize());
					curItem.setTotalSize(dt.getTotalSize());
					LogUtil.d(getClass(), "packagename=="+curPackageName+" Totalsize=="+dt.getTotalSize() + " DOWNLOADING " + dt.getDownSize());
					break;
				//完成
				case 3:
					LogUtil.d(getClass(), "packagename=="+curPackageName +" Totalsize=="+dt.getTotalSize() + "update COMPLETE " + dt.getDownSize()+" curItemMD5=="+curItem.getFileMD5());
					
					curItem.setDownSize(dt.getDownSize());
					curItem.setTotalSize(dt.getTotalSize());
					
					// Matching tasks are paused and then removed, inside the lock, before the
					// install job is queued.
					synchronized (forcedTasks) {
						for (int j = 0; j < forcedTasks.size(); j++) {
							if (url.trim().equals(forcedTasks.get(j).getDownUrl())) {
								forcedTasks.get(j).pause();
								forcedTasks.remove(j);
							}
						}
					}
					ThreadManager.getInstance().addTask(new IThreadCallBack() {
						
						@Override
						public void onRun() {
							// The file name is built from the item's MD5 under FORCEDPATH, the
							// same directory the task was created with.
							if(FileManager.checkFileStream(FileManager.FORCEDPATH, curItem)){
								String fileName = FileManager.FORCEDPATH+File.separator +curItem.getFileMD5();
								File f = new File(fileName); 
								if (f.exists()) {
									boolean isNeedInstal=PackageUtil.isNeedInstall(curItem.getApp().getPackageName(),curItem.getApp().getVersionCode(), MyApplication.appContext);
									if (isNeedInstal) {
										LogUtil.i("", "ready install packageName="+curPackageName +" fileName="+fileName);
										ApkController.getInstance().install(fileName, MyApplication.appContext, new ApkController.IApkInstallController() {
										
										@Override
										public void onSuccess() {
											LogUtil.d("AppStore:ForcedUpdateManager-------------->安装成功");
										}
										
										@Override
										public void onFailed(int errorcode) {
											LogUtil.d("AppStore:ForcedUpdateManager-------------->安装失败");	
										}
									});
									}
									
									
								}
							}else{
								ListController.removeUpdateItem(curItem);
							}
						}
						@Override
						public void onException() {
						}
					});
							
							break;
				default:
					break;
				}
			}
		}
	}

}
