/*
 * Builds and tears down the payment SDK's modal dialogs: payment method choice, QR code payment,
 * success, failure, exception and a loading spinner, each kept in a static field so any caller can
 * dismiss it later. Every show method except the loading ones first calls dismissAllDialogs, then
 * creates an AlertDialog, shows it, swaps in an inflated layout and sizes its window from
 * dimension resources. The QR dialog starts PayStateCheckManager polling. On back key, close or
 * search it queries the order state through PayUtil and routes the result to
 * showPayResultDialogByOrderState, which picks the result dialog and fires the matching
 * IPayCallBack method. Static flags and a static Handler carry state between key presses and
 * across the loading dialog's queued dismissal.
 */
package com.quatetor.paysdk.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.paysdk.R;
import com.quatetor.paysdk.listener.IPayCallBack;
import com.quatetor.paysdk.model.Order;
import com.quatetor.paysdk.model.PayOrderModel;
import com.quatetor.paysdk.utils.ErrorCode;
import com.quatetor.paysdk.utils.PayStateCheckManager;
import com.quatetor.paysdk.utils.PayUtil;
import com.quatetor.paysdk.utils.QRCodeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All members are static, so there is one set of dialogs per process and callers never instantiate
 * this class; a dialog stays referenced after dismissal until the next show of its kind replaces
 * it.
 */
public class CustomDialog {

    final static String TAG = "com.quatetor.paysdk";

    /**
     * Each field holds the most recent dialog of its kind; none is ever set back to null, so the
     * dismiss methods check both null and isShowing before acting.
     */
    public static Dialog payTypeDialog;
    public static Dialog payDialog;
    public static Dialog successDialog;
    public static Dialog failedDialog;
    public static Dialog exceptionDialog;
    public static Dialog loadingDialog;

    /**
     * Time of the last accepted search click in milliseconds; it starts at 0, so the first click
     * with an order always passes the time check.
     */
    private static long lastClickSearchTime = 0;
    /**
     * Armed by the first back press on the pay dialog and reset by a runnable 3 seconds later; a
     * second press while armed leaves the pay dialog.
     */
    private static boolean isPayDialogBackExit = false; //是否能退出支付页面
    /**
     * Same two-step rule as the back key, but for the close button.
     */
    private static boolean isPayDialogClose = false; //是否能关闭支付页面

    /**
     * Calls all six dismiss methods; the loading dialog is only queued for dismissal through
     * dismissLoadingDiaHandler, so it can stay visible until that handler's looper processes the
     * message.
     */
    public static void dismissAllDialogs() {
        dismissPayTypeDialog();
        dismissPayDialog();
        dismissPaySuccessDialog();
        dismissPayFailedDialog();
        dismissPayExceptionDialog();
        dismissLoadingDialog();
    }

    /**
     * Each dismiss method skips a dialog that was never created or is already hidden, and swallows
     * any exception thrown by dismiss, only printing its stack trace.
     */
    public static void dismissPayTypeDialog() {
        if (payTypeDialog != null && payTypeDialog.isShowing()) {
            try {
                payTypeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissPayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissPaySuccessDialog() {
        if (successDialog != null && successDialog.isShowing()) {
            try {
                successDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissPayFailedDialog() {
        if (failedDialog != null && failedDialog.isShowing()) {
            try {
                failedDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissPayExceptionDialog() {
        if (exceptionDialog != null && exceptionDialog.isShowing()) {
            try {
                exceptionDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择 微信&支付宝dialog
     */
    public static void showPayTypeSelectDialog(final Context context, View.OnClickListener itemOnClickListener) {

        // Clears whatever dialog this class is showing before the method choice is built.
        dismissAllDialogs();

        payTypeDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_options, null);

        try {
            // show() comes before setContentView so the inflated layout replaces the AlertDialog's
            // built-in content; if show throws, the method returns and payTypeDialog keeps
            // pointing at a dialog that never appeared.
            payTypeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        payTypeDialog.setContentView(view);

        Window dialogWindow = payTypeDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();

        // Both sizes come from dimension resources in pixels, truncated to int, and take effect
        // only once written back with setAttributes.
        dialogLP.width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialogLP.height = (int) context.getResources().getDimension(R.dimen.dialog_height);

        Log.i(TAG, "showPayTypeSelectDialog width=" + dialogLP.width + "  height=" + dialogLP.height);

        dialogWindow.setAttributes(dialogLP);

        RelativeLayout apliy = (RelativeLayout) view.findViewById(R.id.apliy);
        RelativeLayout weChat = (RelativeLayout) view.findViewById(R.id.wechat);

        // Both rows share one listener, which has to tell them apart by view id; with a null
        // listener neither row reacts to clicks.
        if (itemOnClickListener != null) {
            apliy.setOnClickListener(itemOnClickListener);
            weChat.setOnClickListener(itemOnClickListener);
        }

        payTypeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps the key-up event from reporting a second
                // cancel; returning false leaves the key to the dialog's default handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (PayUtil.getInstance().callBack != null) {
                        PayUtil.getInstance().callBack.onCancel("Pay canceled by user click back key on payTypeSelectDialog");
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });

    }


    /**
     * 显示支付二维码dialog
     *
     * @param options  支付宝为 alipay，其他值按微信显示
     */
    public static void showPayDialog(final Context context, final PayOrderModel payOrder, String options, String secretKey) {

        dismissAllDialogs();

        payDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_with_qrcode, null);

        try {
            payDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The layout is set after show(); the order-state polling started next is stopped by the
        // dismiss listener registered below, whichever path closes the dialog.
        payDialog.setContentView(view);

        //开启支付状态检测
        PayStateCheckManager.getInstance(context).startChecking(payOrder);

        Window dialogWindow = payDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();

        dialogLP.width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialogLP.height = (int) context.getResources().getDimension(R.dimen.dialog_height);

        Log.i("", "preparePay width=" + dialogLP.width + "  height=" + dialogLP.height);

        dialogWindow.setAttributes(dialogLP);

        ImageView scan_qrcode = (ImageView) view.findViewById(R.id.scan_qrcode);
        TextView scan_name = (TextView) view.findViewById(R.id.scan_name);
        TextView scan_single_price = (TextView) view.findViewById(R.id.scan_single_price);
        TextView scan_num = (TextView) view.findViewById(R.id.scan_num);
        TextView scan_total_price = (TextView) view.findViewById(R.id.scan_total_price);
        TextView scan_order = (TextView) view.findViewById(R.id.scan_order);
        TextView scan_time = (TextView) view.findViewById(R.id.scan_time);
        TextView scan_title = (TextView) view.findViewById(R.id.scan_title);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close); //关闭按钮
        RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search); //查询订单按钮

        rl_search.requestFocus();

        // options must not be null; any value other than alipay gets the WeChat title.
        if (options.equals("alipay")) {
            scan_title.setText("支付宝扫码支付");
        } else {
            scan_title.setText("微信扫码支付");
        }


        // The fallback text is encoded into the QR image when there is no order or its pay URL is
        // empty, so a code is still drawn.
        String link = "pay link error";
        if (payOrder != null) {

            link = payOrder.getPayUrl();

            if (link.isEmpty()) {
                link = "pay link error";
            }

            scan_name.setText(payOrder.getChargingPointName());
            // The unit amount is cast to float before printing, so an amount of 6 shows as ￥6.0;
            // the total prints as a double, e.g. ￥12.0.
            float singlePrice = (float) payOrder.getChargingPoinAmount();
            scan_single_price.setText("￥" + singlePrice);
            int productNum = payOrder.getBuycount();
            scan_num.setText(productNum + "");
            double totalPrice = payOrder.getAmount();
            scan_total_price.setText("￥" + totalPrice);
            scan_order.setText(payOrder.getCporderno());
            // The creation time is turned into a Long and rendered by parseTime as yyyy-MM-dd
            // HH:mm.
            scan_time.setText(parseTime(Long.valueOf(payOrder.getCreateTime())));
        }

        // The QR bitmap is square, both sides taken from the m210 dimension in pixels.
        int qrimgWidth = (int) context.getResources().getDimension(R.dimen.m210);
        Log.d(TAG, "qrimgWidth==" + qrimgWidth);

        Bitmap qrCode = QRCodeUtil.createQRImage(link, qrimgWidth, qrimgWidth, null);
        scan_qrcode.setImageBitmap(qrCode);

        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // Leaving needs two back presses within 3 seconds: the first arms
                // isPayDialogBackExit, shows a hint and consumes the event by returning true, and
                // the posted runnable disarms it after 3000 ms.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            isPayDialogBackExit = false; //不退出

                        }
                    };

                    if (!isPayDialogBackExit) {
                        isPayDialogBackExit = true; //退出
                        Toast.makeText(context, "再次点击退出支付", Toast.LENGTH_LONG).show();
                        // Created inside the key callback, which runs on the UI thread, so the
                        // reset runnable runs on that thread too.
                        Handler handler = new Handler();
                        handler.postDelayed(run, 3000);
                        return true;
                    } else {
                        // On the second press the dialog closes and polling stops before one last
                        // state query decides between onCancel and a result dialog.
                        payDialog.dismiss();
                        PayStateCheckManager.getInstance(context).stopChecking();
                        showLoadingDialog(context);
                        //获取最新订单状态
                        PayUtil nPayUtil = PayUtil.getInstance();
                        // The order query runs synchronously between showing the loading dialog
                        // and queueing its dismissal. Without an order no query runs.
                        String orderState = payOrder == null ? null : nPayUtil.getPayResultByMyOrderNo(context, payOrder.getOrderno(), payOrder.getCpAccount(), PayUtil.getInstance().cpKey, 1);
                        dismissLoadingDialog();
                        // A null state (no order) or states 1, 2, 17 and 3 count as a user cancel;
                        // any other state goes to showPayResultDialogByOrderState together with
                        // PayUtil's curPayOrder rather than this dialog's payOrder.
                        if (orderState == null || orderState.equals("1") || orderState.equals("2") || orderState.equals("17") || orderState.equals("3")) {
                            if (PayUtil.getInstance().callBack != null) {
                                PayUtil.getInstance().callBack.onCancel("Pay canceled by user click back key on payDialog");
                            }
                        } else {
                            showPayResultDialogByOrderState(context, orderState, nPayUtil.curPayOrder);
                        }
                    }
                }
                return false;
            }
        });

        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including one caused by dismissAllDialogs from another
                // show call, so each way the QR dialog closes also stops polling.
                PayStateCheckManager.getInstance(context).stopChecking();
                Log.d(TAG, "payDialog dismiss ");
            }
        });


        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs an order and more than 5 ms since the last accepted click; the query then
                // runs synchronously in the click callback, between showing the loading dialog and
                // queueing its dismissal.
                if (payOrder != null && System.currentTimeMillis() - lastClickSearchTime > 5) {
                    lastClickSearchTime = System.currentTimeMillis();
                    showLoadingDialog(context);
                    //获取最新订单状态
                    PayUtil nPayUtil = PayUtil.getInstance();
                    // The last argument is 0 here, where both exit paths pass 1.
                    String orderState = nPayUtil.getPayResultByMyOrderNo(context, payOrder.getOrderno(), payOrder.getCpAccount(), PayUtil.getInstance().cpKey, 0);
                    dismissLoadingDialog();
                    Log.d("", "payUtil------------" + orderState);
                    // Unlike the exit paths there is no null check, so the query must return a
                    // state; 1 and 2 keep the QR dialog open and restart polling with PayUtil's
                    // curPayOrder, 000201 only shows a network toast, and any other state goes to
                    // showPayResultDialogByOrderState.
                    if (orderState.equals("1") || orderState.equals("2")) {
                        CustomToast.ShowSystemLongToast(context, "等待支付中...");
                        PayStateCheckManager.getInstance(context).reStartChecking(PayUtil.getInstance().curPayOrder);
                    } else if (orderState.equals("000201")) {
                        CustomToast.ShowSystemLongToast(context, "网络未连接");
                    } else {
                        showPayResultDialogByOrderState(context, orderState, nPayUtil.curPayOrder);
                    }
                }

            }
        });


        // The close button mirrors the back key: a first tap arms isPayDialogClose for 3 seconds,
        // and a second tap inside that window closes the dialog, stops polling and queries the
        // final state under the same cancel rule.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        isPayDialogClose = false; //不关闭
                    }
                };

                // Unlike the key listener, nothing is returned here, so the first tap only arms
                // the flag and shows the hint.
                if (isPayDialogClose) {
                    payDialog.dismiss();
                    PayStateCheckManager.getInstance(context).stopChecking();
                    showLoadingDialog(context);
                    //获取最新订单状态
                    PayUtil nPayUtil = PayUtil.getInstance();
                    String orderState = payOrder == null ? null : nPayUtil.getPayResultByMyOrderNo(context, payOrder.getOrderno(), payOrder.getCpAccount(), PayUtil.getInstance().cpKey, 1);
                    dismissLoadingDialog();
                    if (orderState == null || orderState.equals("1") || orderState.equals("2") || orderState.equals("17") || orderState.equals("3")) {
                        if (PayUtil.getInstance().callBack != null) {
                            PayUtil.getInstance().callBack.onCancel("Pay canceled by user click back key on payDialog");
                        }
                    } else {
                        showPayResultDialogByOrderState(context, orderState, nPayUtil.curPayOrder);
                    }
                } else {
                    isPayDialogClose = true; //关闭
                    Toast.makeText(context, "再次点击退出支付", Toast.LENGTH_LONG).show();
                    Handler handler = new Handler();
                    // The runnable disarms the flag after 3000 ms, so a second tap after that only
                    // re-arms it.
                    handler.postDelayed(run, 3000);
                }
            }
        });

    }

    /**
     * Maps an order state string to one dialog and one callback; ErrorCode's own codes are tested
     * first, so a state that ErrorCode recognises never reaches the numeric checks below.
     */
    public static void showPayResultDialogByOrderState(Context context, String orderState, PayOrderModel curPayOrder) {


        IPayCallBack payCallBack = PayUtil.getInstance().callBack;

        if (ErrorCode.containsErrorCode(orderState)) {
            Log.d("PaySDK", "showPayResultDialogByOrderState containsErrorCode resultCode=" + orderState);
            ErrorCode.showErrorDialog(context, orderState, curPayOrder);

            errorCallBack(orderState, "Get pay result exception by error code " + orderState);
        } else if (orderState.equals("7") || orderState.equals("8") || orderState.equals("9")) {
            Log.d("PaySDK", "showPayResultDialogByOrderState paysuccess resultCode=" + orderState);
            showPaySuccessDialog(context, curPayOrder);

            Order order = new Order();
            if (curPayOrder != null) {
                order.setChargingpoint(curPayOrder.getChargingpoint());
                order.setOrderNo(curPayOrder.getCporderno());
                order.setProductNum(curPayOrder.getBuycount());
                order.setTotalPrice(curPayOrder.getAmount());

                if (payCallBack != null) {
                    payCallBack.onSuccess(order);
                }
            }
        } else {
            Log.d("PaySDK", "showPayResultDialogByOrderState payFailed resultCode=" + orderState);
            // States 5, 6 and 4 become error codes 000215, 000216 and 000214 and report onError,
            // while 1, 2 and 3 become 000217, 000218 and 000219 but report onCancel instead.
            if (orderState.equals("5")) {
                ErrorCode.showErrorDialog(context, "000215", curPayOrder);

                errorCallBack("000215", "Get pay result pay failed by resultCode=" + orderState);
            } else if (orderState.equals("6")) {
                ErrorCode.showErrorDialog(context, "000216", curPayOrder);

                errorCallBack("000216", "Get pay result pay failed by resultCode=" + orderState);
            } else if (orderState.equals("4")) {
                ErrorCode.showErrorDialog(context, "000214", curPayOrder);

                errorCallBack("000214", "Get pay result pay failed by resultCode=" + orderState);
            } else if (orderState.equals("1")) {
                ErrorCode.showErrorDialog(context, "000217", curPayOrder);
                if (payCallBack != null) {
                    payCallBack.onCancel("Pay cancel by state 1");
                }
            } else if (orderState.equals("2")) {
                ErrorCode.showErrorDialog(context, "000218", curPayOrder);
                if (payCallBack != null) {
                    payCallBack.onCancel("Pay cancel by state 2");
                }
            } else if (orderState.equals("3")) {
                ErrorCode.showErrorDialog(context, "000219", curPayOrder);
                if (payCallBack != null) {
                    payCallBack.onCancel("Pay cancel by state 3");
                }
            } else {
                // Any other state, e.g. 12, is shown raw after the 错误码 prefix and reported through
                // onError with 000219, the code state 3 uses for its dialog.
                ErrorCode.showErrorDialog(context, "错误码：" + orderState, curPayOrder);

                errorCallBack("000219", "Get pay result pay failed by other exception,resultCode=" + orderState);
            }
        }

    }


    /**
     * Formats epoch milliseconds in the default time zone, e.g. 0 gives 1970-01-01 00:00 when that
     * zone is UTC; if formatting throws, the number itself is returned as text, and a new
     * SimpleDateFormat per call means no formatter is shared between threads.
     */
    private static String parseTime(Long createTime) {
        String ctime = "";

        if (TextUtils.isEmpty(createTime + "")) {
            ctime = createTime + "";
        } else {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ctime = simpleDateFormat.format(new Date(createTime));
            } catch (Exception e) {
                e.printStackTrace();
                ctime = createTime + "";
            }
        }

        return ctime;
    }

    /**
     * 显示支付成功dialog
     */
    public static void showPaySuccessDialog(Context context, PayOrderModel aPayOrder) {

        // Like the other result dialogs, this replaces anything this class shows, which also
        // dismisses the QR dialog and so stops its polling.
        dismissAllDialogs();

        successDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_result_success, null);

        try {
            successDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        successDialog.setContentView(view);

        context.getResources().getDisplayMetrics();


        Window dialogWindow = successDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();

        dialogLP.width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialogLP.height = (int) context.getResources().getDimension(R.dimen.dialog_height);

        dialogWindow.setAttributes(dialogLP);


        TextView scan_name = (TextView) view.findViewById(R.id.tv_name);
        TextView scan_price = (TextView) view.findViewById(R.id.tv_price);
        TextView scan_order = (TextView) view.findViewById(R.id.tv_order);

        // Without an order the three fields are blanked, replacing whatever placeholder text the
        // layout defines.
        if (aPayOrder != null) {
            scan_name.setText(aPayOrder.getChargingPointName());
            scan_price.setText("¥ " + aPayOrder.getAmount());
            scan_order.setText(aPayOrder.getCporderno());
        } else {
            scan_name.setText("");
            scan_price.setText("");
            scan_order.setText("");
        }


        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);//关闭

        rl_close.requestFocus();

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                }
            }
        });
    }

    /**
     * A null reason keeps the layout's own text in tv_content_error; a null order blanks the name,
     * price and order fields.
     */
    public static void showPayFailedDialog(Context context, String reason, PayOrderModel aPayOrder) {

        dismissAllDialogs();

        failedDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_result_failed, null);

        try {
            failedDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        failedDialog.setContentView(view);

        Window dialogWindow = failedDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();

        dialogLP.width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialogLP.height = (int) context.getResources().getDimension(R.dimen.dialog_height);

        dialogWindow.setAttributes(dialogLP);

        TextView result_faild_reason = (TextView) view.findViewById(R.id.tv_content_error);
        TextView tv_order = (TextView) view.findViewById(R.id.tv_order);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);

        rl_close.requestFocus();

        if (reason != null) {
            result_faild_reason.setText(reason);
        }

        if (aPayOrder != null) {
            tv_name.setText(aPayOrder.getChargingPointName());
            tv_price.setText("¥ " + aPayOrder.getAmount());
            tv_order.setText(aPayOrder.getCporderno());
        } else {
            tv_name.setText("");
            tv_price.setText("");
            tv_order.setText("");
        }

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissPayFailedDialog, so an exception from dismiss is caught
                // there.
                dismissPayFailedDialog();
            }
        });
    }

    /**
     * Shows failReason and cpOrderNo exactly as given, with no null handling of its own.
     */
    public static void showPaiedExceptionDialog(Context context, String failReason, String cpOrderNo) {

        dismissAllDialogs();

        exceptionDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_exception, null);

        try {
            exceptionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        exceptionDialog.setContentView(view);

        Window dialogWindow = exceptionDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();

        dialogLP.width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialogLP.height = (int) context.getResources().getDimension(R.dimen.dialog_height);

        dialogWindow.setAttributes(dialogLP);


        TextView result_faild_reason = (TextView) view.findViewById(R.id.tv_content_error);
        TextView tv_order = (TextView) view.findViewById(R.id.tv_order);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);

        rl_close.requestFocus();

        result_faild_reason.setText(failReason);
        tv_order.setText(cpOrderNo);

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exceptionDialog != null && exceptionDialog.isShowing()) {
                    exceptionDialog.dismiss();
                }
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first initialises
     * CustomDialog; any message, whatever its what value, dismisses the loading dialog if it is
     * showing.
     */
    public static Handler dismissLoadingDiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("", "loadingDialog disMissLoadingDialog ");
            }
        }
    };

    /**
     * 关闭loadingbar
     */
    public static void dismissLoadingDialog() {
        // Dismissal is posted, not immediate: when caller and handler share the UI thread, the
        // spinner stays until the current callback returns and the message is handled.
        dismissLoadingDiaHandler.sendEmptyMessage(100);
    }

    /**
     * 显示loadingbar
     */
    public static void showLoadingDialog(Context context) {
        // Passes no cancel listener, so cancelling the spinner with back only closes it.
        showLoadingDialog(context, null);
    }

    private static void showLoadingDialog(Context context, DialogInterface.OnCancelListener onCancelListener) {
        // Only one loading dialog is kept: if one is already showing it is reused and only its
        // cancel listener is updated, and a null listener leaves any earlier listener in place.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // 注册取消监听
            if (onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_mycycleprogress, null);
            loadingDialog = new AlertDialog.Builder(context).create();
            // The dialognoBG theme is set on the dialog's context before show() builds its window.
            loadingDialog.getContext().setTheme(R.style.dialognoBG);
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            loadingDialog.setContentView(view);
            // Cancelable, so back closes the spinner and fires the cancel listener when one is
            // set.
            loadingDialog.setCancelable(true);

            // 注册取消监听
            if (onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
            Log.d("", "loadingDialog showLoadingDialog " + loadingDialog.isShowing());
        }
    }

    /**
     * Forwards to onError only when a callback is registered; with none the error is dropped.
     */
    private static void errorCallBack(String errorCode, String errorStr) {
        if (PayUtil.getInstance().callBack != null) {
            PayUtil.getInstance().callBack.onError(errorCode, errorStr);
        }

    }

}
