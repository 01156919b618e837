package com.quatetor.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetor.paysdk.listener.IPayCallBack;
import com.quatetor.paysdk.model.Company;
import com.quatetor.paysdk.model.Order;
import com.quatetor.paysdk.utils.PayStateCheckManager;
import com.quatetor.paysdk.utils.PayUtil;
import com.quatetor.paysdk.widgets.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The pay job against the billing stand-in (stubs/server, company C0001), which answers every
 * order as unpaid (state 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayDialogTest {

    static class Result implements IPayCallBack {
        String success, error, cancel;

        public void onSuccess(Order order) { success = order.getOrderNo(); }
        public void onError(String error, String msg) { this.error = error; }
        public void onCancel(String orderNo) { cancel = orderNo; }
    }

    private Activity activity;
    private final Result result = new Result();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtil.getInstance().init(new Company("C0001", "cpkey-demo-0001"));
    }

    @Test
    public void payTypeDialogBackReportsCancel() {
        PayUtil.getInstance().pay(activity, new Order("CP-T1", 1, "P01", 0.01), result);
        Dialog dialog = CustomDialog.payTypeDialog;
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.apliy));
        assertNotNull(dialog.findViewById(R.id.wechat));

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Pay canceled by user click back key on payTypeSelectDialog", result.cancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unpaidOrderEndsInTheUnpaidOutcome() throws Exception {
        PayStateCheckManager.initConfigInfo.setFirstDelay(200);
        PayStateCheckManager.initConfigInfo.setIntervalTime(200);
        PayStateCheckManager.initConfigInfo.setTotalTime(2000);

        PayUtil.getInstance().pay(activity, new Order("CP-T2", 2, "P01", 0.02), result);
        CustomDialog.payTypeDialog.findViewById(R.id.apliy).performClick();
        // the order is created off the main thread: the click returns at once, with the loading dialog up
        assertTrue(CustomDialog.loadingDialog.isShowing());
        assertNull(CustomDialog.payDialog);
        long created = System.currentTimeMillis() + 10000;
        while (CustomDialog.payDialog == null && result.error == null && System.currentTimeMillis() < created) {
            idle(100);
            Thread.sleep(100);
        }

        Dialog pay = CustomDialog.payDialog;
        assertNull("order not created (is stubs/server running?): " + result.error, result.error);
        assertTrue(pay.isShowing());
        assertEquals("支付宝扫码支付", ((TextView) pay.findViewById(R.id.scan_title)).getText().toString());
        assertEquals("CP-T2", ((TextView) pay.findViewById(R.id.scan_order)).getText().toString());
        int qrSize = (int) activity.getResources().getDimension(R.dimen.m210);
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) pay.findViewById(R.id.scan_qrcode)).getDrawable();
        assertEquals(qrSize, qr.getBitmap().getWidth());

        pay.findViewById(R.id.rl_search).performClick();
        assertEquals("等待支付中...", ShadowToast.getTextOfLatestToast());

        long end = System.currentTimeMillis() + 20000;
        while (result.cancel == null && result.error == null && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(100);
        }
        assertEquals("Pay cancel by state 2", result.cancel);
        assertNull(result.success);
        assertFalse(pay.isShowing());
        Dialog failed = CustomDialog.failedDialog;
        assertTrue(failed.isShowing());
        assertEquals("(错误码:000218)", ((TextView) failed.findViewById(R.id.tv_content_error)).getText().toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
