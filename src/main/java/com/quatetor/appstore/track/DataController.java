/*
 * Collects tracking nodes in memory and uploads them as one JSON request, keeping the serialized
 * request in a local track file when it cannot be sent and resending that file later. push adds
 * nodes to a list, and the first node of each batch fills the request header from shared
 * preferences. postToServerForce adds a closing A017 session node, serializes the request, clears
 * the list and posts it, writing the JSON back to disk on failure. Offline file writes go through
 * a polling thread with its own Looper, which hands queued runnables to a fixed thread pool under
 * a semaphore that each runnable must release. setActionCode records the chain of visited actions
 * that getActionTrack reads when nodes are built, and daily login and clear counters are kept in
 * shared preferences.
 */
package com.quatetor.appstore.track;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.logic.ICallback;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.quatetor.appstore.track.api.Utils;
import com.quatetor.appstore.track.api.model.RequestModel;
import com.quatetor.appstore.track.api.model.SingleAccessNode;
import com.quatetor.appstore.track.api.model.TrackNode;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Lazily created singleton; after destory() clears the static reference, the next getInstance()
 * builds a new controller with new threads and a new start time.
 */
public class DataController {

	private final String TAG = DataController.class.getSimpleName() + ":";
	@SuppressWarnings("unused")
    private static int MAX_DATA_SIZE = 50;
	private static int DEFAULT_THREAD_COUNT = 1;
	private static final int MSG_WHAT_NOTIFICATION = 1;

	/**
	 * volatile so the double-checked locking in getInstance sees a fully assigned reference.
	 */
	private static volatile DataController mInstance;

	private ExecutorService mThreadPool;
	private Thread mPollingThread;
	private Handler mPollingThreadHandler;
	private LinkedList<Runnable> mTasks;
	/**
	 * Holds as many permits as pool threads. The polling thread takes one per task it executes and
	 * the task gives it back, so with one thread tasks run strictly one after another.
	 */
	private volatile Semaphore mPoolSemaphore;
	/**
	 * Starts at 0 and is released once by the polling thread after its handler exists; addTask
	 * waits on it when the handler is still null.
	 */
	private volatile Semaphore mSemaphore;
	private List<TrackNode<MutilNode>> nodeList;
	private RequestModel<MutilNode> request;
	private Gson gson;
	private RequestHandle requestHandle;
	/**
	 * Code and id of the previous setActionCode call; empty until the first call.
	 */
	private String lastActionCode = "";
	private String lastActionId = "";
	/**
	 * Keyed by action code; cleared in destory.
	 */
	private Map<String, ActionCode> mapActionCode = new HashMap<String, ActionCode>();
	/**
	 * Set once in getInstance to the creation time and used as the start of the closing A017 node.
	 */
	private String appStartTime = "";
	
	/**
	 * 
	 * @param number
	 *            the number of threads.
	 */
	private DataController(int number) {
		mSemaphore = new Semaphore(0);
		init(number);
	}

	public static DataController getInstance() {
		if (mInstance == null) {
			synchronized (DataController.class) {
				if (mInstance == null) {
					mInstance = new DataController(DEFAULT_THREAD_COUNT);
					mInstance.appStartTime = mInstance.calculateTime(System.currentTimeMillis());
				}
			}
		}
		return mInstance;
	}

	private void init(int number) {
		mPollingThread = new Thread() {

            @Override
            public void run() {
                Looper.prepare();

                // Created after Looper.prepare, so messages are handled on the polling thread and
                // not on the caller's thread.
                mPollingThreadHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Runnable task;
                        // Each message takes at most one task from the head of the queue; a queue
                        // emptied by destory leaves nothing to run.
                        task = getTask();
                        //判断task为空的话就不放入线程池
                        if(task == null){
                            return;
                        }
                        // After shutdown the task is dropped and no permit is taken.
                        if(!mThreadPool.isShutdown()){
                            mThreadPool.execute(task);
                            try {
                                // Blocks the polling thread until a permit is free. Example with
                                // one thread: task A runs, a second message waits here until A
                                // calls release.
                                mPoolSemaphore.acquire();
                            } catch (InterruptedException e) {

                            }
                        }
                    }
                };
                mSemaphore.release();//让阻塞在mSemaphore.acquire();上的线程退出阻塞状态
                // Runs until destory quits this looper.
                Looper.loop();
            }
        };
		mPollingThread.start();

		mThreadPool = Executors.newFixedThreadPool(number);
		mPoolSemaphore = new Semaphore(number);

		mTasks = new LinkedList<Runnable>();

		nodeList = new ArrayList<TrackNode<MutilNode>>();
		request = new RequestModel<MutilNode>();
		gson = new Gson();
	}

	/**
	 * Copies the four values saved by setUserCommInfo into the shared request object.
	 */
	private void initRequestHeader() {
	    request.setBoxMac(SharedPreferencesUtils.getString("shared_mac"));
        request.setLatitude(SharedPreferencesUtils.getString("shared_latitude"));
        request.setLongitude(SharedPreferencesUtils.getString("shared_longitude"));
        request.setToken(SharedPreferencesUtils.getString("shared_user_token"));
    }

    /**
     * Shares the object's monitor with getTask to guard the LinkedList. If the handler is not
     * ready yet, the call waits for the polling thread's single release; when interrupted it
     * restores the flag and still waits, so the handler is set before it is used.
     */
    private synchronized void addTask(Runnable runnable) {
		if (mPollingThreadHandler == null) {
			try {
				mSemaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				mSemaphore.acquireUninterruptibly();
			}
		}
		mTasks.add(runnable);
		// One message per task, so each task gets its own handleMessage pass.
		mPollingThreadHandler.sendEmptyMessage(MSG_WHAT_NOTIFICATION);
	}

	/**
	 * Removes from the head, so tasks run in the order added.
	 */
	private synchronized Runnable getTask() {
		if (mTasks != null && mTasks.size() > 0) {
			return mTasks.removeFirst();
		}
		return null;
	}

	/**
	 * 
	 * @param file
	 * @return the string of context of file
	 */
	public String getFromFile(File file) {
		// Stays null if the read throws; callers test it with equals or TextUtils.isEmpty.
		String strFile = null;
		try {
			strFile = Utils.readFile(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strFile;
	}

	private void writeToFile(final String data) {
		// Runs on a pool thread. The final release returns the permit the polling thread took;
		// without it no later task would start.
		addTask(new Runnable() {
			@Override
			public void run() {
				// Deletes first so the file holds only the latest request.
				delFile();
				writeToFileByOverride(data);
				
				mPoolSemaphore.release();
			}
		});
	}

	private void delFile() {
		File file = new File(Utils.getTrackPath());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 
	 * @param data
	 */
	private void writeToFileByOverride(String data) {
		PrintStream out = null;
		try {
			File file = new File(Utils.getTrackPathForMake());
			out = new PrintStream(new FileOutputStream(file));
			out.println(data);
		} catch (FileNotFoundException e) {
		    L.d("---------->上报数据写入本地失败");
			e.printStackTrace();
		} finally {
			if (out != null)
				out.close();
		}

		L.d("---------->上报数据写入本地成功");
	}

	/**
	 * Does nothing without a network connection. On success the local file is deleted if it still
	 * holds the uploaded data; the other callbacks only log.
	 */
	private void postToServer(final String data) {
		if (Utils.checkNet(MyApplication.getApp().getApplicationContext())) {
            IHttpCallback<byte[]> httpCallback = new IHttpCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] success) {
                    if (success != null) {
                        L.d("---------->postToServerForce上报数据成功" + new String(success));
                    }
                    // Deletes only when the file still holds exactly the uploaded string, so a
                    // newer request written there in the meantime is kept.
                    if (data.equals(getFromFile(new File(Utils.getTrackPath())))) {
                        delFile();
                    }
                }

                @Override
                public void onError(int failCode) {

                }

                @Override
                public void onFailed(int failCode, Throwable throwable, String failResult) {
                    if (!TextUtils.isEmpty(failResult)) {
                        L.d("---------->postToServerForce上报数据请求失败，即将写入本地" + failResult);
                    }
                }
            };
            ServerUtil.postUploadData(data, httpCallback);
        }
	}

	/**
	 * Queues a tracking node; the request header is filled in when the first node is added.
	 */
	public void push(String actionCode, Object node) {
		// The header is refreshed only when the list is empty, which happens at the start of each
		// batch after postToServerForce clears it; values saved later by setUserCommInfo apply
		// from the next batch.
		if (nodeList.size() <= 0) {
            initRequestHeader();
		}
		
		TrackNode<MutilNode> track = new TrackNode<MutilNode>(
				actionCode, new MutilNode(node));
		nodeList.add(track);
	}

    /**
     * Saved values are read by initRequestHeader when the next batch starts.
     */
    public void setUserCommInfo(String mac, String lati, String longti, String token) {
        SharedPreferencesUtils.putString("shared_mac", mac);
        SharedPreferencesUtils.putString("shared_latitude", lati);
        SharedPreferencesUtils.putString("shared_longitude", longti);
        SharedPreferencesUtils.putString("shared_user_token", token);
    }
	
	public void postToServerForce() {
	    postToServerForce(null);
    }
	
	public void postToServerForce(final ICallback listener) {
        LogUtil.d("DataController postToServerForce");

        if ((nodeList != null && nodeList.size() > 0)) {
            // The A017 node spans from appStartTime to now. Its ids come from the entry recorded
            // by setActionCode, or from new random-UUID entries if A017 was never recorded.
            SingleAccessNode moduleNode = new SingleAccessNode();
            moduleNode.setActionId(getInstance().getActionTrack("A017").getActionCode());
            moduleNode.setActionFromId(getInstance().getActionTrack("A017").getActionFromCode());
            moduleNode.setFromId(getInstance().getActionTrack("A017").getActionFromId());
            moduleNode.setCurrId(getInstance().getActionTrack("A017").getActionId());
            moduleNode.setStart(appStartTime);
            moduleNode.setEnd(getInstance().calculateTime(System.currentTimeMillis()));
            moduleNode.setDur(0L);
            // Counted in itemSize: three pushed nodes give "4".
            getInstance().push("A017", moduleNode);

            request.setNodes(nodeList);
            request.setItemSize(nodeList.size() + "");
            request.setPostTime(getInstance().calculateTime(System.currentTimeMillis()));

            // Serialized before the list is cleared, so this string is then the only copy. Every
            // failure path writes it back to disk. A record kept from an earlier upload that could
            // not go through is sent first (checkState), not deleted unsent.
            final String data = gson.toJson(request);

            checkState();
            // Nodes pushed while the request is in flight start a new batch with a freshly read
            // header; the isEmpty checks in the callbacks look at that new batch.
            nodeList.clear();
            if (Utils.checkNet(MyApplication.getApp().getApplicationContext())) {
                L.d("---------->强制提交行为数据" + data);
                // Only the newest forced upload stays in flight; a pending earlier one is
                // cancelled.
                if (requestHandle != null)
                    requestHandle.cancel(true);
                IHttpCallback<byte[]> httpCallback = new IHttpCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] success) {
                        if (success != null) {
                            L.d("---------->postToServerForce上报数据成功" + new String(success));
                        }
                        delFile();

                        if (listener != null)
                            listener.onSuccess();

                        // A server outcome tears down the singleton unless nodes were pushed meanwhile,
                        // so the next getInstance() builds a fresh one. The offline branch below keeps it.
                        if (nodeList.isEmpty())
                            destory();
                    }

                    @Override
                    public void onError(int failCode) {
                        // Failures write straight from the callback thread, not through the task
                        // queue, replacing the file with this request's JSON.
                        delFile();
                        writeToFileByOverride(data);

                        if (listener != null)
                            listener.onFailed();

                        if (nodeList.isEmpty())
                            destory();
                    }

                    @Override
                    public void onFailed(int failCode, Throwable throwable, String failResult) {
                        if (failResult != null) {
                            L.d("---------->postToServerForce上报数据失败，即将写入本地" + new String(failResult));
                        }
                        delFile();
                        writeToFileByOverride(data);

                        if (listener != null)
                            listener.onFailed();

                        if (nodeList.isEmpty())
                            destory();
                    }
                };
                // Kept so the next forced upload can cancel it.
                requestHandle = ServerUtil.postUploadData(data, httpCallback);
            } else {
                L.d("---------->强制提交行为数据--不可行---持久化到本地");
                // Goes through the task queue, so listener.onFailed below can run before the file
                // is written.
                writeToFile(data);

                if (listener != null)
                    listener.onFailed();
            }
        } else {
            // With no nodes, no A017 node is added and no stored record is resent.
            if (listener != null)
                listener.onFailed();

            LogUtil.d("DataController postToServerForce failed by nodeList is empty");
        }
	}

	/**
	 * Uploads the tracking data persisted in the local file, if there is any.
	 */
	public void checkState() {
	    LogUtil.d("DataController checkState");
		// Each call starts a new AsyncTask: the file is read in the background and postToServer
		// runs in onPostExecute on the main thread.
		new Task().execute("");
	}

	private class Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			File file = new File(Utils.getTrackPath());
			// A missing or empty file yields "", which onPostExecute skips.
			if (file.exists()){
				String content = getFromFile(file);
				if (!TextUtils.isEmpty(content)) {
					return content;
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		    LogUtil.d("DataController result=="+result);
			if (!TextUtils.isEmpty(result)){
				postToServer(result);
            }
		}
	}


    /**
     * Fields start as empty strings, not null, so the getters never return null unless a setter
     * stores it.
     */
    public class ActionCode{


        private String actionCode = "";
        private String actionFromCode = "";
        private String actionId = "";
        private String actionFromId = "";
        private String actionStartTime = "";
        
        public String getActionCode(){
            return actionCode;
        }

        
        public void setActionCode(String actionCode){
            this.actionCode = actionCode;
        }

        
        public String getActionFromCode(){
            return actionFromCode;
        }

        
        public void setActionFromCode(String actionFromCode){
            this.actionFromCode = actionFromCode;
        }

        
        public String getActionId(){
            return actionId;
        }

        
        public void setActionId(String actionId){
            this.actionId = actionId;
        }

        
        public String getActionFromId(){
            return actionFromId;
        }

        
        public void setActionFromId(String actionFromId){
            this.actionFromId = actionFromId;
        }

        
        public String getActionStartTime(){
            return actionStartTime;
        }

        
        public void setActionStartTime(String actionStartTime){
            this.actionStartTime = actionStartTime;
        }
    }

	

    /**
     * Links each action to the one before it. Trace: setActionCode("A001","x") first gives from
     * code A001 and from id x; then ("A002","y") gives from code A001 and from id x, and the last
     * values become A002 and y. An existing map entry is reused and all its fields are
     * overwritten.
     */
    public void setActionCode(String actionCodeTemp, String actionIdTemp){

        ActionCode actionCode = mapActionCode.get(actionCodeTemp);
        if (actionCode == null) {
            actionCode = new ActionCode();
        }
        if (TextUtils.isEmpty(lastActionCode)) {
            actionCode.setActionFromCode(actionCodeTemp);
        } else {
            actionCode.setActionFromCode(lastActionCode);
        }

        actionCode.setActionCode(actionCodeTemp);
        lastActionCode = actionCodeTemp;

        if (TextUtils.isEmpty(lastActionId)) {
            actionCode.setActionFromId(actionIdTemp);
        } else {
            actionCode.setActionFromId(lastActionId);
        }
        actionCode.setActionId(actionIdTemp);
        actionCode.setActionStartTime(calculateTime(System.currentTimeMillis()));
        lastActionId = actionIdTemp;

        mapActionCode.put(actionCodeTemp, actionCode);
    }


    /**
     * A stored timestamp from the same day increments and stores the count, with values of 0 or
     * less restarting at 1. Otherwise the day starts: now and a count of 1 are stored.
     */
    public int getLoginNum() {
        // Holds System.currentTimeMillis() as a string; Utils.isSameDay compares it with the
        // current day.
        String timestamp = SharedPreferencesUtils.getString("key_login_time");
        int loginNum = 1;
        L.d("------------------------------->" + timestamp + "-----" + System.currentTimeMillis() + "-----"
                + SharedPreferencesUtils.getInt("key_login_num"));
        if (Utils.isSameDay(timestamp)) {
            loginNum = SharedPreferencesUtils.getInt("key_login_num");
            if (loginNum > 0) {
                loginNum++;
            } else {
                loginNum = 1;
            }
            SharedPreferencesUtils.putInt("key_login_num", loginNum);
        } else {
            SharedPreferencesUtils.putString("key_login_time", "" + System.currentTimeMillis());
            SharedPreferencesUtils.putInt("key_login_num", loginNum);
        }
        return loginNum;
    }

    /**
     * Like getLoginNum, except that on the same day it writes only when the stored count was above 0.
     */
    public int getClearNum() {
        String timestamp = SharedPreferencesUtils.getString("key_clear_time");
        int clearNum = 1;
        L.d("------------------------------->" + timestamp);
        if (Utils.isSameDay(timestamp)) {
            clearNum = SharedPreferencesUtils.getInt("key_clear_num");
            if (clearNum > 0) {
                clearNum++;
                SharedPreferencesUtils.putInt("key_clear_num", clearNum);
            } else {
                clearNum = 1;
            }
        } else {
            SharedPreferencesUtils.putString("key_clear_time", "" + System.currentTimeMillis());
            SharedPreferencesUtils.putInt("key_clear_num", clearNum);
        }
        return clearNum;
    }

    @SuppressLint("SimpleDateFormat")
    public String calculateTime(long timestamp) {
        // New formatter per call, since SimpleDateFormat keeps mutable state; HH is the 24-hour
        // clock in the default time zone, so 0 formats as "1970-01-01 00:00:00" under UTC.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sp_time = sf.format(timestamp);

        return sp_time;
    }

    /**
     * A lookup that misses builds an entry that is not stored in the map, so each miss returns
     * different UUIDs.
     */
    public ActionCode getActionTrack(String actionCode ){
    	ActionCode codeStatic = mapActionCode.get(actionCode);
        if (codeStatic != null) {
            return codeStatic;
        } else {
        	ActionCode codeStaticNew = new ActionCode();
        	codeStaticNew.setActionCode(actionCode);
        	codeStaticNew.setActionFromCode(actionCode);
        	String uuid =  UUID.randomUUID().toString();
        	codeStaticNew.setActionId(uuid);
        	codeStaticNew.setActionFromId(uuid);
            return codeStaticNew;
        }
    }
    
	/**
	 * Stops this controller's threads and drops it as the singleton; pending queue entries and
	 * messages are discarded, while the pool's running task finishes.
	 */
	public void destory(){
        if (mTasks != null){
            mTasks.clear();
        }
        if (mThreadPool != null){

			mThreadPool.shutdown();
        }
        if (mPollingThreadHandler != null) {
            mPollingThreadHandler.removeMessages(MSG_WHAT_NOTIFICATION);
            mPollingThreadHandler.getLooper().quit();
        }
        if (mInstance != null)
            mInstance = null;

        if(mapActionCode!=null){
            mapActionCode.clear();
        }
    }
	
}
