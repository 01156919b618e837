package com.quatetor.appstore.activity;

import static com.quatetor.appstore.activity.DetailSteps.dialog;
import static com.quatetor.appstore.activity.DetailSteps.text;
import static com.quatetor.appstore.activity.DetailSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.usercenter.UserCentre;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.utils.ServerUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J4: MakeGradeActivity shows the average and the comments; a guest is asked to log in, an empty comment and a
 * second grade get the code's messages; a grade goes out with the app's package, the list reloads with it, the
 * rating locks and the detail page keeps the user's score. A fresh user each run (the stand-in keeps one grade per
 * user and app).
 */
@RunWith(RobolectricTestRunner.class)
public class MakeGradeTest {

    /** Makes a fresh account on the stand-in through the app's own user-centre calls. */
    private static void register(AppHarness h, String phone, String password) {
        AtomicInteger done = new AtomicInteger();
        IHttpCallback<Object> next = new IHttpCallback<Object>() {
            public void onSuccess(Object o) {
                done.incrementAndGet();
            }

            public void onError(int failCode) {
                throw new AssertionError("register step " + done.get() + ": " + failCode);
            }

            public void onFailed(int failCode, Throwable throwable, String message) {
                throw new AssertionError("register step " + done.get() + ": " + message);
            }
        };
        ServerUtil.getRegisterVerifyCode(phone, next);
        h.waitUntil(() -> done.get() == 1, 8000);
        ServerUtil.checkVerifyCode(phone, Integer.parseInt(UserCentre.smsCode(phone)), next);
        h.waitUntil(() -> done.get() == 2, 8000);
        ServerUtil.register(phone, password, (IHttpCallback) next);
        assertTrue(h.waitUntil(() -> done.get() == 3, 8000));
    }

    /** Clicks 提交评论 after the code's 900 ms double-click guard. */
    private static void submit(AppHarness h, MakeGradeActivity m) {
        h.run(1000);
        h.click(m.findViewById(R.id.ensure_rl));
    }

    @Test
    public void gradeAndCommentWithTheCodesChecks() throws Exception {
        AppHarness h = AppHarness.startToHome();
        String phone = UserCentre.freshPhone();
        register(h, phone, "pw5678");
        DetailActivity a = DetailSteps.fromHomeTile(h, 5);
        String pkg = DetailSteps.app(8).get("packageName").getAsString();
        float average = ((RatingBar) a.findViewById(R.id.grade)).getRating();
        h.click(a.findViewById(R.id.make_grade_ll));
        MakeGradeActivity m = h.waitFor(MakeGradeActivity.class, 3000);
        assertTrue(h.waitUntil(() -> text(m, R.id.total_comment).matches("评论（\\d+条评论）"), 8000));
        assertEquals((int) (average * 2) + "分", text(m, R.id.average_grade));
        ListView list = m.findViewById(R.id.comment_list);
        h.step();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(text(list.getChildAt(0), R.id.specific_comment),
                text(DetailSteps.popup().getContentView(), R.id.specific_comment));
        DetailSteps.popup().dismiss();

        int toasts = AppHarness.toasts().size();
        submit(h, m);
        assertEquals("登录之后才能评分应用哦", text(dialog().getWindow().getDecorView(), R.id.tv_alertdia_content));
        DetailSteps.logInFromDialog(h, phone, "pw5678");

        ((TextView) m.findViewById(R.id.comment_edit)).setText("");
        submit(h, m);
        assertTrue(toast(h, toasts, "请填写评论信息"));

        RatingBar bar = m.findViewById(R.id.grade);
        bar.setRating(4f);
        assertEquals("8", text(m, R.id.grade_num));
        String comment = "grade-test-" + phone;
        ((TextView) m.findViewById(R.id.comment_edit)).setText(comment);
        submit(h, m);
        assertTrue(h.waitUntil(() -> list.getChildCount() > 0 && comment.equals(text(list.getChildAt(0), R.id.specific_comment)), 8000));
        assertTrue(bar.isIndicator());
        assertEquals("已评", text(m, R.id.grade_title));
        assertTrue(Files.readAllLines(Paths.get("target/stub-server/server.log")).stream()
                .anyMatch(l -> l.contains(comment) && l.contains("\"app_pkg\":\"" + pkg + "\"") && l.contains("\"score\":\"8\"")));

        submit(h, m);
        assertTrue(toast(h, toasts, "已经评分，不能再评论"));

        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.waitFor(DetailActivity.class, 3000);
        h.click(a.findViewById(R.id.make_grade_ll));
        MakeGradeActivity again = h.waitFor(MakeGradeActivity.class, 3000);
        assertEquals("已评", text(again, R.id.grade_title));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.grade)).getRating(), 0f);
        assertTrue(((RatingBar) again.findViewById(R.id.grade)).isIndicator());
        assertEquals(View.VISIBLE, again.findViewById(R.id.comment_list).getVisibility());
    }
}
