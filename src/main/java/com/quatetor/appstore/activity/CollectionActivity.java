/*
 * Shows the user's app collection as a paged wall of app tiles that lets the user open an app's
 * detail page. Each resume fetches the list through ServerUtil.getCollectionApps while a
 * cancellable loading dialog is shown. The shared callback closes that dialog and either fills the
 * PostWallView or shows the no-data layout. A click on a tile hands the app to DataCenter before
 * DetailActivity starts. When a positive "jumpId" came in the launch Intent, Back opens a
 * stay-or-leave dialog instead of closing.
 */
package com.quatetor.appstore.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.AppWallItemView;
import com.quatetor.appstore.view.helper.SlidingUtils;
import com.quatetor.appstore.view.post.Listener;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostSetting;
import com.quatetor.appstore.view.post.PostWallView;
import com.quatetor.appstore.widgets.CustomerToast;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CollectionActivity extends AppBaseActivity {
	private PostWallView postWallView;
	private PostSetting postSetting;
	private TextView tv_page;
	private RelativeLayout rl_nodata;
	/**
	 * Handle of the latest collection request, null until the first onResume; the loading dialog's
	 * cancel listener and onDestroy both use it to cancel the request.
	 */
	private RequestHandle requestHandle;
	private SoundClickUtil soundClickUtil;
	/**
	 * Replaced wholesale by every successful response, including with null or an empty list.
	 */
	private List<AmtApplication> appList;
	private int jumpid=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		soundClickUtil = new SoundClickUtil(getApplicationContext());
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_collection);
		// Read once per creation; it decides in onKeyDown whether Back is intercepted.
		jumpid = getIntent().getIntExtra("jumpId", -1);
		initView();
	}

	private void initView() {
		postWallView = (PostWallView) findView(R.id.view_postwall);
		tv_page = (TextView) findView(R.id.tv_page);
		rl_nodata = (RelativeLayout) findView(R.id.rl_nodata);
		postSetting = new PostSetting(3, 3, R.drawable.selecter_square, true,
				null);
		postSetting.setItemMargins(-19, -17, -20, -17);
		postSetting.setPagePaddings(-13, 0, 7, 20);
		postSetting.setPageSpace(-50);
		postSetting.setFristItemFocus(true);
		postSetting.setPosteDateListener(posteDateListener);
		postSetting.setItemOnClickListener(postItemOnClickListener);
		postSetting.setItemOnFocusChangeListener(postItemOnFocuesChangeListener);
		postSetting.setVisibleRow(1.1f);
		postSetting.setItemViewListener(new Listener.ItemViewListener() {

			@Override
			public PostItemView getItemView() {
				PostItemView itemView = new AppWallItemView(CollectionActivity.this);
				return itemView;
			}
		});
		postSetting.setItemOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// A Left press on a tile in the first column is consumed so the default focus
					// search does not move left out of the wall. With 3 columns, positions 0, 3
					// and 6 satisfy position % 3 == 0.
					int position = ((PostItemView) v).getDataPosition();
					L.d("itemOnKeyListener position=" + position);
					if (position % postSetting.getPostColumn() == 0) {
						return true;
					}

				}
				return false;
			}
		});

		postWallView.init(postSetting);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again after returning from DetailActivity.
		// The request starts before the dialog, so requestHandle is already set when the dialog is
		// cancelled. A cancel then aborts the request and closes the screen.
		getDataFromServer();
		showLoadingDialog(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				L.d("showLoadingDialog onCancel "+(requestHandle==null));
				if(requestHandle!=null){
					requestHandle.cancel(true);
					finish();
				}
			}
			
		});
	}


	private void getDataFromServer() {
		IHttpCallback<List<AmtApplication>> httpCallback = new IHttpCallback<List<AmtApplication>>() {
			@Override
			public void onSuccess(List<AmtApplication> amtApplications) {
				// Every outcome closes the loading dialog first, so it never outlives the request.
				disMissLoadingDialog();
				appList = amtApplications;
				// A null list and an empty list both count as no data: the wall is hidden and the
				// no-data layout is shown.
				if (appList == null || appList.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					postWallView.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					postWallView.setVisibility(View.VISIBLE);
					Log.i("appWall", "onSuccess 第一次请求数据："
							+ appList.size() + " totalCount=" + appList.size());
					// The list is copied into a List<Object> because refreshAllData takes untyped
					// data.
					List<Object> datas = new ArrayList<Object>();
					datas.addAll(appList);
					// The total count equals the list size, so the whole collection is handed over
					// at once; onNextPageDataRequest therefore has nothing to load.
					postWallView.refreshAllData(datas, appList.size(), true);
				}
			}

			@Override
			public void onError(int failCode) {
				disMissLoadingDialog();
				rl_nodata.setVisibility(View.VISIBLE);
				postWallView.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(int failCode, Throwable throwable, String error) {
				disMissLoadingDialog();
				rl_nodata.setVisibility(View.VISIBLE);
				postWallView.setVisibility(View.GONE);
				// Only onFailed shows a network-error toast; onError just switches to the no-data
				// layout.
				CustomerToast.showToast(activity, context.getResources()
						.getString(R.string.servernet_error),
						Toast.LENGTH_LONG);
			}

		};
		requestHandle = ServerUtil.getCollectionApps(httpCallback);

	}

	private Listener.PosteDateListener posteDateListener = new Listener.PosteDateListener() {

		@Override
		public void onPageChange(Boolean is_unfull, int curPage, int totalPage) {
			// Shows the page counter as, for example, "2 / 5" for the second of five pages.
			tv_page.setText(curPage + " / " + totalPage);
		}

		@Override
		public void onNextPageDataRequest(int curPosition) {

		}

		@Override
		public void lastPageOnKeyDpadDown() {

		}

		@Override
		public void firstPageOnKeyDpadup() {

		}

	};
	private Listener.ItemOnClickListener postItemOnClickListener = new Listener.ItemOnClickListener() {

		@Override
		public void itemOnClick(PostWallView posterLayoutView, View postItem,
				int itemPosition) {
			soundClickUtil.startSound();
			// The cast holds because the ItemViewListener set in initView creates every tile as an
			// AppWallItemView.
			AppWallItemView itemView = (AppWallItemView) postItem;
			
			AmtApplication app = (AmtApplication) itemView.getData();
			// The chosen app is passed through the DataCenter singleton, not as an Intent extra.
			DataCenter.getInstance().setmAmtApplication(app);
			startActivity(new Intent(CollectionActivity.this,
					DetailActivity.class));
		}
	};

	private Listener.ItemOnFocuesChangeListener postItemOnFocuesChangeListener = new Listener.ItemOnFocuesChangeListener() {

		@Override
		public void onItemFocuesChange(PostWallView posterLayoutView,
				View postItem, boolean hasFocus, int itemPosition) {
			if (hasFocus) {
				// Gaining focus on any tile hides the sliding menu; losing focus changes nothing.
				SlidingUtils.getInstance().hideMenu();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Rebinds the sliding menu on every start to this screen's views, with the wall as one of
		// its targets.
		SlidingUtils.getInstance().initMenu(CollectionActivity.this,
				ivSlidingBtn, slidingRoot, mainRoot, postWallView);
		// Tags each start of this screen with action code "A008" and a fresh random UUID.
		DataController.getInstance().setActionCode("A008",UUID.randomUUID().toString());
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			// jumpid stays -1 unless the launching Intent carried a positive "jumpId". The dialog
			// then consumes the key.
			if(jumpid>0){
				showOutJumpBackDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showOutJumpBackDialog() {
		AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent(
				"是否留在应用商城？", "留在商城", "返        回", true,
				new AlertDialogUtil.DialogBtnOnClickListener() {

					@Override
					public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
						// Both JumpManager flags must be true to go straight to MainActivity;
						// otherwise InitActivity is started.
						if (JumpManager.isOutJumpMainDataOK&&JumpManager.isOutJumpSycinfoDataOk) {
							startActivity(new Intent(activity, MainActivity.class));
						} else {
							startActivity(new Intent(activity, InitActivity.class));
						}
						if (dialogMessage != null
								&& dialogMessage.dialogInterface != null) {
							dialogMessage.dialogInterface.dismiss();
						}
						// Either button dismisses the dialog and finishes this screen, so Back
						// never returns here.
						finish();
					}

					@Override
					public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
						if (dialogMessage != null
								&& dialogMessage.dialogInterface != null) {
							dialogMessage.dialogInterface.dismiss();
						}
						finish();
					}
				});
		AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Cancels a request that may still be pending so its callback cannot reach views after
        // destruction.
        cancelRequestByInterrup(requestHandle);
		clearMemorry();
	}
	private void clearMemorry() {
		// Removes this screen from the application's activity list by its simple class name, then
		// asks for garbage collection and logs the free memory.
		MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName()+" clearMemorry over "+SystemUtil.getFreeMemorry());
	}
}
