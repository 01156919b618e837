/*
 * Runs submitted callbacks on a fixed thread pool, fed through a dedicated looper thread. addTask
 * wraps each IThreadCallBack in a Runnable, appends it to mTasks and posts a message. The polling
 * thread's handler then takes the queue head, hands it to the pool and blocks on mPoolSemaphore
 * until a finished task gives a permit back. mSemaphore makes addTask wait until that handler
 * exists, and mTasks is only read or changed inside methods synchronized on the instance.
 */
package com.quatetor.appstore.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.utils.LogUtil;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ThreadManager {
	

	/**
	 * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
	 * fully built instance.
	 */
	private static volatile ThreadManager threadManager;
	
	private Thread mPollingThread;
	
	private Handler mPollingThreadHandler;
	
	private ExecutorService mThreadPool;
	
	private LinkedList<Runnable> mTasks;
	
	/**
	 * Starts with one permit per pool thread. The handler takes one after each submit and each
	 * task returns one when done, so with the default count of 1 the handler stalls once one task
	 * is running and a second has been submitted.
	 */
	private volatile Semaphore mPoolSemaphore;
	
	/**
	 * Starts at zero and is released exactly once by the polling thread, after its handler has
	 * been assigned.
	 */
	private volatile Semaphore mSemaphore = new Semaphore(0);
	
	private static int DEFAULT_THREAD_COUNT = 1;
	
	private static final int MSG_WHAT_NOTIFICATION = 100;
	
	public static ThreadManager getInstance() {
		if (threadManager == null) {
			synchronized (ThreadManager.class) {
				if (threadManager == null) {
					threadManager = new ThreadManager(DEFAULT_THREAD_COUNT);
				}
			}
		}
		return threadManager;
	}
	
	
	
	private ThreadManager(int thradCount) {
		init(thradCount);
	}
	
	
	private void init(int thradCount) {
		
		mThreadPool = Executors.newFixedThreadPool(thradCount);
		
		mPoolSemaphore = new Semaphore(thradCount);
		
		mTasks = new LinkedList<Runnable>();
		
		mPollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A looper must be prepared on this thread before a Handler can be created here.
				Looper.prepare();
				mPollingThreadHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						Runnable task = getTask();
						if (task == null) {
							LogUtil.d("ThreadManager run returned by task is null");
						} else if (mThreadPool.isShutdown()) {
							LogUtil.d("ThreadManager run returned by mThreadPool.isShutdown()");
						} else {
							mThreadPool.execute(task);
							LogUtil.d("ThreadManager run execute(task)");
							try {
								mPoolSemaphore.acquire();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				
				mSemaphore.release();
				
				Looper.loop();
				
			}
		});
		
		mPollingThread.start();
	}
	
	public synchronized void addTask(final IThreadCallBack threadCallBack) {
		
		// Only a call made before the polling thread is ready finds the handler unset, and it
		// waits for that thread's single permit.
		if(mPollingThreadHandler==null){
			try {
				mSemaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag but still waits, because the handler is used a few
				// lines below.
				Thread.currentThread().interrupt();
				mSemaphore.acquireUninterruptibly();
			}
		}
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("ThreadManager runnable run()");
				if (threadCallBack != null) {
					threadCallBack.onRun();
				}
				// Released even when the callback is null, which lets the handler submit the next
				// queued task.
				mPoolSemaphore.release();
			}
		};
		mTasks.add(runnable);
		mPollingThreadHandler.sendEmptyMessage(MSG_WHAT_NOTIFICATION);
	
	}
	
	
	/**
	 * Returns null on an empty queue; it shares the instance lock with addTask so adds and
	 * removals never interleave.
	 */
	private synchronized Runnable getTask() {
		if (mTasks == null || mTasks.size() <= 0) {
			return null;
		} else {
			return mTasks.removeFirst();
		}
	}
}
