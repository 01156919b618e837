/*
 * Shows the app store's download queue as a list and lets the user pause, resume, cancel and open
 * the details of each download. It also offers bulk update-all, pause-all, cancel-all and
 * check-for-updates actions. The DownloadManager singleton holds the live DownloadInfo list, and
 * the activity and its inner adapter re-read that list after every action. Each row gets a
 * ListDownloadViewHolder, and checkBtnState shows either the pause-all or the update-all bar
 * depending on whether any item is unfinished. The adapter's updateType, set by the bulk buttons,
 * decides whether getView starts or stops downloads while it builds rows, and each user action
 * sets an operate code that postTrack sends with the A013 action track and then resets.
 */
package com.quatetor.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;
import com.quatetor.appstore.downloadnew.ListDownloadViewHolder;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.DownloadNode;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.FileUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.ItemDownloadView;
import com.quatetor.appstore.widgets.StatusButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.ex.DbException;

/**
 * 可以下载，暂停，继续，删除app应用下载。
 *
 */
public class DownLoadActivity extends BaseActivity {
	
    /** List集合的adapter */
    public PauseBaseAdapter pbAdapter;
    private Button btnPauseAll;
   
    /**
     * Filled from DownloadManager by checkBtnState and handed to the adapter when it is built;
     * after that the adapter keeps its own list, re-read on each update call.
     */
    private List<DownloadInfo> downloadInfoList; // 下载的数据列表
    private ListView downloadListView; //下载列表
    private RelativeLayout cancle_all_rl;
    private RelativeLayout update_all_rl;
    private RelativeLayout rlPauseAll;
    private Button update_all;
    private RelativeLayout check_update_rl;
    private List<DownItem> cacheItemList; // 下载的数据列表
    private List<DownItem> cacheItemListUpdate; // 需要更新的数据列表
    /**
     * Minimum gap in milliseconds between accepted clicks on update-all and pause-all. Both
     * buttons share startBtnPauseAndUpdate, so a click on either within 400 ms of the last
     * accepted click on either is dropped.
     */
    private final int LIMIT_PAUSE_UPDATE_DUR = 400;
    /**
     * Time of the last accepted bulk click. Starting at -1 makes the current time minus it huge,
     * so the first click always passes the gap check.
     */
    private long startBtnPauseAndUpdate = -1;

/**
 * Track fields read from the launching intent and copied into every DownloadNode that postTrack
 * sends.
 */
private String appIdTrack="",appNameTrack="",appPkgTrack="";
/**
 * Operation code for the next tracking post: 1 update all, 2 cancel all, 3 check updates, 4 pause
 * one, 5 cancel one, 6 pause all. postTrack resets it to 0, so the later post from onStop carries
 * 0 after any of these actions.
 */
private int operate = 0;
/**
 * True only when the intent carried a jumpId above zero; it makes the back key open the
 * stay-or-return dialog.
 */
private boolean isOutJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
     	setContentView(R.layout.activity_download);
        findView();
        // findView runs first because simulateData calls checkBtnState, which changes the bar
        // visibility. checkBtnState also fills downloadInfoList, which the adapter below is built
        // from.
        simulateData();
		if(getIntent() != null){
			appIdTrack = getIntent().getStringExtra("app_id");
			appNameTrack = getIntent().getStringExtra("app_name");
			appPkgTrack =  getIntent().getStringExtra("app_pkg");
			// A missing jumpId yields the default -1, which leaves isOutJump false.
			isOutJump = getIntent().getIntExtra("jumpId", -1) > 0;
		}
		pbAdapter =new PauseBaseAdapter(this,downloadInfoList);
        downloadListView.setAdapter(pbAdapter);
        downloadListView.setItemsCanFocus(true);
        downloadListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
		        LogUtil.d(this.getClass(), "onItemSelected == " +position);
		        // The scroll only happens with more than four rows and when the selected row is
		        // the last visible one. For example, with firstVisible 3 and position 7, child
		        // index 3 is the row at position 6, and the list scrolls so row 7 sits 5 pixels
		        // above where row 6's top was.
		        int lastPos = downloadListView.getLastVisiblePosition();
		        if(pbAdapter.getCount() > 4 && lastPos == position) {
		            View v = downloadListView.getChildAt(position - 1 - downloadListView.getFirstVisiblePosition());
		            // If that child is not laid out, top falls back to 0.
		            final int top = (v == null ? 0 : v.getTop());
    		            // Posting at the front of the main-thread queue runs the scroll ahead of
    		            // other pending messages, once this selection callback has returned.
    		            mHandler.postAtFrontOfQueue(new Runnable() {
    		                @Override
    		                public void run() {
    		                    if (-1 != position) {
    		                        downloadListView.smoothScrollToPositionFromTop(position, top - 5);
    		                    }
    		                }
    		            });
		        }
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {}
		});
        
        update_all_rl.setOnClickListener(ocl);
        cancle_all_rl.setOnClickListener(ocl);
        check_update_rl.setOnClickListener(ocl);
        rlPauseAll.setOnClickListener(ocl);
        
        // Queues a download for each pending update not yet known to DownloadManager, then
        // refreshes the adapter.
        initDownloadList();
    }

    /**
     * Adapter over DownloadManager's DownloadInfo list. Each update call re-reads that list and
     * redraws it. updateType stays set between redraws, so every getView after update(1) or
     * update(2) repeats that bulk action on the row it builds until something resets it to 0.
     */
    public class PauseBaseAdapter extends BaseAdapter{
		private Context context;
		private List<DownloadInfo> downList;
		/**
		 * 0 means no bulk action, 1 starts every row not FINISHED, and 2 stops rows below FINISHED
		 * and refreshes them. It is set by update(int) and reset to 0 by update() and by the title
		 * and pause clicks.
		 */
		public int updateType = 0;
        public PauseBaseAdapter(Context context,List<DownloadInfo> downList){
            this.context=context;
            this.downList=downList;
            // The constructor calls downList.size(), so it throws if built with a null list.
            LogUtil.d(getClass(), "PauseBaseAdapter " +downList.size());
        }
        @Override
        public int getCount() {
            return downList==null?0:downList.size();
        }
        @Override
        public Object getItem(int position) {
            return downList==null?null:downList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Swaps in a fresh list from DownloadManager. notifyDataSetChanged then makes the ListView
         * call getView for the visible rows, where the new updateType takes effect.
         */
        public void update(int type){
        		updateType = type;
            downList=DownloadManager.getInstance().getDownloadInfoList();
            notifyDataSetChanged();
        }
        
        public void update(){
        	updateType = 0;
            downList=DownloadManager.getInstance().getDownloadInfoList();
            notifyDataSetChanged();
        }
        
        /**
         * Only re-evaluates which bulk bar is visible, through checkBtnState.
         */
        public void updateBtnState(boolean isStart){
            checkBtnState();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = -1;
        	// The row is looked up again in DownloadManager by its label, so the holder gets the
        	// manager's current object. The lookup can be null if the download has been removed.
        	DownloadInfo downloadInfo = DownloadManager.getInstance()
        			.getDownloadInfo(((DownloadInfo)getItem(position)).getLabel());
            
            // type 1 marks a finished download for the holder; 0 covers every other state and a
            // null lookup.
            if(downloadInfo != null && downloadInfo.getState().value() == DownloadState.FINISHED.value()) {
            	type = 1;
            } else {
            	type = 0;
            }
            
            // A new row view and holder are inflated on every call, because convertView is not
            // reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
            final ListDownloadViewHolder holder =new ListDownloadViewHolder(view,type,downloadInfo,DownLoadActivity.this,pbAdapter);
            
            holder.btnStatus=(ItemDownloadView) view.findViewById(R.id.idv_progress);
            holder.imgHeader=(ImageView) view.findViewById(R.id.app_icon);
            holder.txtName=(TextView) view.findViewById(R.id.name);
            holder.txtState=(TextView) view.findViewById(R.id.state);
            
            holder.txtCrossSize=(TextView) view.findViewById(R.id.download_size);
            holder.txtTotalSize=(TextView) view.findViewById(R.id.download_size_total);
            holder.txtSpeed=(TextView) view.findViewById(R.id.download_speed);
            holder.btnPause = (StatusButton) view.findViewById(R.id.pause);
            holder.rlPause = (RelativeLayout) view.findViewById(R.id.pause_rl);
            holder.rlCancel = (RelativeLayout) view.findViewById(R.id.cancel_rl);
            holder.rlAppTitle = (RelativeLayout) view.findViewById(R.id.app_title_rl);

            holder.rlAppTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resetting updateType to 0 means the next redraw performs no bulk start or
					// stop.
					updateType = 0;
							AmtApplication app = null;
			                if((DownloadInfo)getItem(position) != null) {
						    // cacheItemMap is filled with keys from getFileMD5 and read here with
						    // the row's label. A miss leaves app null, and that null is still
						    // stored in DataCenter before DetailActivity opens.
						    DownItem item = cacheItemMap.get(((DownloadInfo)getItem(position)).getLabel());
						    
						    if(item != null){
						    	app = item.getApp();
						    }
			                }
					    // The app reaches DetailActivity only through DataCenter; the intent
					    // carries no extras.
					    DataCenter.getInstance().setmAmtApplication(app);
	                    Intent toIntent = new Intent(DownLoadActivity.this, DetailActivity.class);
						startActivity(toIntent);
					}
			});
            
			holder.rlPause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// typeTmep becomes 1 only when the download is FINISHED.
					int typeTmep = 0;
							updateType = 0;
			                	DownloadInfo info =DownloadManager.getInstance().getDownloadInfo((((DownloadInfo)getItem(position)).getLabel()));
                            // The holder is refreshed with the current info before the state
                            // switch acts on it.
                            holder.update(info);
                            if(info != null && info.getState().value() == DownloadState.FINISHED.value()) {
                                typeTmep = 1;
                            }
			                    if(info!=null){
			                        DownloadState status=info.getState();
			                        
			                        // WAITING and STARTED pause the download; ERROR and STOPPED
			                        // resume it when storage allows; FINISHED hands the holder
			                        // code 3. Any other state does nothing.
			                        switch(status){
			                            case WAITING:
			                            case STARTED:
			                                //下载中则暂停下载
			                                info=DownloadManager.getInstance().stopDownloadFast(info);
			                                holder.update(info);
			                                // Pausing a single row is tracked as operate 4 and
			                                // posted at once.
			                                operate = 4;
			                        		postTrack();
			                                break;
										case ERROR:
										case STOPPED:
			                                try {
			                                    // The total size divided by 1024 is checked against
			                                    // available storage. If the check fails, only a
			                                    // toast is shown and the download keeps its state.
			                                    if(FileUtil.isAvailabeDownload(info.getTotalSize()/1024)){
			                                        DownloadManager.getInstance().startDownload(info.getUrl(), info.getLabel(),
    			                                            info.getFileSavePath(), info.getExplanation(), info.getName(), info.getIcoUrl(), true, false, holder);
			        			        		} else {
			        			        			CustomerToast.showToast(activity, info.getName()+getResources().getString(R.string.sdcard_availablenotenough));
			        			        		}
			                                } catch (DbException e) {
    											e.printStackTrace();
											}
			                                break;
			                            case FINISHED:
			                                if(typeTmep == 1) {
                                                holder.update(info, 3);  
			                                }
			                                break;
			                            default:
			                                break;
			                        }
			                    }
					}
			});
			
			holder.rlCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownloadInfo info =DownloadManager.getInstance()
							.getDownloadInfo((((DownloadInfo)getItem(position)).getLabel()));
    				holder.update(info);
                    // The download is removed only after the user confirms in showConfimPop.
                    showConfimPop(1, info);
				}
			});
               
            view.setTag(holder);
            //更新按钮状态
            holder.refresh();

            if(downloadInfo != null) {
                
                ImageLoader.getInstance().displayImage(downloadInfo.getIcoUrl(), holder.imgHeader,
                        DisplayImageOptionUtil.getInstance().getRoundOptions(false, false,
                                (int)context.getResources().getDimension(R.dimen.m17)));
                
                holder.txtName.setText(downloadInfo.getName());
            	
    			// The percentage uses float division, e.g. 512 of 2048 bytes gives 25. A total of
    			// 0 gives Infinity, which casts to Integer.MAX_VALUE and is then clamped to 100.
    			// When both sizes are 0 the result is NaN, which casts to 0.
    			int percent = (int) (((downloadInfo.getCurrSize() * 1f)/((downloadInfo.getTotalSize() * 1f))) * 100);
    			// Caps the percentage at 100, covering current sizes that exceed the total.
    			if(percent >= 100){
    				percent = 100;
    			}
    			
    			if(holder.btnStatus != null){
    			    holder.btnStatus.setProgressText("", percent * 1f);
    			    // Sizes are shown in megabytes, truncated to two decimals. For example,
    			    // 5,505,024 bytes is 5.25 MB, val1 is 525, and the text is 5.25M.
    			    int val1 = (int) ((downloadInfo.getCurrSize()*1f/1024/1024)*100) ;
    			    int val2 = (int) ((downloadInfo.getTotalSize()*1f/1024/1024)*100);
    			    String num1 = val1/100f+"M";
    			    String num2 = val2/100f+"M";
                holder.txtCrossSize.setText(num1+"/"+num2);
                // Speed text is reset to 0Kb/s on every redraw.
                holder.txtSpeed.setText("0Kb/s");
    			}
    			
    			// Any row whose state is below FINISHED is started each time it is drawn, after
    			// the storage check. When space is short, a toast is shown and the download is
    			// stopped instead.
    			if(downloadInfo.getState() != null && downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
    			    if(FileUtil.isAvailabeDownload(downloadInfo.getTotalSize()/1024)){
    			        try {
                            DownloadManager.getInstance().startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(),
                                    downloadInfo.getFileSavePath(), downloadInfo.getExplanation(), downloadInfo.getName(), downloadInfo.getIcoUrl(), true, false, holder);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
    			    } else {
                        CustomerToast.showToast(activity, downloadInfo.getName()+getResources().getString(R.string.sdcard_availablenotenough));
                        DownloadManager.getInstance().stopDownload(downloadInfo);
                    }
    			}
    			
    			// Update-all starts every row whose state is not FINISHED, using != rather than
    			// the < test above.
    			if(this.updateType == 1) {
    			        
    			    if(downloadInfo.getState() != null && downloadInfo.getState().value() != DownloadState.FINISHED.value()) {
    			    if(FileUtil.isAvailabeDownload(downloadInfo.getTotalSize()/1024)){
    			        try {
    			            DownloadManager.getInstance().startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(),
                                    downloadInfo.getFileSavePath(), downloadInfo.getExplanation(), downloadInfo.getName(), downloadInfo.getIcoUrl(), true, false, holder);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                    } else {
                        CustomerToast.showToast(activity, downloadInfo.getName()+getResources().getString(R.string.sdcard_availablenotenough));
                        DownloadManager.getInstance().stopDownload(downloadInfo);
                    }
    			        }
                } else if(this.updateType == 2) {
                    if(downloadInfo.getState() != null && downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
        			    DownloadManager.getInstance().stopDownload(downloadInfo);
        			}
    			    holder.update(downloadInfo);
                }
            }
            return view;
        }
        
        /**
         * On confirm, the manager drops the entry, then the partial file (save path plus .tmp) and
         * the config file (label plus .cfg under FileManager.FILEPATH) are deleted. A DbException
         * from removeDownload skips both deletions.
         */
        protected void showConfimPop(int type, final DownloadInfo downloadInfo) {
          AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("确定要取消下载？","确定", "取消", true,
          		new AlertDialogUtil.DialogBtnOnClickListener() {
						
						@Override
						public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
							operate = 5;
	                        try {
	                            DownloadManager.getInstance().removeDownload(downloadInfo);
	                            FileManager.deleteFile(downloadInfo.getFileSavePath() + ".tmp");
	                            FileManager.deleteFile(FileManager.FILEPATH + File.separator + downloadInfo.getLabel() + ".cfg");
	                        } catch (DbException e) {
	                        	e.printStackTrace();
	                        }
	                        // The list is re-read before the dialog closes; then checkBtnState
	                        // fixes the bars and postTrack sends operate 5.
	                        PauseBaseAdapter.this.update();
							if(dialogMessage != null&&dialogMessage.dialogInterface != null){
								dialogMessage.dialogInterface.dismiss();	
							}
							checkBtnState();
							postTrack();
						}
						
						@Override
						public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
							if(dialogMessage != null&&dialogMessage.dialogInterface != null){
								dialogMessage.dialogInterface.dismiss();	
							}
						}
				});
          
		      AlertDialogUtil.showMyAlertDialog(DownLoadActivity.this, dialogContent);
        }
       
    }
    
    /**
     * Binds the bulk bars and the list. checkBtnState null-checks the bars in case it runs before
     * this method.
     */
    private void findView() {
    	update_all=(Button)findViewById(R.id.update_all);
    	btnPauseAll = (Button) findViewById(R.id.pause_all);
    	cancle_all_rl=(RelativeLayout)findViewById(R.id.cancle_all_rl);
    	update_all_rl=(RelativeLayout)findViewById(R.id.update_all_rl);
    	rlPauseAll = (RelativeLayout) findViewById(R.id.pause_all_rl);
    	check_update_rl=(RelativeLayout)findViewById(R.id.check_update_rl);
        downloadListView = (ListView)findViewById(R.id.pause_listview);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	LogUtil.d("----------------------------------------------onRestart");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	LogUtil.d("----------------------------------------------onStart");
    	// Starts a new A013 action track with a random code each time the activity becomes
    	// visible. postTrack later reads its codes and start time.
    	DataController.getInstance().setActionCode("A013", UUID.randomUUID().toString());
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	LogUtil.d("----------------------------------------------onResume");
        if(pbAdapter != null) {
    		// Re-reads the manager's list each time the activity comes back to the foreground.
    		pbAdapter.update();
    	}
    }
    
    @Override
    protected void onStop() {
    	// Posts the track before super.onStop. operate is usually 0 here, because each action
    	// posts and resets it immediately.
    	postTrack();
    	super.onStop();
    }
    

	/**
	 * Builds a DownloadNode from the current A013 action track: ids and start time come from the
	 * track, and the end time comes from calculateTime on the current clock. It adds the intent's
	 * app fields and the operate code, then pushes the node under A013.
	 */
	private void postTrack() {
		LogUtil.d("----------------------------------------------onStop");
		DownloadNode node = new DownloadNode();
		node.setActionId(DataController.getInstance().getActionTrack("A013").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A013").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A013").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A013").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A013").getActionStartTime());
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		node.setAppName(appNameTrack);
		node.setAppId(appIdTrack);
		node.setAppOperate(operate);
		node.setAppPkg(appPkgTrack);
		DataController.getInstance().push("A013",node);
		// Reset so the same operation is not reported again by a later post.
		operate = 0;
	}
    
    private Map<String, DownItem> cacheItemMap;
    /**
     * Refreshes the bulk bars, loads the cached download and update lists from DataCenter, and
     * indexes downloads by file MD5 into cacheItemMap. The map is created once and only added to,
     * so items with the same MD5 leave the last one in place.
     */
    private void simulateData() {
    	checkBtnState();
    	cacheItemList = DataCenter.getInstance().getDownList();
    	cacheItemListUpdate = DataCenter.getInstance().getUpdateList();
    	if(this.cacheItemMap == null) {
    		this.cacheItemMap = new HashMap<String, DownItem>();
    	}
    	
    	if(cacheItemList != null && cacheItemList.size() > 0) {
    		for(int i = 0; i < cacheItemList.size(); i++) {
    			this.cacheItemMap.put(cacheItemList.get(i).getFileMD5(), cacheItemList.get(i));
    		}
    	}
    }
    
    /**
     * Re-reads the manager's list. With at least one item, update-all is shown and pause-all
     * hidden by default. A null or empty list changes neither bar.
     */
    private void checkBtnState() {
    	downloadInfoList = DownloadManager.getInstance().getDownloadInfoList();
        if (downloadInfoList != null && downloadInfoList.size() > 0){   //表示列表不为空了，可以点击
        	if(update_all_rl != null) {
        		update_all_rl.setVisibility(View.VISIBLE);
        	}
        	
        	if(rlPauseAll != null) {
        		rlPauseAll.setVisibility(View.INVISIBLE);
        	}
        	
        	// The first item whose state is below FINISHED swaps the bars, showing pause-all and
        	// hiding update-all, and ends the scan.
        	for(int i = 0; i < downloadInfoList.size(); i++) {
        		DownloadState state = downloadInfoList.get(i).getState();
        		if(state.value() < DownloadState.FINISHED.value()) {
        			if(rlPauseAll != null) {
                		rlPauseAll.setVisibility(View.VISIBLE);
                	}
                	
                	if(update_all_rl != null) {
                		update_all_rl.setVisibility(View.INVISIBLE);
                	}
        			
        			return;
        		}
        	}
        	
        }
    }
    
    //初始化需要更新的应用列表——下载更新列表
    private void initDownloadList(){
    	checkBtnState();
    	// Each app in DataCenter's update list becomes a download, unless the manager already
    	// knows its apk file name.
    	List<DownItem> list = DataCenter.getInstance().getUpdateList();
    	if(list != null && list.size() > 0) {
    		for(int i = 0; i < list.size(); i++) {
    			AmtApplication app = list.get(i).getApp();
		        // The session token is appended as a query parameter, e.g. a URL ending in ?id=7
		        // becomes ?id=7&token= followed by the token.
		        String tempUrl = app.getAppDownLoadUrl()+"&token="+ DataCenter.getInstance().getToken();
		        
        			try {
        				LogUtil.d("Download called startDownload " + app.getPackageName());
                        // This check keeps repeated calls, such as after each update check, from
                        // queuing the same apk twice.
                        DownloadInfo infoTemp = DownloadManager.getInstance().getDownloadInfo(app.getApkFileName());
                        if(infoTemp == null){
                            // The label is the apk file name, and the save path is the download
                            // directory plus that name. The package name fills the slot that other
                            // calls fill from getExplanation, and no holder is attached.
                            DownloadManager.getInstance().startDownload(tempUrl, app.getApkFileName(), FileCacheUtil.getDownloadPath()+app.getApkFileName(), 
                       			app.getPackageName(), app.getName(), app.getHttpIco(), true, false, null);
                        }
                           
        			} catch(DbException e) {
        				// A DbException for one app is only printed; the loop goes on to the next
        				// app.
        				e.printStackTrace();
        			}
    		}
    	}
    	
    	if(this.pbAdapter != null) {
    		pbAdapter.update();
    	}
    }
    
    /*点击button的效果*/
	private View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_all_rl:
				// Debounce example: after an accepted click at t=1000, a click at t=1300 differs
				// by 300, which is under 400, so it is ignored.
				if(System.currentTimeMillis() - startBtnPauseAndUpdate < LIMIT_PAUSE_UPDATE_DUR) {
					return;
				}
				
				startBtnPauseAndUpdate = System.currentTimeMillis();
				if(pbAdapter != null) {
					// The bars are swapped by hand before update(1) redraws the rows, and that
					// redraw starts every unfinished download in getView.
					rlPauseAll.setVisibility(View.VISIBLE);
					update_all_rl.setVisibility(View.INVISIBLE);
					pbAdapter.update(1);
					operate = 1;
		    		postTrack();
				}
				break;
			case R.id.pause_all_rl:
					LogUtil.d("pause_all_rl----------------------------->onclick  0000");
				if(System.currentTimeMillis() - startBtnPauseAndUpdate < LIMIT_PAUSE_UPDATE_DUR) {
					return;
				}
				
				startBtnPauseAndUpdate = System.currentTimeMillis();
				LogUtil.d("pause_all_rl----------------------------->onclick  1111");
				if(pbAdapter != null) {
					update_all_rl.setVisibility(View.VISIBLE);
					rlPauseAll.setVisibility(View.INVISIBLE);
					// Every download is stopped in the manager first; then update(2) redraws and
					// refreshes each row.
					DownloadManager.getInstance().stopAllDownloadFast();
					pbAdapter.update(2);
		    		operate = 6;
		    		postTrack();
				}
		
				break;
			case R.id.cancle_all_rl:
				 // The cancel-all confirmation appears only when the adapter has rows.
				 if(pbAdapter != null &&pbAdapter.getCount()>0) {
					 showConfimPopAll();
		         }
				break;
			case R.id.check_update_rl:
				// operate 3 is posted by the postTrack call below, before the server answers.
				operate = 3;
				Log.i(this.getClass().toString(), "check update");
				ServerUtil.getUpdateData(DownLoadActivity.this, false, new IHttpCallback<List<AmtApplication>>() {

					@Override
					public void onError(int failCode) {
			              CustomerToast.showToast(ActivityLog.context,"网络异常，未检查到更新应用！");  
						}

					@Override
					public void onFailed(int failCode, Throwable arg1,
							String strMsg) {
						 // Only the failure path dismisses the loading dialog; the error path
						 // shows a toast without dismissing it.
						 disMissLoadingDialog();
      	  		          CustomerToast.showToast(activity, context.getResources()
      	  		                .getString(R.string.servernet_error),Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(final List<AmtApplication> result) {
						// The result argument is not read. The toast is chosen from DataCenter's
						// update list, and initDownloadList then queues any updates that are not
						// yet known.
						List<DownItem> list =DataCenter.getInstance().getUpdateList();
						if(list != null && list.size() > 0) {
							CustomerToast.showToast(ActivityLog.context,"检查到更新应用！");
						}else {
							CustomerToast.showToast(ActivityLog.context,"未检查到更新应用！");
						}
						 initDownloadList();
					}
				});
				postTrack();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Created on the main thread, so it runs on the main looper. It is used only to post the list
	 * scroll, and its messages fall through to the default handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
    /**
     * 后退要进入初始化
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In out-jump mode the back key opens the stay-or-return dialog and is consumed.
		// Otherwise super.onKeyDown runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		if(isOutJump){
        		showOutJumpBackDialog();
        		return true;
    		}
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks whether to stay in the store. Both buttons dismiss the dialog and finish this activity.
	 */
	private void showOutJumpBackDialog(){
	  AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("是否留在应用商城？",
	  		"留在商城", "返        回", true,
			new AlertDialogUtil.DialogBtnOnClickListener() {			
				@Override
				public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
					// Staying goes to MainActivity when both JumpManager data flags are set, and
					// to InitActivity otherwise.
					if(JumpManager.isOutJumpMainDataOK && JumpManager.isOutJumpSycinfoDataOk){
							startActivity(new Intent(activity, MainActivity.class));
					}else{
							startActivity(new Intent(activity, InitActivity.class));
					}
					if(dialogMessage != null&&dialogMessage.dialogInterface != null){
						dialogMessage.dialogInterface.dismiss();
					}
					DownLoadActivity.this.finish();
				}
				
				@Override
				public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
					if(dialogMessage != null&&dialogMessage.dialogInterface != null){
						dialogMessage.dialogInterface.dismiss();
					}
					DownLoadActivity.this.finish();	
				}
		});
	  AlertDialogUtil.showMyAlertDialog(DownLoadActivity.this, dialogContent);
	}
	
	
	/**
	 * On confirm, asks ApkController to uninstall the given package with this activity as context;
	 * cancel only dismisses the dialog.
	 */
	private void showCantInstallDialog(final String packagename){
		  AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("应用签名异常，需先卸载老版本，再安装新版本！",
		  		"确定卸载", "取消", true,
				new AlertDialogUtil.DialogBtnOnClickListener() {	
                // 卸载
				@Override
				public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
					ApkController.getInstance().uninstall(packagename, DownLoadActivity.this);
					if(dialogMessage != null&&dialogMessage.dialogInterface != null){
						dialogMessage.dialogInterface.dismiss();
					}
				}
				
				@Override
				public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
					if(dialogMessage != null&&dialogMessage.dialogInterface != null){
						dialogMessage.dialogInterface.dismiss();
					}
				}
		});
		 AlertDialogUtil.showMyAlertDialog(DownLoadActivity.this, dialogContent);
	}
	

    /**
     * On confirm, removes every download the manager lists and deletes each item's .tmp and .cfg
     * files, then posts operate 2 and redraws the adapter.
     */
    protected void showConfimPopAll() {
    	  AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("确定要取消全部下载？","确定", "取消", true,
          		new AlertDialogUtil.DialogBtnOnClickListener() {
							
							@Override
							public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
								
				                List<DownloadInfo> downList =  DownloadManager.getInstance().getDownloadInfoList();
				                if (downList!=null&&downList.size()>0) {
				                   for (int i = 0; i < downList.size(); i++) {
				                            try {
				                                // A DbException for one item skips only that item's
				                                // file deletions; the loop continues with the next
				                                // item.
				                                DownloadManager.getInstance().removeDownload(downList.get(i));
				                                FileManager.deleteFile(downList.get(i).getFileSavePath() + ".tmp");
				                                FileManager.deleteFile(FileManager.FILEPATH + File.separator + downList.get(i).getLabel() + ".cfg");
				                           } catch (DbException e) {
				                                e.printStackTrace();
				                            }
				                    }
				                }
				                // Tracking is posted once for the whole batch, before the adapter
				                // redraws.
				                operate = 2;
			                    postTrack();
				                if(pbAdapter != null) {
				                    	pbAdapter.update(); 
				                }
								if(dialogMessage != null&&dialogMessage.dialogInterface != null){
									dialogMessage.dialogInterface.dismiss();	
								}
							}
							
							@Override
							public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
								if(dialogMessage != null&&dialogMessage.dialogInterface != null){
									dialogMessage.dialogInterface.dismiss();	
								}
							}
					});
	          
			      AlertDialogUtil.showMyAlertDialog(DownLoadActivity.this, dialogContent);
     
		}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs after super.onDestroy.
		clearMemorry();
	}
	
	private void clearMemorry() {
		// Drops this activity from the application's registry by its simple class name, then asks
		// SystemUtil to collect garbage and logs the free memory.
		MyApplication.getApp().removeActivityByName(getClass().getSimpleName(),true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
	}
}
