/*
 * Runs the second registration page: it takes the username and jumpId passed from step 1, checks
 * the password's format and sends it to ServerUtil.register. On success the string the server
 * returns is used as the password for an immediate login, and a successful login opens
 * CollectionActivity when jumpId is 10, else AccountEditActivity, then finishes this page. Both
 * callbacks map server status codes to toasts. onStart and onStop bracket each visible period for
 * the A015 action track, pushing one RegisterNode per stop, and Back with a positive jumpId asks
 * whether to stay in the store.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.RegisterNode;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;

import java.util.UUID;

/**
 * 注册页面2
 */
public class RegisterStep2Activity extends BaseActivity implements View.OnClickListener {

    private EditText edtPassword;
    private Button btNext;
    /**
     * Phone number from step 1's username extra; null when the extra is absent, and passed
     * unchanged to register and login.
     */
    private String username;
    /**
     * -1 without a jumpId extra; 10 sends the post-login jump to CollectionActivity, and any
     * positive value turns on the back dialog.
     */
    private int jumpid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerstep2_user);
        jumpid = getIntent().getIntExtra("jumpId", -1);

        initView();
        initData();
    }

    private void initView() {
        edtPassword = (EditText) findView(R.id.edt_password);
        btNext = (Button) findView(R.id.bt_next);

        btNext.setOnClickListener(this);
    }

    private void initData() {
        if (null != getIntent()) {
            username = getIntent().getStringExtra("username");
        }
        LogUtil.d("RegisterStep2Activity username=" + username);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_next: //下一步
                doNext();
                break;

            default:
                break;
        }
    }

    private void doNext() {

        String password = edtPassword.getText().toString().trim();
        // An invalid password returns here before any request is sent.
        if (!FormatCheckUtil.checkPasswordFormat(RegisterStep2Activity.this, password)){
            return;
        }


        // The typed password is used only for registration; the login that follows uses the
        // server's reply.
        ServerUtil.register(username, password, httpCallbackRegister);

    }


    private IHttpCallback<String> httpCallbackRegister = new IHttpCallback<String>() {

        @Override
        public void onSuccess(String response) {
            CustomerToast.showToast(activity, "注册成功，正在自动登录中", Toast.LENGTH_LONG);
            // The response string, not the text typed into edtPassword, becomes the login
            // password, with the same username.
            String regisPassword = response;
            ServerUtil.login(username, regisPassword, httpCallbackLogin);
        }

        @Override
        public void onError(int statusCode) {
            // Only toasts, so the page stays open for another try; CODE_FAIL,
            // CODE_FAIL_RETURNMSG_ERROR and unlisted codes all show 注册失败.
            switch (statusCode) {
                case ServerUtil.CODE_FAIL_SERVER_CLOSE: //Network error 主要是服务器未开启等情况
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL:
                case ServerUtil.CODE_FAIL_RETURNMSG_ERROR:
                    CustomerToast.showToast(activity, "注册失败", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;

                default:
                    CustomerToast.showToast(activity, "注册失败", Toast.LENGTH_LONG);

            }

        }

        @Override
        public void onFailed(int statusCode, Throwable error, String content) {
            disMissLoadingDialog();
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };


    private IHttpCallback<User> httpCallbackLogin = new IHttpCallback<User>() {

        @Override
        public void onSuccess(User response) {
            disMissLoadingDialog();
            CustomerToast.showToast(activity, "登录成功", Toast.LENGTH_LONG);
            // jumpId 10 continues to CollectionActivity and forwards the id; any other value,
            // including -1, opens AccountEditActivity.
            if (jumpid == 10) {
                Intent intent = new Intent(activity, CollectionActivity.class);
                intent.putExtra("jumpId", jumpid);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, AccountEditActivity.class);
                startActivity(intent);
            }
            finish();
        }

        @Override
        public void onError(int statusCode) {
            disMissLoadingDialog();

            // FAIL_ACCOUNTORPWD_WRONG is shown as a missing account; unlisted codes only close the
            // dialog and show no toast.
            switch (statusCode) {
                case ServerUtil.CODE_FAIL_SERVER_CLOSE: //Network error 主要是服务器未开启等情况
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;

                case ServerUtil.FAIL_ACCOUNTORPWD_WRONG://用户名不存在
                    CustomerToast.showToast(activity, "账号不存在，请先注册", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL:
                    CustomerToast.showToast(activity, "登录失败", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onFailed(int statusCode, Throwable error, String content) {
            disMissLoadingDialog();
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // A new random UUID each time the page becomes visible, so every visit gets its own A015
        // action code for onStop to read back.
        DataController.getInstance().setActionCode("A015", UUID.randomUUID().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Builds one record per stop from the A015 track set in onStart: the ids and start come
        // from the track, the end from DataController.calculateTime on the current time, then it
        // is pushed under A015.
        RegisterNode registerNode = new RegisterNode();
        registerNode.setActionId(DataController.getInstance().getActionTrack("A015").getActionCode());
        registerNode.setActionFromId(DataController.getInstance().getActionTrack("A015").getActionFromCode());
        registerNode.setFromId(DataController.getInstance().getActionTrack("A015").getActionFromId());
        registerNode.setCurrId(DataController.getInstance().getActionTrack("A015").getActionId());
        registerNode.setStart(DataController.getInstance().getActionTrack("A015").getActionStartTime());
        registerNode.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        DataController.getInstance().push("A015", registerNode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //外部跳转进入时，按返回键询问是否留在商城
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // jumpId defaults to -1, so only a positive id shows the dialog, which consumes the
            // key.
            if (jumpid > 0) {
                showOutJumpBackDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示外部跳转返回的dialog
     */
    private void showOutJumpBackDialog() {

        // Same choice as on step 1: confirm opens MainActivity when both JumpManager flags are
        // set, otherwise InitActivity; both buttons dismiss the dialog if present and finish this
        // page.
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent(
                "是否留在应用商城？",
                "留在商城",
                "返        回",
                true,
                new AlertDialogUtil.DialogBtnOnClickListener() {

                    @Override
                    public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
                        if (JumpManager.isOutJumpMainDataOK && JumpManager.isOutJumpSycinfoDataOk) {
                            startActivity(new Intent(activity, MainActivity.class));
                        } else {
                            startActivity(new Intent(activity, InitActivity.class));
                        }
                        if (null != dialogMessage && null != dialogMessage.dialogInterface) {
                            dialogMessage.dialogInterface.dismiss();
                        }

                        RegisterStep2Activity.this.finish();
                    }

                    @Override
                    public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                        if (null != dialogMessage && null != dialogMessage.dialogInterface) {
                            dialogMessage.dialogInterface.dismiss();
                        }

                        RegisterStep2Activity.this.finish();
                    }
                });

        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);

    }


    //---------------------------------资源清理------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from the application's activity list by simple name, runs
        // SystemUtil.GC and logs the free memory.
        clearMemorry();
    }

    private void clearMemorry() {
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        //垃圾回收
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }
    //---------------------------------资源清理结束------------------------------------------
}
