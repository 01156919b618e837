/*
 * Runs the first registration page: the user enters a phone number, asks the server for a
 * verification code, then submits the number and the code. Once the server accepts the code, the
 * number and jumpId go to RegisterStep2Activity and this page finishes. A 60-second resend
 * countdown lives in static fields (timeLeft, account, ticking), so a page opened again while it
 * runs resumes it: initData cancels the old page's ticks, adopts this page's handler and refills
 * the number. Each server call answers through one of two IHttpCallback fields, which close the
 * loading dialog and toast on failure.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;

/**
 * 注册页面1
 */
public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left before another code may be requested, static so the countdown outlives the
     * page; 0 means idle, a successful send sets it to MSG_UPDATETIME (60) and each handler tick
     * lowers it by one.
     */
    private static int timeLeft = 0;
    /** The handler whose ticks run the countdown; a page opened later takes it over. */
    private static Handler ticking;
    /**
     * Message code the handler matches; it equals MSG_UPDATETIME (both 60), which the posted ticks
     * rely on.
     */
    private final static int WHAT_MSG_UPDATETIME = 60;
    private EditText edtAccount;
    private EditText edtVserificationCode;
    private Button btGetCode, btNext;
    /**
     * Last number entered, static so a reopened page can refill the field while the countdown
     * runs; initData empties it once the countdown is over.
     */
    private static String account;
    /**
     * Entry id from the starting intent, -1 when absent; forwarded to step 2 and checked by
     * onKeyDown.
     */
    private int jumpid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerstep1_user);

        jumpid = getIntent().getIntExtra("jumpId", -1);

        initView();
        initData();
    }

    private void initView() {
        edtAccount = (EditText) findView(R.id.edt_account);
        edtVserificationCode = (EditText) findView(R.id.edt_verificationcode);
        btGetCode = (Button) findView(R.id.bt_getcode);
        btNext = (Button) findView(R.id.bt_next);

        btGetCode.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    private void initData() {

        // Cancels ticks still queued on an earlier page's handler so only one handler lowers
        // timeLeft; otherwise two chains would each subtract a second per tick.
        if (ticking != null) {
            ticking.removeMessages(MSG_UPDATETIME);
        }
        ticking = timeUpdateHandler;
        // A zero-delay tick syncs the button with timeLeft: from 0 it drops to -1, is clamped to 0
        // and the button is enabled; from 30 it shows 重新获取29 and keeps ticking. The tick runs
        // later on the looper, so the check below still sees the old timeLeft.
        timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME), 0);
        if (!TextUtils.isEmpty(account)) {
            // Countdown over, so the stored number is discarded and the field set empty; while it
            // runs, the number it belongs to is restored.
            if (timeLeft <= 0) {
                account = "";
            }
            edtAccount.setText(account);
            btGetCode.requestFocus();


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getcode:
                getVerificationCode();
                break;
            case R.id.bt_next:
                doNext();
                break;
            default:
                break;
        }
    }

    /**
     * 获得验证码
     */
    private void getVerificationCode() {
        // Kept in the static account for a page reopened during the countdown; an invalid number
        // returns before any request.
        account = edtAccount.getText().toString().trim();

        if (!FormatCheckUtil.checkTelNoFormat(RegisterStep1Activity.this, account)) {
            return;
        }

        showLoadingDialog();
        ServerUtil.getRegisterVerifyCode(account, httpCallback);
        // The button stays disabled until the request answers: onError and onFailed re-enable it,
        // after onSuccess the countdown's final tick does.
        btGetCode.setClickable(false);
        btGetCode.setEnabled(false);

    }

    /**
     * 下一步
     */
    private void doNext() {
        //检验输入
        account = edtAccount.getText().toString().trim();
        if (!FormatCheckUtil.checkTelNoFormat(RegisterStep1Activity.this, account)) {
            return;
        }

        String code = edtVserificationCode.getText().toString().trim();
        if (!FormatCheckUtil.checkVerificationCode(RegisterStep1Activity.this, code)) {
            return;
        }

        // The number checked above is read from the field, and this value goes to the server and
        // to step 2.
        // Integer.parseInt throws on text that is not a valid int, so checkVerificationCode must
        // pass only such text. Leading zeros are dropped, so "012345" is sent as 12345.
        ServerUtil.checkVerifyCode(account, Integer.parseInt(code), httpCallbackCheckVerifyCode);
        showLoadingDialog();
    }


    /**
     * Serves both as the tick message code and as the countdown length in seconds.
     */
    private static final int MSG_UPDATETIME = 60;
    /**
     * Bound to the thread creating the activity. Above zero a tick shows the seconds left and
     * posts the next one in 1000 ms; at zero or below it clamps to 0, restores the label, enables
     * the button and posts nothing, ending the chain.
     */
    Handler timeUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_MSG_UPDATETIME:
                    // Example: after a send, the first tick turns 60 into 59; the 60th tick
                    // reaches 0 and re-enables the button.
                    timeLeft--;
                    if (timeLeft <= 0) {
                        timeLeft = 0;
                        btGetCode.setText("获取验证码");
                        btGetCode.setClickable(true);
                        btGetCode.setEnabled(true);
                    } else {
                        btGetCode.setClickable(false);
                        btGetCode.setEnabled(false);
                        btGetCode.setText("重新获取" + timeLeft);
                        timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME),
                                1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //获取验证码
    private IHttpCallback httpCallback = new IHttpCallback() {

        @Override
        public void onSuccess(Object response) {

            disMissLoadingDialog();
            CustomerToast.showToast(activity, "验证码发送成功", Toast.LENGTH_LONG);

            // Starts a countdown only when none runs, so no second tick chain appears; the first
            // tick is 1000 ms away, so 重新获取59 shows one second after the toast.
            if (timeLeft <= 0) {
                timeLeft = MSG_UPDATETIME;
                timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME), 1000);
            }
        }

        @Override
        public void onError(int statusCode) {

            disMissLoadingDialog();

            // Re-enabled for every error code, since no countdown starts after a failed send.
            btGetCode.setClickable(true);
            btGetCode.setEnabled(true);

            // CODE_FAIL and any unlisted code share the generic send-failure toast.
            switch (statusCode) {
                case ServerUtil.FAIL_USER_EXISTS://用户名存在
                    CustomerToast.showToast(activity, "用户名已存在", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.FAIL_SENDVERIFYMSG://短信发送错误
                    CustomerToast.showToast(activity, "短信发送失败，请检查手机号或稍后再试", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL_SERVER_CLOSE: //Network error 主要是服务器未开启等情况
                case ServerUtil.CODE_FAIL_RETURNMSG_ERROR:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);

                    break;
                case ServerUtil.CODE_FAIL:
                    CustomerToast.showToast(activity, "验证码发送失败", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;

                default:
                    CustomerToast.showToast(activity, "验证码发送失败", Toast.LENGTH_LONG);

            }

        }

        @Override
        public void onFailed(int statusCode, Throwable error, String content) {
            // Transport failure: same button recovery as onError, with one fixed network message.
            disMissLoadingDialog();
            btGetCode.setClickable(true);
            btGetCode.setEnabled(true);
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };

    /**
     * Answers doNext's code check; only success leaves this page.
     */
    private IHttpCallback httpCallbackCheckVerifyCode = new IHttpCallback() {

        @Override
        public void onSuccess(Object response) {
            disMissLoadingDialog();

            // Step 2 reads these back as its username and jumpId extras.
            Intent intent = new Intent(activity, RegisterStep2Activity.class);
            intent.putExtra("username", account);
            intent.putExtra("jumpId", jumpid);
            startActivity(intent);
            // Asks the application to remove LoginActivity by simple name, then this page
            // finishes.
            MyApplication.getApp().removeActivityByName(LoginActivity.class.getSimpleName(), true);
            finish();
        }

        @Override
        public void onError(int statusCode) {
            disMissLoadingDialog();

            // Unlike the send callback, no button is touched here, so Next can be pressed again;
            // unlisted codes fall back to the generic check-failure toast.
            switch (statusCode) {

                case ServerUtil.CODE_FAIL_SERVER_CLOSE: //Network error 主要是服务器未开启等情况
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;

                case ServerUtil.FAIL_VERIFYERROR: //用户名或验证码错误
                    CustomerToast.showToast(activity, "用户名或验证码错误", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.FAIL_VERIFY_OUTDATE: //验证码已过期
                    CustomerToast.showToast(activity, "验证码已过期", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL:
                case ServerUtil.CODE_FAIL_RETURNMSG_ERROR:
                    CustomerToast.showToast(activity, "验证码验证失败", Toast.LENGTH_LONG);
                    break;

                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;

                default:
                    CustomerToast.showToast(activity, "验证码验证失败", Toast.LENGTH_LONG);
            }

        }

        @Override
        public void onFailed(int statusCode, Throwable error, String content) {
            disMissLoadingDialog();
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //外部跳转进入时，按返回键询问是否留在商城
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // jumpId defaults to -1, so only a positive id from the starting intent shows the
            // dialog, which consumes the key.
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

        // Confirm opens MainActivity when both JumpManager flags are set, otherwise InitActivity;
        // either button dismisses the dialog and finishes this page.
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
                        // Both dialogMessage and its interface are null-checked before dismiss;
                        // finish runs either way.
                        if (null != dialogMessage && null != dialogMessage.dialogInterface) {
                            dialogMessage.dialogInterface.dismiss();
                        }

                        RegisterStep1Activity.this.finish();
                    }

                    @Override
                    public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                        if (null != dialogMessage && null != dialogMessage.dialogInterface) {
                            dialogMessage.dialogInterface.dismiss();
                        }

                        RegisterStep1Activity.this.finish();
                    }
                });

        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);

    }

    //---------------------------------资源清理------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are not cancelled here; they keep lowering timeLeft until a
        // later page's initData removes them through ticking.
        clearMemorry();
    }

    private void clearMemorry() {
        // Drops this page from the application's activity list by simple name, then runs
        // SystemUtil.GC and logs the free memory.
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        //垃圾回收
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }
    //---------------------------------资源清理结束------------------------------------------
}
