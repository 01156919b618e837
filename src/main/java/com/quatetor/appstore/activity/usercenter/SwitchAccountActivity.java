/*
 * Shows up to three locally stored accounts on a D-pad driven screen and lets the user log into
 * one, delete a stored one, or end the current account's session. On every resume initData reads
 * all users from AppDao, moves the one whose user name matches DataCenter's current user to the
 * end, then fills the slots from the end backwards, so the current user lands in slot 1.
 * nativeUsers records that slot order, and the click, key and visibility handlers all index into
 * it. Focus changes on the per-slot buttons reveal only the focused slot's button row and run a
 * scale animation, which onKey can suppress through isNeedScale before focus moves. Deleting the
 * current account calls ServerUtil.login with empty credentials, and httpCallback reloads the list
 * afterwards.
 */
package com.quatetor.appstore.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 切换账号界面
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener {

    /**
     * Views for the three account slots: each slot has a container, an avatar, two name labels and
     * a row holding a login button and a delete button.
     */
    private Button btLogin;
    private RelativeLayout rlAccount1;
    private RelativeLayout rlAccount2;
    private RelativeLayout rlAccount3;
    private ImageView ivAccountHead1;
    private ImageView ivAccountHead2;
    private ImageView ivAccountHead3;
    private TextView tvAccountName1;
    private TextView tvAccountName2;
    private TextView tvAccountName3;
    /**
     * Second name labels; initData gives them the same nick name as tvAccountNameN, and
     * setVisibleAccountItem never hides them, only the first labels.
     */
    private TextView tvAccountName1b;
    private TextView tvAccountName2b;
    private TextView tvAccountName3b;
    /**
     * Button rows per slot; setVisibleAccountItem keeps at most one of them visible at a time.
     */
    private RelativeLayout rlAccountbtns1;
    private RelativeLayout rlAccountbtns2;
    private RelativeLayout rlAccountbtns3;

    private Button btAccountDelete1;
    private Button btAccountlogin1;
    private Button btAccountDelete2;
    private Button btAccountlogin2;
    private Button btAccountDelete3;
    private Button btAccountlogin3;

    /**
     * Held as the Context for intents, AppDao and dialogs, including from the anonymous callbacks
     * below.
     */
    private Activity activity;

    /**
     * One shared effect object: setAttributs reconfigures it before each createAnimation, so the
     * grow and shrink animations must each set their own values first.
     */
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();
    private final static long DUR_ANIMATION = 300;
    private TextView tv_nouser;
    /**
     * Set by onKey before the key's default focus move, and read by the focus animations that the
     * move then triggers; false means the slot is not scaled.
     */
    private boolean isNeedScale = true;

    /**
     * Users in slot order, where index 0 is slot 1; holds at most three entries and is refilled by
     * initData on every resume.
     */
    private List<User> nativeUsers = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchaccount);
        // Assigned before initView so that anything using activity during setup already sees it.
        activity = this;
        initView();
    }

    private void initView() {
        btLogin = (Button) findView(R.id.bt_login);
        rlAccount1 = (RelativeLayout) findView(R.id.rl_account1);
        rlAccount2 = (RelativeLayout) findView(R.id.rl_account2);
        rlAccount3 = (RelativeLayout) findView(R.id.rl_account3);
        ivAccountHead1 = (ImageView) findView(R.id.iv_accounthead1);
        ivAccountHead2 = (ImageView) findView(R.id.iv_accounthead2);
        ivAccountHead3 = (ImageView) findView(R.id.iv_accounthead3);
        tvAccountName1 = (TextView) findView(R.id.tv_ccountname1);
        tvAccountName2 = (TextView) findView(R.id.tv_ccountname2);
        tvAccountName3 = (TextView) findView(R.id.tv_ccountname3);

        tvAccountName1b = (TextView) findView(R.id.tv_ccountname1b);
        tvAccountName2b = (TextView) findView(R.id.tv_ccountname2b);
        tvAccountName3b = (TextView) findView(R.id.tv_ccountname3b);

        rlAccountbtns1 = (RelativeLayout) findView(R.id.rl_accountbtns1);
        rlAccountbtns2 = (RelativeLayout) findView(R.id.rl_accountbtns2);
        rlAccountbtns3 = (RelativeLayout) findView(R.id.rl_accountbtns3);
        btAccountDelete1 = (Button) findView(R.id.bt_ccountdelete1);
        btAccountDelete2 = (Button) findView(R.id.bt_ccountdelete2);
        btAccountDelete3 = (Button) findView(R.id.bt_ccountdelete3);
        btAccountlogin1 = (Button) findView(R.id.bt_accountlogin1);
        btAccountlogin2 = (Button) findView(R.id.bt_accountlogin2);
        btAccountlogin3 = (Button) findView(R.id.bt_accountlogin3);
        tv_nouser = (TextView) findView(R.id.tv_nouser);

        btLogin.setOnClickListener(this);
        btAccountDelete1.setOnClickListener(this);
        btAccountDelete2.setOnClickListener(this);
        btAccountDelete3.setOnClickListener(this);
        btAccountlogin1.setOnClickListener(this);
        btAccountlogin2.setOnClickListener(this);
        btAccountlogin3.setOnClickListener(this);

        btLogin.setOnFocusChangeListener(this);
        btAccountDelete1.setOnFocusChangeListener(this);
        btAccountDelete2.setOnFocusChangeListener(this);
        btAccountDelete3.setOnFocusChangeListener(this);
        btAccountlogin1.setOnFocusChangeListener(this);
        btAccountlogin2.setOnFocusChangeListener(this);
        btAccountlogin3.setOnFocusChangeListener(this);

        btLogin.setOnKeyListener(this);
        btAccountDelete1.setOnKeyListener(this);
        btAccountDelete2.setOnKeyListener(this);
        btAccountDelete3.setOnKeyListener(this);
        btAccountlogin1.setOnKeyListener(this);
        btAccountlogin2.setOnKeyListener(this);
        btAccountlogin3.setOnKeyListener(this);

        // nativeUsers is still empty here, so state 0 simply hides all button rows and shows every
        // name label.
        setVisibleAccountItem(0);
        btLogin.requestFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so accounts added, changed or logged in through LoginActivity
        // appear when the user returns to this screen.
        initData();
    }

    private void initData() {
        if (nativeUsers != null) {
            nativeUsers.clear();
        }
        // Stops the scale animation and drops focus on whatever view was focused, so a slot that
        // may be hidden or refilled below does not keep its enlarged state.
        getCurrentFocus().clearAnimation();
        getCurrentFocus().clearFocus();
        //先清除上次的用户信息
        rlAccount1.clearAnimation();
        rlAccount2.clearAnimation();
        rlAccount3.clearAnimation();
        rlAccount1.setVisibility(View.GONE);
        rlAccount2.setVisibility(View.GONE);
        rlAccount3.setVisibility(View.GONE);
        AppDao appDao = new AppDao(activity);
        List<User> users = appDao.queryAllUser();
        if (users != null && users.size() != 0) {
            int userSize = users.size();
            tv_nouser.setVisibility(View.GONE);
            // Moves the current user to the end of showUsers and skips null entries; e.g. stored
            // [A, B, C] with B logged in gives [A, C, B].
            List<User> showUsers = new ArrayList<User>();
            User loginedUser = null;
            for (int i = 0; i < userSize; i++) {
                User user = users.get(i);
                if (user != null) {
                    LogUtil.d("set dataAAA " + i + " " + user.getUserName());
                    if (DataCenter.getInstance().getUser() != null
                            && DataCenter.getInstance().getUser().getUserName().equals(user.getUserName())) {
                        loginedUser = user;
                    } else {
                        showUsers.add(user);
                    }
                }
            }
            if (loginedUser != null) {
                showUsers.add(loginedUser);
            }
            // Walks showUsers backwards: [A, C, B] puts B in slot 1, C in slot 2 and A in slot 3.
            // With more than three users the loop breaks after slot 3, so only the last three
            // entries in showUsers appear.
            int position = 1;
            int showSize = showUsers.size();
            for (int i = showSize - 1; i >= 0; i--) {
                User user = showUsers.get(i);
                if (user != null) {
                    LogUtil.d("set data " + i + " " + user.getUserName());
                    if (position == 1) {
                        rlAccount1.setVisibility(View.VISIBLE);
                        tvAccountName1.setText(user.getNickName());
                        tvAccountName1b.setText(user.getNickName());
                        ImageLoader.getInstance().displayImage(
                                user.getHttpIconUrl(), ivAccountHead1,
                                DisplayImageOptionUtil.getInstance().getNoCacheOptions());
                        nativeUsers.add(user);
                        position++;
                    } else if (position == 2) {
                        rlAccount2.setVisibility(View.VISIBLE);
                        tvAccountName2.setText(user.getNickName());
                        tvAccountName2b.setText(user.getNickName());
                        ImageLoader.getInstance().displayImage(
                                user.getHttpIconUrl(), ivAccountHead2,
                                DisplayImageOptionUtil.getInstance().getNoCacheOptions());
                        nativeUsers.add(user);
                        position++;
                    } else if (position == 3) {
                        rlAccount3.setVisibility(View.VISIBLE);
                        tvAccountName3.setText(user.getNickName());
                        tvAccountName3b.setText(user.getNickName());
                        ImageLoader.getInstance().displayImage(
                                user.getHttpIconUrl(), ivAccountHead3,
                                DisplayImageOptionUtil.getInstance().getNoCacheOptions());
                        nativeUsers.add(user);
                        position++;
                        break;
                    }
                }
            }
            // Returns focus to the login button, so no slot is left focused after the refill.
            btLogin.requestFocus();
            // position is still 1 only when every stored entry was null; the screen then falls
            // back to the no-user state.
            if (position == 1) {
                rlAccount1.clearAnimation();
                rlAccount1.setVisibility(View.GONE);
                rlAccount2.setVisibility(View.GONE);
                rlAccount3.setVisibility(View.GONE);
                tv_nouser.setVisibility(View.VISIBLE);
                rlAccount1.invalidate();
            }
        } else {
            // With no stored users, initView runs again, which also hides every button row and
            // refocuses the login button, and then the no-user label is shown.
            initView();
            tv_nouser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by user name against DataCenter's current user; returns false whenever nobody is
     * logged in.
     */
    private boolean isLoginedUser(User user) {
        return DataCenter.getInstance().getUser() != null
                && DataCenter.getInstance().getUser().getUserName().equals(user.getUserName());
    }

    @Override
    public void onClick(View v) {
        // Slot buttons use the slot number minus one as the index into nativeUsers. Only delete1
        // checks for the current user, because initData always places that user in slot 1.
        switch (v.getId()) {
            case R.id.bt_login: //登录按钮
                Intent i = new Intent(activity, LoginActivity.class);
                startActivity(i);
                break;
            case R.id.bt_ccountdelete1://删除账号1
                // For the current user, this button is labelled as the logout action, and pressing
                // it sends ServerUtil.login with empty user name and password; httpCallback
                // handles the reply.
                if (isLoginedUser(nativeUsers.get(0))) {
                    ServerUtil.login("", "", httpCallback);
                } else {
                    showDeleteDialog(nativeUsers.get(0).getUserName());
                }
                break;
            case R.id.bt_accountlogin1://切账号1
                loginUser(nativeUsers.get(0));
                break;
            case R.id.bt_ccountdelete2://删除账号2
                showDeleteDialog(nativeUsers.get(1).getUserName());
                break;
            case R.id.bt_accountlogin2://切账号2
                loginUser(nativeUsers.get(1));
                break;
            case R.id.bt_ccountdelete3://删除账号3
                showDeleteDialog(nativeUsers.get(2).getUserName());
                break;
            case R.id.bt_accountlogin3://切账号3
                loginUser(nativeUsers.get(2));
                break;
            default:
                break;
        }
    }

    /**
     * Opens LoginActivity with the stored user name in the "username" extra; a null user is
     * ignored.
     */
    private void loginUser(User user) {
        if (user != null) {
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("username", user.getUserName());
            startActivity(i);
        }
    }

    /**
     * Asks for confirmation, then deletes the stored record by user name and rebuilds the slots;
     * cancelling only closes the dialog.
     */
    private void showDeleteDialog(final String account) {
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("确定要删除账号信息？", "确定", "取消", true,
                new AlertDialogUtil.DialogBtnOnClickListener() {

                    @Override
                    public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
                        AppDao appDao = new AppDao(activity);
                        long deleteId = appDao.deleteUserInfo(account);
                        LogUtil.d("showDeleteDialog deleteId=" + deleteId + " account=" + account);
                        // Reloads before dismissing, so the deleted account's slot is already
                        // hidden and the remaining accounts have moved up when the dialog closes.
                        initData();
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
        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both buttons of a slot act the same way: on gaining focus they reveal that slot's button
        // row and grow the slot, and on losing focus they shrink it. The login button only resets
        // everything to state 0, without any animation.
        int viewid = view.getId();
        switch (viewid) {
            case R.id.bt_login://登录按钮
                if (hasFocus) {
                    setVisibleAccountItem(0);
                }
                break;
            case R.id.bt_ccountdelete1://删除账号1
                if (hasFocus) {
                    setVisibleAccountItem(1);
                    startFocusAnimation(rlAccount1);
                } else {
                    startLoseFocusAnimation(rlAccount1);
                }
                break;
            case R.id.bt_accountlogin1://切账号1
                if (hasFocus) {
                    setVisibleAccountItem(1);
                    startFocusAnimation(rlAccount1);
                } else {
                    startLoseFocusAnimation(rlAccount1);
                }
                break;
            case R.id.bt_ccountdelete2://删除账号2
                if (hasFocus) {
                    setVisibleAccountItem(2);
                    startFocusAnimation(rlAccount2);
                } else {
                    startLoseFocusAnimation(rlAccount2);
                }
                break;
            case R.id.bt_accountlogin2://切账号2
                if (hasFocus) {
                    setVisibleAccountItem(2);
                    startFocusAnimation(rlAccount2);
                } else {
                    startLoseFocusAnimation(rlAccount2);
                }
                break;
            case R.id.bt_ccountdelete3://删除账号3
                if (hasFocus) {
                    setVisibleAccountItem(3);
                    startFocusAnimation(rlAccount3);
                } else {
                    startLoseFocusAnimation(rlAccount3);
                }
                break;
            case R.id.bt_accountlogin3://切账号3
                if (hasFocus) {
                    setVisibleAccountItem(3);
                    startFocusAnimation(rlAccount3);
                } else {
                    startLoseFocusAnimation(rlAccount3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for both key-down and key-up events. DOWN from any button, or UP from any button
        // except login, turns scaling off; UP from login, LEFT and RIGHT turn it on. For example,
        // UP from login into slot 1 grows the slot.
        if ((v.getId() != R.id.bt_login && keyCode == KeyEvent.KEYCODE_DPAD_UP) //登录按钮
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            isNeedScale = false;
        } else {
            isNeedScale = true;
        }
        // Returns true when it has moved focus itself and so consumes the key; returning false
        // lets the default focus search handle the key.
        switch (v.getId()) {
            case R.id.bt_login://登录按钮
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The row is revealed first so the visibility checks below see slot 1's
                    // updated buttons. With no users the call changes nothing, both checks fail,
                    // and the key falls through to default handling.
                    setVisibleAccountItem(1);
                    // Prefers slot 1's login button; when slot 1 holds the current user only the
                    // delete button is visible, so focus goes there.
                    if (rlAccountbtns1.getVisibility() == View.VISIBLE
                            && btAccountlogin1.getVisibility() == View.VISIBLE) {
                        btAccountlogin1.requestFocus();
                        return true;
                    } else if (rlAccountbtns1.getVisibility() == View.VISIBLE
                            && btAccountDelete1.getVisibility() == View.VISIBLE) {
                        btAccountDelete1.requestFocus();
                        return true;
                    }
                }
                break;
            case R.id.bt_ccountdelete1://删除账号1
                // RIGHT moves on only when slot 2 is filled; otherwise default navigation handles
                // the key.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                        && nativeUsers.size() >= 2) {
                    setVisibleAccountItem(2);
                    // When slot 1's login button is hidden (slot 1 is the current user), RIGHT
                    // goes to slot 2's login button; otherwise it goes to slot 2's delete button.
                    if (btAccountlogin1.getVisibility() != View.VISIBLE) {
                        btAccountlogin2.requestFocus();
                    } else {
                        btAccountDelete2.requestFocus();
                    }
                    return true;
                }
                break;
            case R.id.bt_accountlogin1://切账号1
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                        && nativeUsers.size() >= 2) {
                    setVisibleAccountItem(2);
                    btAccountlogin2.requestFocus();
                    return true;
                }
                break;
            case R.id.bt_ccountdelete2://删除账号2
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                        && nativeUsers.size() >= 3) {
                    setVisibleAccountItem(3);
                    btAccountDelete3.requestFocus();
                    return true;
                }
                // LEFT needs no size check, because a filled slot 2 implies a filled slot 1.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setVisibleAccountItem(1);
                    btAccountDelete1.requestFocus();
                    return true;
                }
                break;
            case R.id.bt_accountlogin2://切账号2
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                        && nativeUsers.size() >= 3) {
                    setVisibleAccountItem(3);
                    btAccountlogin3.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setVisibleAccountItem(1);
                    // Slot 1's login button is hidden when slot 1 is the current user, so focus
                    // falls back to its delete button.
                    if (btAccountlogin1.getVisibility() == View.VISIBLE) {
                        btAccountlogin1.requestFocus();
                    } else {
                        btAccountDelete1.requestFocus();
                    }
                    return true;
                }
                break;
            case R.id.bt_ccountdelete3://删除账号3
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setVisibleAccountItem(2);
                    btAccountDelete2.requestFocus();
                    return true;
                }
                break;
            case R.id.bt_accountlogin3://切账号3
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setVisibleAccountItem(2);
                    btAccountlogin2.requestFocus();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Positions 1 to 3 show only that slot's button row and hide that slot's first name label. Any
     * other value, including 0, hides all rows and shows all labels.
     */
    private void setVisibleAccountItem(int position) {
        if (position == 1) {
            // Only position 1 checks the list size, because UP from the login button requests it
            // even when no users are stored; with an empty list the previous state is kept.
            if (nativeUsers.size() >= position) {
                rlAccountbtns1.setVisibility(View.VISIBLE);
                rlAccountbtns2.setVisibility(View.INVISIBLE);
                rlAccountbtns3.setVisibility(View.INVISIBLE);
                tvAccountName1.setVisibility(View.INVISIBLE);
                tvAccountName2.setVisibility(View.VISIBLE);
                tvAccountName3.setVisibility(View.VISIBLE);
                // For the current user the login button is hidden and the delete button is
                // relabelled as logout; other users get both buttons, with the delete-info label.
                if (isLoginedUser(nativeUsers.get(position - 1))) {
                    btAccountlogin1.setVisibility(View.INVISIBLE);
                    btAccountDelete1.setVisibility(View.VISIBLE);
                    btAccountDelete1.setText("注销账号");
                } else {
                    btAccountlogin1.setVisibility(View.VISIBLE);
                    btAccountDelete1.setVisibility(View.VISIBLE);
                    btAccountDelete1.setText("删除账号信息");
                }
            }
        } else if (position == 2) {
            // Rows 2 and 3 never have their buttons toggled, because only slot 1 can hold the
            // current user.
            rlAccountbtns2.setVisibility(View.VISIBLE);
            rlAccountbtns1.setVisibility(View.INVISIBLE);
            rlAccountbtns3.setVisibility(View.INVISIBLE);
            tvAccountName1.setVisibility(View.VISIBLE);
            tvAccountName2.setVisibility(View.INVISIBLE);
            tvAccountName3.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            rlAccountbtns3.setVisibility(View.VISIBLE);
            rlAccountbtns1.setVisibility(View.INVISIBLE);
            rlAccountbtns2.setVisibility(View.INVISIBLE);
            tvAccountName1.setVisibility(View.VISIBLE);
            tvAccountName2.setVisibility(View.VISIBLE);
            tvAccountName3.setVisibility(View.INVISIBLE);
        } else {
            rlAccountbtns1.setVisibility(View.INVISIBLE);
            rlAccountbtns2.setVisibility(View.INVISIBLE);
            rlAccountbtns3.setVisibility(View.INVISIBLE);
            tvAccountName1.setVisibility(View.VISIBLE);
            tvAccountName2.setVisibility(View.VISIBLE);
            tvAccountName3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the reply to the logout request sent from slot 1's delete button.
     */
    private IHttpCallback<User> httpCallback = new IHttpCallback<User>() {

        @Override
        public void onSuccess(User t) {
            // As the header's logout: the next start must not log the old account back in.
            SharedPreferencesUtils.putString("shared_user_logined", "");
            initData();
        }

        @Override
        public void onError(final int failCode) {
            // Each known failure code shows a toast: server-closed and illegal-request use string
            // resources, while the other two show fixed logout-failure text. Any other code is
            // ignored.
            switch (failCode) {
                case ServerUtil.CODE_FAIL_SERVER_CLOSE:
                    CustomerToast.showToast(context, context.getResources()
                            .getString(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;
                case ServerUtil.FAIL_ACCOUNTORPWD_WRONG:
                    CustomerToast.showToast(context,
                            "账号退出失败", Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL:
                    CustomerToast.showToast(context,
                            "账号退出失败", Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(context,
                            context.getResources().getString(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(final int failCode, Throwable throwable, String message) {
            // Transport-level failure: hides the loading dialog and shows the generic
            // server/network error toast.
            disMissLoadingDialog();
            CustomerToast.showToast(activity,
                    context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };

    private void startFocusAnimation(View view) {
        if (isNeedScale) {
            // bringToFront lets the enlarged slot draw over its neighbours while it grows from 1.0
            // to 1.05 on both axes.
            view.bringToFront();
            animEffect.setAttributs(1.0f, 1.05f, 1.0f, 1.05f, DUR_ANIMATION);
            Animation animation = animEffect.createAnimation();
            view.startAnimation(animation);
        }
    }

    private void startLoseFocusAnimation(View view) {
        if (isNeedScale) {
            // Reverses the grow animation, from 1.05 back to 1.0 on both axes, using the same
            // duration.
            animEffect.setAttributs(1.05f, 1.0f, 1.05f, 1.0f, DUR_ANIMATION);
            view.startAnimation(animEffect.createAnimation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemorry();
    }

    /**
     * Clears the user list, removes this screen from the application's activity tracking by simple
     * class name, requests garbage collection and logs the free memory that remains.
     */
    private void clearMemorry() {
        CommonUtil.clearList(nativeUsers, true);
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }
}
