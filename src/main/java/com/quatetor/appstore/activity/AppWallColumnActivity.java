/*
 * Shows one app wall as a horizontally scrolling row of app cards, loaded from the server page by
 * page, and opens an app's detail screen when its card is clicked. onCreate posts message 100 with
 * a 500 ms delay; the handler then runs delayOnCreate, which reads the intent extras, builds the
 * list and requests page 1. The scroll listener asks for the next page once the last card is
 * visible, and the request callback replaces or extends appList, which the adapter reads directly.
 * The back key on out-jump entries opens a stay-or-leave dialog, and onStart and onStop record an
 * "A008" tracking node that carries the wall id and name.
 */
package com.quatetor.appstore.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppStatistics;
import com.quatetor.appstore.model.AppWallJson;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.model.PosterNode;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.helper.DividerItemDecoration;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.quatetor.appstore.widgets.MyRecyleView;
import com.quatetor.appstore.widgets.RoundImageView2;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 专题 -整列
 * 类说明
 *
 */
public class AppWallColumnActivity extends AppBaseActivity {

    private RecyclerAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView iv_left, iv_right;
    private MyRecyleView recyclerview;
    private RelativeLayout rl_nodata;
    /**
     * Shared with the adapter, which reads it directly for its count, binding and clicks; it stays
     * null until page 1 arrives, so the list has zero items before then.
     */
    private ArrayList<AmtApplication> appList;
    /**
     * initView sets all three to 0, and every request passes them on unchanged.
     */
    private int paramFirst;//第一个参数
    private int paramSeecond; //第二个参数
    private int paramThird;  //第三个参数
    private RequestHandle requestHandle = null;
    /**
     * One-based number of the next page to fetch: it becomes 2 after page 1 succeeds and grows by
     * one after each later page, so a failed request leaves it as it was and the next scroll asks
     * for the same page again.
     */
    private int nextDataReqPage = 1;
    /**
     * Taken from the latest response and false until then, so the scroll listener never loads more
     * before the first page has arrived.
     */
    private boolean hasNextPage;
    private int totalCount;
    private int id; //专题id
    private AlertDialog dialog;
    /**
     * Page size sent with every request.
     */
    private int pageCount = 21;//请求的 每页数量
    private int pageId;
    private SoundClickUtil soundClickUtil;//按键音效类


    private int idType;//专题id类型
    private String name;//专题名字
    private ImageView ivBg;//背景图片
    private String bgImgUrl;//壁纸

    public static final String KEY_BGURL = "bgimgurl";
    /**
     * Stays -1 unless the intent carries "jumpId"; a positive value marks an out-jump entry and
     * changes the back key.
     */
    private int jumpid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appcolumn_wall);
        // Setup waits 500 ms through delayHandler; onDestroy removes message 100, so delayOnCreate
        // does not run if the screen closes first.
        delayHandler.sendEmptyMessageDelayed(100, 500);
    }

    Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                delayOnCreate();
            }
        }
    };

    /**
     * initView has to run before the request, because it reads id and idType and creates the
     * adapter and views that the callback updates.
     */
    private void delayOnCreate() {
        initView();
        nextDataReqPage = 1;
        soundClickUtil = new SoundClickUtil(getApplicationContext());
        getDataFromServer(paramFirst, paramSeecond, paramThird, nextDataReqPage);

    }

    private void initView() {
        rl_nodata = findView(R.id.rl_nodata);
        ivBg = findView(R.id.iv_background);
        iv_left = findView(R.id.iv_left);
        iv_right = findView(R.id.iv_right);
        Intent intent = getIntent();
        // Missing int extras read as 0.
        id = intent.getExtras().getInt("cloumnId");
         idType = intent.getExtras().getInt("idType");
        boolean fromLauncher = intent.getBooleanExtra("fromLauncher",false);//判断是不是从桌面应用墙进入的，true是，false 不是
         bgImgUrl = intent.getStringExtra(KEY_BGURL);//背景图
        jumpid=getIntent().getIntExtra("jumpId",-1);

        // When the activity is opened from the launcher, the name comes from DataCenter. If that
        // name is null the screen calls finish(), but finish() does not leave this method, so list
        // setup and the first request still go ahead.
        if(fromLauncher){
            name=DataCenter.getInstance().getWallName();
            if(name==null){
                CustomerToast.showToast(this,"没有该应用墙数据！");
                finish();
            }
        }else {
            name = intent.getExtras().getString("name");
        }
        L.d("AppWallColumnActivity id="+id+" idType="+idType+" name="+name+" bgImgUrl="+bgImgUrl);

        paramFirst = 0;
        paramSeecond = 0;//第二个参数
        paramThird = 0;//第三个参数

        recyclerview = findView(R.id.recyclerview);
        recyclerview.setMyScaleValues(1.05f, 1.05f);
        recyclerview.setFocusResouse(R.drawable.bg_content_focus);
        mAdapter = new RecyclerAdapter(this);
        // Makes the first bind of position 0 request focus once, so the remote starts on the first
        // card.
        mAdapter.isFirstFocus = true;
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        Drawable mDivider = getResources().getDrawable(R.drawable.divider_zhuantipost);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, mDivider));
        loadBgImg();//加载图片

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A leftward or zero scroll shows the right arrow and hides the left one; a
                // rightward scroll does the opposite.
                if (dx <= 0) {
                    iv_right.setVisibility(View.VISIBLE);
                    iv_left.setVisibility(View.INVISIBLE);
                } else {
                    iv_right.setVisibility(View.INVISIBLE);
                    iv_left.setVisibility(View.VISIBLE);
                }
                // Paging trigger: for example, with 21 cards loaded, once position 20 is visible,
                // hasNextPage is true and no request is still running, page nextDataReqPage is
                // fetched. The in-flight check stops the repeated onScrolled calls from sending
                // duplicate requests.
                if (hasNextPage && appList != null && layoutManager.findLastVisibleItemPosition() >= appList.size() - 1
                        && (requestHandle == null || requestHandle.isFinished())) {
                    getDataFromServer(paramFirst, paramSeecond, paramThird, nextDataReqPage);
                }
            }
        });
    }

    /**
     * 加载背景图片
     */
    private void loadBgImg() {
        // A null or empty URL uses the built-in background, and a failed or cancelled load falls
        // back to the same drawable.
        if (TextUtils.isEmpty(bgImgUrl)) {
            ivBg.setImageResource(R.drawable.main_backgrand);
            return;
        }
        ImageLoader.getInstance().displayImage(bgImgUrl, ivBg, DisplayImageOptionUtil.getInstance().getOptionsWithOutDefault(false, false),  new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivBg.setImageResource(R.drawable.main_backgrand);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ivBg.setImageResource(R.drawable.main_backgrand);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 分页请求应用墙数据，page 从 1 开始
     */
    private void getDataFromServer(int first, int second, int third, final int page) {
        // If a loading dialog is already showing, BaseActivity keeps it and only installs this
        // listener. Cancelling the dialog cancels the request and closes the screen, but only when
        // a request handle exists.
        showLoadingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                L.d("showLoadingDialog onCancel "+(requestHandle == null));
                if (requestHandle != null) {
                    requestHandle.cancel(true);
                    finish();
                }
            }
        });
        // Cancels any earlier request so that its callback cannot apply an outdated page.
        if (requestHandle != null)
            requestHandle.cancel(true);

        IHttpCallback<AppWallJson> httpCallback = new IHttpCallback<AppWallJson>() {
            @Override
            public void onSuccess(AppWallJson wallJson) {
                disMissLoadingDialog();
                // A null response shows the no-data layout on any page, hiding cards that were
                // already loaded.
                if (wallJson == null) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.INVISIBLE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        // The total comes only from the first page's response.
                        totalCount = wallJson.getTotle();
                    }
                    hasNextPage = wallJson.isHasNextPage();
                    if (page == 1) {
                        // Page 1 replaces the list with the response list. Because the adapter
                        // reads appList directly, notifyDataSetChanged is enough to show it.
                        appList=(ArrayList<AmtApplication>) wallJson.getAppList();
                        Log.i("appWall", "onSuccess 第一次请求数据：" + appList.size() + " totalCount=" + totalCount + " nextDataReqPage=" + nextDataReqPage + " requestPage=" + page);
                        List<Object> mData = new ArrayList<>();
                        mData.addAll(appList);
                        mAdapter.notifyDataSetChanged();
                        nextDataReqPage = 2;

                    } else {
                        // Later pages add to the existing list, so the cards already shown keep
                        // their positions.
                        appList.addAll(wallJson.getAppList());
                        List<Object> mData = new ArrayList<>();
                        mData.addAll(appList);
                        Log.i("appWall", "onSuccess 目前总数据：" + appList.size() + " cursize=" + mData.size() + " totalCount=" + totalCount + " nextDataReqPage=" + nextDataReqPage + " requestPage=" + page);
                        mAdapter.notifyDataSetChanged();
                        nextDataReqPage++;
                    }

                }
            }

            @Override
            public void onError(int failCode) {
                disMissLoadingDialog();
                // The no-data layout appears only while no page has loaded; a failure on a later
                // page keeps the cards already shown.
                if (nextDataReqPage == 1) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String s) {
                disMissLoadingDialog();
                if (nextDataReqPage == 1) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.INVISIBLE);
                }
            }
        };

        // The server takes a zero-based page, so page 1 is sent as 0 and page 2 as 1. The returned
        // handle is kept for cancelling and for the scroll listener's in-flight check.
        requestHandle = ServerUtil.getAppWallFromServer(first, second, third, page - 1, id, idType, pageCount, "1", "2", httpCallback);


    }//getDataFromServer


    /**
     * RecyclerView的适配器
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private LayoutInflater inflater;
        public View curSelectView;
        public View curDrawFocusView;
        public boolean isFirstFocus = false;


        public RecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public View getCurSelectView() {
            return curSelectView;
        }

        public View getCurDrawFocusView() {
            return curDrawFocusView;
        }

        @Override
        public int getItemCount() {
            return appList== null ? 0 : appList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewholder, final int position) {
            // Skips positions beyond the list, so binding after the list has been replaced does
            // not throw.
            if (appList== null || appList.size() <= position) {
                return;
            }
            final AmtApplication app = appList.get(position);
            // The position is stored as the tag because the focus and click listeners are set once
            // per holder and look up the current item through it.
            viewholder.itemView.setTag(position);
            if (app != null) {
                // The icon URL is kept as the image view's tag, so a recycled view reloads its
                // picture only when the bound app's icon is different.
                if (!app.getHttpIco().equals(viewholder.ivPost.getTag())) {//防止刷新图片
                    ImageLoader.getInstance().displayImage(app.getHttpIco(), viewholder.ivPost, DisplayImageOptionUtil.getInstance().getOptions(false, true));
                    viewholder.ivPost.setTag(app.getHttpIco());
                }
                viewholder.tvAppName.setText(app.getName());
                // The size is given in KB and turned into bytes before formatting; for example,
                // 2048 becomes 2097152.
                viewholder.tvAppSize.setText(CommonUtil.getApkSize(app.getApkSize() * 1024));//将KB转换为B
                AppStatistics appstatisticsAt = app.getAppStatistics();
                if (appstatisticsAt != null) {
                    viewholder.tvAppCount.setText(appstatisticsAt.getDownloadCount() + "次");
                } else {
                    viewholder.tvAppCount.setText("");
                }
                // The score is halved to give the star rating; for example, 7 shows as 3.5 stars.
                viewholder.rbGrade.setRating(((float) app.getAveccore()) / 2);//星星数目
                if (position == 0 && isFirstFocus) {
                    viewholder.itemView.requestFocus();
                    isFirstFocus = false;
                }
            }
        }

        /**
         * 复写父类方法
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_columnwall, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        /*
        View的holer类
		 */
        class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundImageView2 ivPost;
            public MarqueeTextNew tvAppName;
            public RatingBar rbGrade;
            public TextView tvAppSize, tvAppCount;
            public RelativeLayout rlItemfocus;

            public MyViewHolder(View view) {
                super(view);
                ivPost = (RoundImageView2) view.findViewById(R.id.iv_post);
                tvAppName = (MarqueeTextNew) view.findViewById(R.id.tv_appname);
                rbGrade = (RatingBar) view.findViewById(R.id.rb_grade);
                tvAppSize = (TextView) view.findViewById(R.id.tv_appsize);
                tvAppCount = (TextView) view.findViewById(R.id.tv_appcount);
                rlItemfocus = (RelativeLayout) view.findViewById(R.id.rl_itemfocus);
                tvAppName.setSpeed(2);
                itemView.setFocusable(true);
                itemView.setClickable(true);
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        L.d("MyViewHolder onFocusChange "+hasFocus);
                        if (hasFocus) {
                            // Records the focused card and its frame, then invalidates the list so
                            // it redraws the focus highlight.
                            curSelectView = itemView;
                            curDrawFocusView = rlItemfocus;
                            recyclerview.invalidate();
                            tvAppName.setHasFocus(true);
                        } else {
                            tvAppName.setHasFocus(false);
                        }
                        // Focusing the first card scrolls back to the start. When there are more
                        // than 5 apps, the arrows are reset to show only the right one.
                        int pos = (Integer) v.getTag();
                        if (pos == 0) {
                            recyclerview.scrollToPosition(0);
                            if (appList.size() > 5) {
                                iv_right.setVisibility(View.VISIBLE);
                                iv_left.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        soundClickUtil.startSound();
                        // The tag gives the adapter position of the current bind, so a recycled
                        // holder opens the app it is showing now.
                        int position = (Integer) view.getTag();
                        AmtApplication app = appList.get(position);
                        // Hands the chosen app over through DataCenter instead of intent extras,
                        // opens DetailActivity, and then stops pending image loads.
                        DataCenter.getInstance().setmAmtApplication(app);
                        startActivity(new Intent(AppWallColumnActivity.this, DetailActivity.class));
                        ImageLoader.getInstance().stop();
                    }
                });
            }
        }

    }//RecyclerAdapter


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is examined here; every other key goes to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The dialog is only for out-jump entries, and then it consumes the key.
            if(jumpid>0){//外跳
                showOutJumpBackDialog();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 外跳
     */
    private void showOutJumpBackDialog() {

        // Confirming goes to MainActivity when both JumpManager data flags are set, and otherwise
        // to InitActivity. Both buttons dismiss the dialog and finish this screen.
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("是否留在应用商城？", "留在商城", "返        回", true, new AlertDialogUtil.DialogBtnOnClickListener() {
            @Override
            public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
                if(JumpManager.isOutJumpMainDataOK&&JumpManager.isOutJumpSycinfoDataOk){
                    startActivity(new Intent(activity, MainActivity.class));
                }else {//数据没获取到
                    startActivity(new Intent(activity, InitActivity.class));
                }
                if(dialogMessage!=null&&dialogMessage.dialogInterface!=null){
                    dialogMessage.dialogInterface.dismiss();
                }
                finish();
            }
            @Override
            public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                if(dialogMessage!=null&&dialogMessage.dialogInterface!=null){
                    dialogMessage.dialogInterface.dismiss();
                }
                finish();

            }
        });
        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start opens a fresh "A008" track with a random code, and onStop reads it back to
        // build the report.
        DataController.getInstance().setActionCode("A008", UUID.randomUUID().toString());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Builds the tracking node from the "A008" track opened in onStart, adds the wall id and
        // name with subject type "1", and pushes it before super.onStop runs.
        PosterNode postNode = new PosterNode();
        postNode.setActionId(DataController.getInstance().getActionTrack("A008").getActionCode());
        postNode.setActionFromId(DataController.getInstance().getActionTrack("A008").getActionFromCode());
        postNode.setFromId(DataController.getInstance().getActionTrack("A008").getActionFromId());
        postNode.setCurrId(DataController.getInstance().getActionTrack("A008").getActionId());
        postNode.setStart(DataController.getInstance().getActionTrack("A008").getActionStartTime());
        postNode.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        postNode.setSubjectId(id + "");
        postNode.setSubjectName(name);
        postNode.setSubjectType("1");
        DataController.getInstance().push("A008", postNode);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed setup if the screen is destroyed within the first 500 ms.
        delayHandler.removeMessages(100);
        // Cancels an unfinished request so that its callback does not update views after the
        // screen is destroyed.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        clearMemorry();
    }

    private void clearMemorry() {
        // Removes this screen from the application's activity list by its simple class name.
        MyApplication.getApp().removeActivityByName(AppWallColumnActivity.class.getSimpleName(), true);

        SystemUtil.GC();
        LogUtil.d("AppWallColumnActivity clearMemorry over " + SystemUtil.getFreeMemorry());

    }


}//class
