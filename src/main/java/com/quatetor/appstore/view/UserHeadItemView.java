/*
 * A user header widget that inflates a layout with an avatar, a name label and three buttons, and
 * gives those buttons different actions depending on whether a User is set. initData stores the
 * user and calls refreshBtnState, which gives each button an integer tag. onClick dispatches on
 * that tag to start an activity or, for exit, calls ServerUtil.login with empty credentials; the
 * callback then clears the stored user. The name and button labels are shown only while one of the
 * buttons holds focus. A focus loss schedules a 100 ms check that clears them if no button has
 * regained focus, and left, right or back key presses also clear them.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.usercenter.AccountEditActivity;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.activity.usercenter.RegisterStep1Activity;
import com.quatetor.appstore.activity.usercenter.SwitchAccountActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.RoundImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserHeadItemView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    private View rootView;
    private RoundImageView2 ivHead;
    private Button bt_bottom1;
    private Button bt_bottom2;
    private Button bt_bottom3;
    private TextView tvName;
    private ImageView iv_userheadfocus;
    private User user;
    private RelativeLayout rlUserRoot;
    private String TAG = UserHeadItemView.class.getSimpleName();
    private Context context;
    /**
     * Action tags stored on the buttons; onClick only compares them for equality, so the values
     * just need to be distinct.
     */
    private final int tagToEidt = 1;
    private final int tagToExit = 2;
    private final int tagToSwitch = 4;
    private final int tagToLogin = 5;
    private final int tagToRegister = 6;
    int curSelectPos = 0;

    public UserHeadItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UserHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UserHeadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout a child of this view. All three buttons
     * route key, click and focus events back here, and the name label and focus image start hidden
     * until a button gains focus.
     */
    private void init() {
        L.d(TAG + " init begin");
        rootView = LayoutInflater.from(context).inflate(R.layout.view_item_userhead, this, true);
        ivHead = (RoundImageView2) rootView.findViewById(R.id.iv_userhead);
        rlUserRoot = (RelativeLayout) rootView.findViewById(R.id.rl_userhead);
        bt_bottom1 = (Button) rootView.findViewById(R.id.bt_head_bottom1);
        bt_bottom2 = (Button) rootView.findViewById(R.id.bt_head_bottom2);
        bt_bottom3 = (Button) rootView.findViewById(R.id.bt_head_bottom3);
        tvName = (TextView) rootView.findViewById(R.id.tv_ccountname);
        iv_userheadfocus = (ImageView) rootView.findViewById(R.id.iv_userheadfocus);
        bt_bottom1.setOnKeyListener(this);
        bt_bottom1.setOnClickListener(this);
        bt_bottom1.setOnFocusChangeListener(this);

        bt_bottom2.setOnKeyListener(this);
        bt_bottom2.setOnClickListener(this);
        bt_bottom2.setOnFocusChangeListener(this);

        bt_bottom3.setOnKeyListener(this);
        bt_bottom3.setOnClickListener(this);
        bt_bottom3.setOnFocusChangeListener(this);

        tvName.setVisibility(View.INVISIBLE);
        iv_userheadfocus.setVisibility(View.INVISIBLE);

    }

    /**
     * Whether a user is logged in decides which action sits in each slot: exit, switch and edit
     * when logged in, or register, login and switch for a guest. Labels are blanked here;
     * setBtnText fills them in while a button is focused. onClick casts the tag to int, so this
     * must run before any button can be clicked.
     */
    public void refreshBtnState() {
        if (logined()) {
            bt_bottom1.setTag(tagToExit);
            bt_bottom2.setTag(tagToSwitch);
            bt_bottom3.setTag(tagToEidt);
            bt_bottom1.setText("");
            bt_bottom2.setText("");
            bt_bottom3.setText("");
        } else {
            bt_bottom1.setTag(tagToRegister);
            bt_bottom2.setTag(tagToLogin);
            bt_bottom3.setTag(tagToSwitch);
            bt_bottom1.setText("");
            bt_bottom2.setText("");
            bt_bottom3.setText("");
        }
    }


    /**
     * The label order in each branch must match the tag order set in refreshBtnState, or a button
     * would show one action and perform another.
     */
    public void setBtnText() {
        tvName.setVisibility(View.VISIBLE);
        if (logined()) {
            bt_bottom1.setText("注销账号");
            bt_bottom2.setText("切换账号");
            bt_bottom3.setText("编辑资料");

        } else {
            bt_bottom1.setText("注册账号");
            bt_bottom2.setText("登录账号");
            bt_bottom3.setText("切换账号");
        }
    }

    public void clearBtnText() {
        tvName.setVisibility(View.INVISIBLE);
        bt_bottom1.setText("");
        bt_bottom2.setText("");
        bt_bottom3.setText("");
    }


    /**
     * The nickname and avatar are shown only when ServerUtil.hasUserPhone accepts the user name. A
     * non-null user that fails that check is labelled as a guest, yet still gets the logged-in
     * button tags, because logined checks only for null.
     */
    public void initData(User user) {
        this.user = user;
        refreshBtnState();

        if (user != null && ServerUtil.hasUserPhone(user.getUserName())) {
            tvName.setText(user.getNickName());
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_default_userhead).showImageOnLoading
                    (R.drawable.img_default_userhead).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true).build();
            // With no icon URL the avatar is reset to the default image.
            if (user.getHttpIconUrl() != null) {
                ImageLoader.getInstance().displayImage(user.getHttpIconUrl(), ivHead, options);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(ivHead);
                ivHead.setImageResource(R.drawable.img_default_userhead);
            }
        } else {
            tvName.setText("游客");
            ivHead.setImageResource(R.drawable.img_default_userhead);
        }
        // refreshBtnState has just blanked the labels, so they are restored if a button already
        // holds focus.
        if (bt_bottom1.hasFocus() || bt_bottom2.hasFocus() || bt_bottom3.hasFocus()) {
            tvName.setVisibility(View.VISIBLE);
            setBtnText();
        }
        L.d(TAG + " initdata over user=" + user);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. It ignores the message code and only checks current focus.
     */
    Handler delayFocuesCheckHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bt_bottom1.hasFocus() || bt_bottom2.hasFocus() || bt_bottom3.hasFocus()) {
                //do nothing
            } else {
                clearBtnText();
            }
        }
    };

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
        L.d(TAG + " onFocusChange " + arg0.getId() + "  hasFocus=" + arg1 + " ");
        if (arg1) {
            iv_userheadfocus.setVisibility(View.VISIBLE);
            setBtnText();

        } else {
            iv_userheadfocus.setVisibility(View.INVISIBLE);
            // The delay covers focus moving between two buttons, which fires a loss before the
            // gain. For example, when focus moves from bt_bottom1 to bt_bottom2, bt_bottom1 loses
            // focus and posts a message, then bt_bottom2 gains focus and sets the labels. After
            // 100 ms the handler sees bt_bottom2 focused and keeps the labels instead of clearing
            // them.
            delayFocuesCheckHandler.sendEmptyMessageDelayed(10, 100);
        }
    }

    /**
     * Logged-in state here means only that a user has been set through initData.
     */
    private boolean logined() {
        return user != null;
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        if (tag == tagToLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (tag == tagToRegister) {
            context.startActivity(new Intent(context, RegisterStep1Activity.class));
        } else if (tag == tagToSwitch) {
            context.startActivity(new Intent(context, SwitchAccountActivity.class));
        } else if (tag == tagToEidt) {
            context.startActivity(new Intent(context, AccountEditActivity.class));
        } else if (tag == tagToExit) {
            // Exit is done as a login request with empty credentials; the outcome arrives in
            // httpCallback.
            ServerUtil.login("", "", httpCallback);
        }
    }

    /**
     * onSuccess first switches the view to guest mode with initData(null), then clears the
     * persisted login entry and the DataCenter user, and marks the session as a guest. It then
     * re-reads the user from DataCenter so the view matches the shared state.
     */
    private IHttpCallback<User> httpCallback = new IHttpCallback<User>() {

        @Override
        public void onSuccess(User responseInfo) {

            initData(null);
            refreshBtnState();
            setBtnText();

            SharedPreferencesUtils.putString("shared_user_logined", "");
            DataCenter.getInstance().setUser(null);
            DataCenter.getInstance().setGuest(true);
            initData(DataCenter.getInstance().getUser());
            CustomerToast.showToast(context, "账号退出成功", Toast.LENGTH_LONG);
        }

        @Override
        public void onError(int errorCode) {
            // Error codes other than the four listed show no message.
            switch (errorCode) {
                case ServerUtil.CODE_FAIL_SERVER_CLOSE:
                    CustomerToast.showToast(context, context.getResources().getString(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;
                case ServerUtil.FAIL_ACCOUNTORPWD_WRONG:
                    CustomerToast.showToast(context, "账号退出失败", Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL:
                    CustomerToast.showToast(context, "账号退出失败", Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(context, context.getResources().getString(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;
            }
        }

        @Override
        public void onFailed(int code, Throwable t, String strMsg) {
            CustomerToast.showToast(context, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };

    /**
     * Labels are cleared on key down for left, right and back. Returning false leaves the event to
     * the default handling, so focus still moves; if it lands on another button, onFocusChange
     * shows the labels again.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                clearBtnText();
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                clearBtnText();

            }

        }
        return false;
    }
}
