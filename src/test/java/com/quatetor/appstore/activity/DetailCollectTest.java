package com.quatetor.appstore.activity;

import static com.quatetor.appstore.activity.DetailSteps.dialog;
import static com.quatetor.appstore.activity.DetailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: a guest is asked to log in first; once logged in, the collect button toggles 收藏/已藏 through the server. */
@RunWith(RobolectricTestRunner.class)
public class DetailCollectTest {

    @Test
    public void guestLogsInThenTogglesFavourite() {
        AppHarness h = AppHarness.startToHome();
        DetailActivity a = DetailSteps.fromHomeTile(h, 6);
        h.click(a.findViewById(R.id.collect_rl));
        assertEquals("登录之后才能收藏应用哦", text(dialog().getWindow().getDecorView(), R.id.tv_alertdia_content));

        DetailSteps.logInFromDialog(h, "13800000001", "123456");
        String before = text(a, R.id.collect);
        String other = "收藏".equals(before) ? "已藏" : "收藏";
        h.click(a.findViewById(R.id.collect_rl));
        try {
            assertTrue(h.waitUntil(() -> other.equals(text(a, R.id.collect)), 5000));
        } finally {
            h.click(a.findViewById(R.id.collect_rl));
            assertTrue(h.waitUntil(() -> before.equals(text(a, R.id.collect)), 5000));
        }
    }
}
