/*
 * Runs app downloads as DownTask jobs on a fixed pool of three threads, and keeps the shared
 * download list from DataCenter in step with them. The manager observes every task it creates. It
 * copies each reported state code and byte count onto the list item that has the same trimmed
 * download URL. Tasks that pause, complete, fail or ask for a retry are dropped from downTasks. On
 * completion, the file is checked and, when needed, installed on a ThreadManager background job.
 * downList is reloaded from DataCenter on every getDownManager call, so callers should get the
 * manager through it before adding or resuming work.
 */
package com.quatetor.appstore.download;

import android.util.Log;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.widgets.CustomerToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements Observer {

	/**
	 * List items that update() writes task states into; it is replaced with DataCenter's list each
	 * time getDownManager runs.
	 */
	private static List<DownItem> downList = null;
	// 下载任务管理器单例
	private static DownloadManager manager = null;
	/**
	 * Tasks submitted and not yet removed. isInTaskList reads it to reject duplicates, and
	 * continueTask reads its size to choose between waiting and downloading.
	 */
	private ArrayList<DownTask> downTasks = new ArrayList<DownTask>();
	private ExecutorService executor = null;
	/**
	 * Pool size. continueTask also compares the tracked task count against it.
	 */
	private final static int MAX_THREAD = 3;

	private DownloadManager() {
		executor = Executors.newFixedThreadPool(MAX_THREAD);
	}

	/**
	 * The download list is refreshed before the lazy singleton check, so it is reloaded even when
	 * the manager already exists.
	 */
	public static DownloadManager getDownManager() {
		downList=DataCenter.getInstance().getDownList();
		if (manager == null) {
			manager = new DownloadManager();
		}
	
		return manager;
	}

	/**
	 * 取消下载任务
	 * 
	 * @param item
	 *            list中的item
	 */
	public synchronized void cancelTask(DownItem item) {
		// The item is first removed from the list through ListController, then every task with the
		// matching URL is cancelled and dropped.
		if (downList != null && downTasks != null) {
			ListController.removeDownItem(item);
			for (int i = 0; i < downTasks.size(); i++) {
				if (item.getDownUrl().trim()
						.equals(downTasks.get(i).getDownUrl())) {
					LogUtil.d(getClass(), "cancelTask " + item.getDownUrl());
					downTasks.get(i).cancel();
					downTasks.remove(i);
				}
			}
		}
	}
	/**
	 * Only waiting (0) or downloading (1) items are paused. The task stays in downTasks until it
	 * reports state 2 to update().
	 */
	public synchronized void pauseTask(DownItem item) {
		// 1: 下载中, 0: 待下载
		if ((item.getState() == 1||item.getState() == 0)&&downTasks != null){
			for (int i = 0; i < downTasks.size(); i++) {
				if (item.getDownUrl().trim()
						.equals(downTasks.get(i).getDownUrl())) {
					LogUtil.d(getClass(), "pauseTask " + item.getDownUrl());
					downTasks.get(i).pause();
				}
			}
		}
	}

	/**
	 * 恢复暂停下载的任务
	 * 
	 * @param item
	 *            list中的item
	 */
	public void continueTask(DownItem item) {
		// 2: 暂停, 8: 重试, 7: 失败
		if (item.getState() != 2&&item.getState() != 8&&item.getState() != 7) {
			// Only paused, retry or failed items can resume; any other state just logs and
			// returns.
			LogUtil.d("continueTask itemstate is not right");
			return;
		}
		if (downList != null) {
			for (int i = 0; i < downList.size(); i++) {
				if (item.getDownUrl().trim()
						.equals(downList.get(i).getDownUrl())) {
					// 开始添加这个任务之前
					LogUtil.d(getClass(), "continueTask " + item.getDownUrl());
					// With three tracked tasks the item is marked waiting (0), and with two it is
					// marked downloading (1). addTask submits it in both cases, and the fixed pool
					// queues any job beyond three.
					if (downTasks.size() >= MAX_THREAD) {
						item.setState(0);
					} else {
						item.setState(1);
					}
					addTask(item);
					break;
				}
			}
		} else {
			LogUtil.d("continueTask returned by downlist is null");
		}
	}

	/**
	 * 下载新任务 
	 * @param item
	 *            待下载的item
	 */
	public void addNewTask(DownItem item) {
		// Only waiting items are accepted. The call is skipped when the list already holds the
		// same URL in the downloading state.
		if (item.getState() == 0) {
			if (downList == null) {
				downList = new ArrayList<DownItem>();
			}
			for (int i = 0; i < downList.size(); i++) {
				if (item.getDownUrl().trim()
						.equals(downList.get(i).getDownUrl())&&downList.get(i).getState()==1) {
					
					return;
				}
			}
			LogUtil.d(getClass(), "addNewTask " + item.getDownUrl());
			addTask(item);
		}
	}

	/**
	 * A URL that is already tracked only shows the waiting toast. Otherwise the manager registers
	 * as observer before submitting, so the task's notifications from its run reach update().
	 */
	private synchronized void addTask(DownItem item) {
		if (!isInTaskList(item)) {
			DownTask task = new DownTask(item, FileManager.FILEPATH);
			task.addObserver(this);
			downTasks.add(task);
			for (DownTask temp:downTasks) {					
				Log.i("DownTask", "in Task DownTask.getName()=="+temp.getName());
			}
			executor.submit(task);
		} else {
			CustomerToast.showToast(ActivityLog.context, "下载任务等待中...");
		}
	}
	@Override
	public synchronized void update(Observable observable, Object data) {
		// The notification payload must be an Integer state code, using the same numbering as the
		// list items.
		final int index = (Integer) data;
		DownTask dt = null;
		if (observable instanceof DownTask) {
			dt = (DownTask) observable;

		} else {
			return;
		}
		String url = dt.getDownUrl();
		// Every list item with the matching trimmed URL takes the new state.
		for (int i = 0; i < downList.size(); i++) {
			if (url.trim().equals(downList.get(i).getDownUrl())) {
				// 刷新状态
				downList.get(i).setState(index);
				switch (index) {
				//下载
				case 1:
					downList.get(i).setDownSize(dt.getDownSize());
					downList.get(i).setTotalSize(dt.getTotalSize());
					break;
				//暂停
				case 2:
					LogUtil.d(getClass(), dt.getName() + dt.getTotalSize()
							+ " update PAUSED " + dt.getDownSize());
					DownItem item = downList.get(i);
					item.setDownSize(dt.getDownSize());
					item.setTotalSize(dt.getTotalSize());
					// Removing the paused task lets continueTask create a fresh DownTask later;
					// otherwise isInTaskList would reject the resume and show the waiting toast.
					for (int k = 0; k < downTasks.size(); k++) {
						if (item.getDownUrl().trim()
								.equals(downTasks.get(k).getDownUrl())) {
							LogUtil.d(getClass(), dt.getName()
									+ "update PAUSED " + dt.getDownSize()
									+ " removed");
							downTasks.remove(k);
						}
					}
					break;
				//完成
				case 3:
					LogUtil.d(getClass(), dt.getName() + dt.getTotalSize()
							+ "update COMPLETE " + dt.getDownSize());
					
					downList.get(i).setDownSize(dt.getDownSize());
					downList.get(i).setTotalSize(dt.getTotalSize());
					
					for (int k = 0; k < downTasks.size(); k++) {
						if (url.trim()
								.equals(downTasks.get(k).getDownUrl())) {
							LogUtil.d(getClass(), dt.getName()
									+ "update COMPLETE " + dt.getDownSize()
									+ " removed");
							downTasks.remove(k);
						}
					}
					// The background callback works on this item, taken from the list before the
					// job is queued.
					final DownItem doneItem = downList.get(i);
					// The background job checks the file with checkFileStream. The file is named
					// by the item's MD5 under FILEPATH, and it is installed only when PackageUtil
					// reports that the package needs installing. A failed check removes the item
					// from the list.
					ThreadManager.getInstance().addTask(new IThreadCallBack() {
						
						@Override
						public void onRun() {
							if(FileManager.checkFileStream(FileManager.FILEPATH, doneItem)){
								String fileName = FileManager.FILEPATH+File.separator +doneItem.getFileMD5();
								File f = new File(fileName); 
								if (f.exists()) {
									boolean isNeedInstal=PackageUtil.isNeedInstall(doneItem.getApp().getPackageName(),doneItem.getApp().getVersionCode(), ActivityLog.context);
									if (isNeedInstal) {
										ApkController.getInstance().install(fileName, ActivityLog.context, new ApkController.IApkInstallController() {
										
										@Override
										public void onSuccess() {
											LogUtil.d("AppStore:DownloadManager-------------->安装成功");
										}
										
										@Override
										public void onFailed(int errorcode) {
											LogUtil.d("AppStore:DownloadManager-------------->安装失败");	
										}
									});
									}
									
									
								}
							}else{
								ListController.removeDownItem(doneItem);
							}
						}
						@Override
						public void onException() {
						}
					});
							
							break;
				//失败
				case 7:
					LogUtil.d(getClass(), dt.getName() + dt.getTotalSize()
							+ "update ERROR " + dt.getDownSize());
					// A failed task is dropped so continueTask, which accepts state 7, can submit
					// a new one.
					DownItem itemF = downList.get(i);
					itemF.setDownSize(dt.getDownSize());
					itemF.setTotalSize(dt.getTotalSize());
					for (int k = 0; k < downTasks.size(); k++) {
						if (itemF.getDownUrl().trim()
								.equals(downTasks.get(k).getDownUrl())) {
							LogUtil.d(getClass(), dt.getName()
									+ "update ERROR " + dt.getDownSize()
									+ " removed");
							downTasks.remove(k);
						}
					}
					break;
				//重试
				case 8:
					LogUtil.d(getClass(), dt.getName() + dt.getTotalSize()
							+ " update RETRY " + dt.getDownSize());
					// Same as failure: dropping the task lets a retry (state 8) be resubmitted
					// through continueTask.
					DownItem itemR = downList.get(i);
					itemR.setDownSize(dt.getDownSize());
					itemR.setTotalSize(dt.getTotalSize());
					for (int k = 0; k < downTasks.size(); k++) {
						if (itemR.getDownUrl().trim()
								.equals(downTasks.get(k).getDownUrl())) {
							LogUtil.d(getClass(), dt.getName()
									+ "update RETRY " + dt.getDownSize()
									+ " removed");
							downTasks.remove(k);
						}
					}
					break;
				//取消下载
				case 4:
					LogUtil.d(getClass(), dt.getName() + dt.getTotalSize()
							+ "update CANCELLED " + dt.getDownSize());
					// The task is not removed here, because cancelTask already removed it before
					// cancelling.
					DownItem itemC = downList.get(i);
					itemC.setDownSize(dt.getDownSize());
					itemC.setTotalSize(dt.getTotalSize());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Removes only the first task whose URL matches exactly, without trimming, and reports whether
	 * one was found.
	 */
	private synchronized boolean deleteTask(DownItem item) {
		boolean result = false;
		int taskNum = downTasks.size();
		for (int i = 0; i < taskNum; i++) {
			DownTask temp = downTasks.get(i);
			if (item.getDownUrl().equals(temp.getDownUrl())) {
				Log.i("DownTask", "deleteTask DownTask.getName()=="+temp.getName());
				downTasks.remove(i);
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Matches by exact, untrimmed URL, so a URL with surrounding spaces counts as a different task
	 * here.
	 */
	private synchronized boolean isInTaskList(DownItem item) {
		boolean result = false;
		for (DownTask temp : downTasks) {
			if (item.getDownUrl().equals(temp.getDownUrl())) {
				result = true;
				Log.i("DownTask", "DownTask.getName()=="+item.getName()+" is in TaskList");
				break;
			}
		}
			return result;
	}
	/**
	 * Returns the manager's own list, so changes made by the caller affect its tracking.
	 */
	public ArrayList<DownTask> getDownTasks(){
		return downTasks;
	}
}
