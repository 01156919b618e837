/*
 * Lets a user rate an app from 0 to 10, shown as a five-star bar, attach a comment, and read other
 * users' comments in a list. onCreate reads the app name, id and package from the launching
 * intent. It builds a random preset comment for each score, requests the comment list, binds the
 * views and then applies any earlier score passed as the "score" extra. The field score also holds
 * state: -1 means not yet rated and allows one submission through makeScore, whose success stores
 * the sent value and locks the bar. Text can arrive in the comment box through serverHandler once
 * it is published on RemoteHandler; onDestroy withdraws it, and onStop pushes a tracking node for
 * the visit.
 */
package com.quatetor.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.adapter.CommentAdapter;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.model.TsetGrade;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.CommentNode;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.MyListView;
import com.quatetor.servercontrol.utils.RemoteHandler;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MakeGradeActivity extends BaseActivity {

    /**
     * 随机评论的
     */
    String[] comments1Stars;
    String[] comments2Stars;
    String[] comments3Stars;
    String[] comments4Stars;
    String[] comments5Stars;
    RelativeLayout ensure_rl;
    RatingBar ratingBar;
    TextView grade_num;
    TextView average_grade;
    TextView total_comment;
    EditText comment_edit;
    private TextView grade_title;
    private MyListView listview;
    /**
     * Filled in initView and only emptied again in clearMemorry.
     */
    List<PackageInfo> third_party_apps; // 己安装的应用
    private List<TsetGrade> testList;
    private String appName = "";
    private String appId = "";
    private String appPackage = "";
    /**
     * Set to true when a submission starts; onStop adds the app's name, id and package to the
     * tracking node only when this is true.
     */
    private boolean track = false;
    /**
     * False while a comment popup is open; onKeyDown finishes with a result only when this is
     * true.
     */
    private boolean isDismiss = true;

    private RequestHandle makeGradeRequestHandle;
    private RequestHandle getCommonListRequestHandle;

    /**
     * Runs on a ThreadManager task each time the comment box is clicked, and publishes
     * serverHandler in the static RemoteHandler.serverHandler so that messages sent there reach
     * this activity.
     */
    IThreadCallBack remoteConnectCallBack = new IThreadCallBack() {

        @Override
        public void onRun() {
            try {
                RemoteHandler.serverHandler = serverHandler;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onException() {
        }
    };
    DisplayImageOptions options;
    /**
     * One index per star tier, each in 0..3, filled by getCommentsList before initCommentMap reads
     * it.
     */
    private int[] randomCommentIndex = new int[5];
    /**
     * Keys are the strings "0" to "10", so the text of grade_num can be used directly as a key.
     */
    private Map<String, String> commentMap;
    public static final int INPUT_MESSAGE = 1;
    /**
     * -1 means this user has not rated the app; any other value blocks further submissions.
     */
    private int score;
    private int averageScore;
    /**
     * 消息处理
     */
    Handler serverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.getData().get("message");
            switch (msg.what) {
                case INPUT_MESSAGE:
                    comment_edit.setText(message);
                    // Puts the cursor after the inserted text.
                    comment_edit.setSelection(message.length());
                    InputMethodManager imm = (InputMethodManager) MakeGradeActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard and moves focus to the submit area, so the edit box loses
                    // focus after remote input.
                    imm.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0);
                    ensure_rl.requestFocus();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate方法执行");
        setContentView(R.layout.activity_make_grade);
        if (getIntent() != null) {
            appName = getIntent().getStringExtra("app_name");
            appId = getIntent().getStringExtra("appId");
            appPackage = getIntent().getStringExtra("app_pkg");
        }
        // Order matters: the preset arrays and the random indices must both exist before
        // initCommentMap reads them.
        initCommentsList();
        getCommentsList();
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_default_userhead).showImageOnLoading(
                R.drawable.img_default_userhead).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .cacheInMemory(true).build();
        initCommentMap();
        // The list callback writes to total_comment and listview, which initView assigns.
        getCmmentList();
        initView();
        // checkGrade needs the views from initView and the map from initCommentMap.
        checkGrade();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Converts stars to the 0–10 score, for example 3.5 stars gives 7. The score text
                // is then the map key, so every rating change replaces the typed comment with that
                // score's preset.
                grade_num.setText("" + (int) (2 * rating));
                comment_edit.setText(commentMap.get(grade_num.getText().toString()));
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                specifiedCommentPopupWindow(position);
            }
        });

        ensure_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignores a second tap that comes too soon after the first, so one tap cannot send
                // two requests.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                //未登录状态不能评分,评论
                if (DataCenter.getInstance().isGuest()) {
                    showCantDialog();
                } else {
                    String commentContet = comment_edit
                            .getText().toString().trim();
                    if (TextUtils.isEmpty(commentContet)) {
                        CustomerToast.showToast(MakeGradeActivity.this, "请填写评论信息");
                        return;
                    } else if (score == -1) {
                        track = true;
                        makeScore();
                    } else {
                        CustomerToast.showToast(MakeGradeActivity.this, "已经评分，不能再评论");
                    }
                }
            }
        });
        comment_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(comment_edit, InputMethodManager.SHOW_FORCED);
                Log.i("tag", "调出软键盘");
                // Publishes serverHandler on a background task each time the box is tapped.
                ThreadManager.getInstance().addTask(remoteConnectCallBack);
            }
        });
    }

    private void getCommentsList() {
        // Draws one index per tier; nextInt(4) returns 0..3, which fits the four entries in each
        // preset array.
        for (int i = 0; i < 5; i++) {
            Random r = new Random();
            int ran = r.nextInt(4);
            randomCommentIndex[i] = ran;
        }
    }

    /**
     * Each array holds four preset comments for one star tier, from lowest to highest.
     */
    private void initCommentsList() {
        comments1Stars = new String[]{"乏味，略觉失望", "没有继续用下去的动力了", "反应有点慢，很考验我耐性呢", "玩不转，伤不起"};
        comments2Stars = new String[]{"一般般，功能不全", "无聊的时候打发时间吧", "界面不太美观呐", "期待做得更好"};
        comments3Stars = new String[]{"功能不错 ，还不赖", "还行吧，可以玩一玩", "简单实用，上手挺简单的", "使用流畅 ，界面美观"};
        comments4Stars = new String[]{"挺不错的，来试试，不一样的感觉", "很新颖，蛮有意思的", "功能很赞，有亮点", "界面独特，画面精美，内容有新意"};
        comments5Stars = new String[]{"独家功能太棒了 ，已经深爱了", "界面漂亮，赞到爆 ，么么哒", "人性化细节丰富，超好用", "超赞，强烈推荐"};
    }

    private void checkGrade() {
        // With no "score" extra the default of -1 marks the app as unrated and keeps the bar
        // editable.
        score = getIntent().getIntExtra("score", -1);
        averageScore = getIntent().getIntExtra("averageScore", 0);

        if (score == -1) {
            // Unrated screens start with the preset stored under key "10".
            comment_edit.setText(commentMap.get("10"));

        } else {
            grade_num.setText(score + "");
            // Shows a prior score as stars, for example 7 becomes 3.5. Indicator mode stops the
            // user from changing it.
            ratingBar.setRating(score / 2f);
            ratingBar.setIsIndicator(true);
            comment_edit.setText(commentMap.get(grade_num.getText().toString()));
            comment_edit.setFocusable(false);
            grade_title.setText("已评");
        }

        // For averageScore 8 the text is "8分": the span 0..1 gets size m60 and the last character
        // gets the smaller m36.
        SpannableString spannableString = new SpannableString(averageScore + "分");
        spannableString.setSpan(new AbsoluteSizeSpan((int) getDimensById(R.dimen.m60)), 0,
                spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getDimensById(R.dimen.m36)), spannableString.length() - 1,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        average_grade.setText(spannableString);
    }


    private void initView() {
        third_party_apps = PackageUtil.getAllApps(this);
        ensure_rl = (RelativeLayout) findViewById(R.id.ensure_rl);
        ratingBar = (RatingBar) findViewById(R.id.grade);
        grade_num = (TextView) findViewById(R.id.grade_num);
        average_grade = (TextView) findViewById(R.id.average_grade);
        total_comment = (TextView) findViewById(R.id.total_comment);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        grade_title = (TextView) findViewById(R.id.grade_title);
        listview = (MyListView) findViewById(R.id.comment_list);
    }

    /**
     * 网络请求评论列表
     */
    private void getCmmentList() {
        // The previous list request handle is passed to cancelRequestByInterrup before it is
        // replaced.
        cancelRequestByInterrup(getCommonListRequestHandle);
        IHttpCallback<List<TsetGrade>> httpCallback = new IHttpCallback<List<TsetGrade>>() {
            @Override
            public void onSuccess(List<TsetGrade> tsetGrades) {
                testList = tsetGrades;
                // A null or empty result leaves the header and the adapter as they were. The total
                // count is read from the first item.
                if (testList != null && testList.size() != 0) {
                    total_comment.setText("评论（" + testList.get(0).getTotle() + "条评论）");
                    listview.setAdapter(new CommentAdapter(MakeGradeActivity.this, testList));
                }
            }

            @Override
            public void onError(int failCode) {
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);

            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
            }
        };
        getCommonListRequestHandle = ServerUtil.getCmmentList(appId, appPackage, httpCallback);
    }


    /**
     * 评星
     */
    private void makeScore() {
        cancelRequestByInterrup(makeGradeRequestHandle);

        IHttpCallback httpCallback = new IHttpCallback() {

            @Override
            public void onSuccess(Object o) {
                //评论成功，调列表接口更新信息
                getCmmentList();
                // Refers to the field score, because the local String score is declared later in
                // makeScore. It parses the submitted text, for example "7" gives 7, so any later
                // tap on the submit area shows the already-rated toast.
                score = Integer.valueOf(grade_num.getText().toString().trim());
                ratingBar.setIsIndicator(true);
                grade_title.setText("已评");
                comment_edit.setFocusable(false);
            }

            @Override
            public void onError(int failCode) {
                CustomerToast.showToast(MakeGradeActivity.this, "评分失败");
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
            }
        };
        // Reads the id from the intent extra again rather than from the appId field; both come
        // from the same "appId" extra.
        String appid = getIntent().getStringExtra("appId");
        // Sends the score as the text shown in grade_num, 0 to 10.
        String score = grade_num.getText().toString().trim();
        String commentContet = comment_edit
                .getText().toString().trim();
        makeGradeRequestHandle = ServerUtil.makeGrade(appid, appPackage, score, commentContet, httpCallback);
    }

    private void initCommentMap() {
        commentMap = new HashMap<String, String>();
        // Scores 0–2 use tier one, 3–4 tier two, 5–6 tier three, 7–8 tier four and 9–10 tier five.
        // Both scores of a pair share one random preset.
        commentMap.put("0", comments1Stars[randomCommentIndex[0]]);
        commentMap.put("1", comments1Stars[randomCommentIndex[0]]);
        commentMap.put("2", comments1Stars[randomCommentIndex[0]]);
        commentMap.put("3", comments2Stars[randomCommentIndex[1]]);
        commentMap.put("4", comments2Stars[randomCommentIndex[1]]);
        commentMap.put("5", comments3Stars[randomCommentIndex[2]]);
        commentMap.put("6", comments3Stars[randomCommentIndex[2]]);
        commentMap.put("7", comments4Stars[randomCommentIndex[3]]);
        commentMap.put("8", comments4Stars[randomCommentIndex[3]]);
        commentMap.put("9", comments5Stars[randomCommentIndex[4]]);
        commentMap.put("10", comments5Stars[randomCommentIndex[4]]);
    }

    private void specifiedCommentPopupWindow(int position) {
        // Cleared here so the back key does not finish the activity while the popup is up;
        // onDismiss sets it again.
        isDismiss = false;
        View view = LayoutInflater.from(this).inflate(R.layout.item_comment_dialog, null);
        PopupWindow mPopupWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.m939), (int) getResources()
                .getDimension(R.dimen.m312));
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(ensure_rl, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 40% opacity; the dismiss listener restores it to 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                isDismiss = true;
            }
        });

        TextView time = (TextView) view.findViewById(R.id.time);
        RatingBar grade = (RatingBar) view.findViewById(R.id.grade);
        ImageView head = (ImageView) view.findViewById(R.id.head);
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        TextView specific_comment = (TextView) view.findViewById(R.id.specific_comment);

        // Server grades are on the 0–10 scale, so 7 shows as 3.5 stars.
        grade.setRating((float) (testList.get(position).getGrade() / 2.0));
        String content = testList.get(position).getSpecific_comment();
        // The comment is rendered as HTML; an empty one shows blank text.
        specific_comment.setText(!TextUtils.isEmpty(content) ? Html.fromHtml(content) : "");

        if (!TextUtils.isEmpty(testList.get(position).getHead())) {
            ImageLoader.getInstance().displayImage(testList.get(position).getHead(), head, options);
        } else {
            head.setImageResource(R.drawable.img_default_userhead);
        }
        String usrName = testList.get(position).getUser_name();
        String createTime = testList.get(position).getTime();
        // Drops the last three characters of the time string. Strings of three characters or fewer
        // are not shown, so the layout's own text stays.
        if (!TextUtils.isEmpty(createTime) && createTime.length() > 3) {
            createTime = createTime.substring(0, createTime.length() - 3);
            time.setText(createTime);
        }

        if (!TextUtils.isEmpty(usrName)) {
            // A user name that passes checkTelNoFormat is replaced by the result of
            // parasePhoneNOStarCenter before it is shown.
            if (FormatCheckUtil.checkTelNoFormat(usrName)) {
                usrName = FormatCheckUtil.parasePhoneNOStarCenter(usrName);
            }
            user_name.setText(usrName);
        } else {
            user_name.setText(getResources().getString(R.string.ac_comment_item_user_default));
        }

    }

    // ---------------------------------------------生命周期方法---------------------------------------------
    @Override
    protected void onStart() {
        Log.e("tag", "onStart方法执行");
        super.onStart();
        // Starts the A012 track with a fresh random UUID on every start, and onStop reads it back.
        DataController.getInstance().setActionCode("A012", UUID.randomUUID().toString());
    }

    @Override
    protected void onPause() {
        Log.e("tag", "onPause方法执行");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("tag", "onStop方法执行");
        CommentNode node = new CommentNode();
        node.setActionId(DataController.getInstance().getActionTrack("A012").getActionCode());
        node.setActionFromId(DataController.getInstance().getActionTrack("A012").getActionFromCode());
        node.setFromId(DataController.getInstance().getActionTrack("A012").getActionFromId());
        node.setCurrId(DataController.getInstance().getActionTrack("A012").getActionId());
        node.setStart(DataController.getInstance().getActionTrack("A012").getActionStartTime());
        // The end time is taken now, at stop, and passed through calculateTime.
        node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        if (track) {
            node.setAppName(appName);
            node.setAppId(appId);
            node.setAppPkg(appPackage);
        } else {
            // Without a submission the node carries empty app fields, not nulls.
            node.setAppName("");
            node.setAppId("");
            node.setAppPkg("");
        }
        DataController.getInstance().push("A012", node);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("tag", "onDestroy方法执行");
        super.onDestroy();
        //取消网络请求
        cancelRequestByInterrup(makeGradeRequestHandle);
        cancelRequestByInterrup(getCommonListRequestHandle);
        // Clears the shared static only if it still points at this activity's handler, so another
        // instance's registration is kept.
        if (RemoteHandler.serverHandler == serverHandler) {
            RemoteHandler.serverHandler = null;
        }
        // Drops any pending messages so none are delivered after destruction.
        serverHandler.removeCallbacksAndMessages(null);
        clearMemorry();
    }

    private void clearMemorry() {
        if (listview != null) {
            listview = null;
        }
        if (commentMap != null) {
            commentMap.clear();
            commentMap = null;
        }
        // Empties the installed-app list and the comment list through CommonUtil.clearList.
        CommonUtil.clearList(third_party_apps, true);
        CommonUtil.clearList(testList, true);
        // Removes this activity from the application's record by its simple class name.
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }

    @Override
    protected void onRestart() {
        Log.e("tag", "onRestart方法执行");
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns score to the caller under "user_maked_grade", which is -1 if the user did not
        // rate. The result is set before finish so the caller receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isDismiss) {
                Intent intent = new Intent();
                intent.putExtra("user_maked_grade", score);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // The super call still runs after finish, and also when a popup blocked the finish.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出登录对话框
     */
    private void showCantDialog() {
        // Shown to guests who try to submit: the confirm button opens LoginActivity and both
        // buttons close the dialog.
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("登录之后才能评分应用哦",
                "马上登录", "取消", true, new AlertDialogUtil.DialogBtnOnClickListener() {

            @Override
            public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
                startActivity(new Intent(MakeGradeActivity.this, LoginActivity.class));

                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }
        });
        AlertDialogUtil.showMyAlertDialog(this, dialogContent);
    }
}
