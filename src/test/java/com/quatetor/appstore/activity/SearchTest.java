package com.quatetor.appstore.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.view.post.PostWallView;
import com.quatetor.appstore.widgets.MarqueeText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: search from the side menu with the TV keypad; results by category on the poster wall. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keypadSearchShowsMatchesByCategoryAndOpensDetail() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        SearchActivity s = open(h);
        assertEquals(asList("影视", "象棋", "音乐", "跑酷"), hotWords(s));
        h.click(s.findViewById(R.id.result1_rl));
        assertEquals(asList("斗地主", "少儿课堂", "影视", "象棋"), hotWords(s));

        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER); // key "7 QRS" opens its popup; RIGHT there takes S
        PopupWindow pop = shadowOf(AppHarness.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View popup = pop.getContentView().getRootView();
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        h.run(300);
        assertFalse(pop.isShowing());
        assertEquals("S", text(s));

        PostWallView wall = s.findViewById(R.id.view_post_result);
        assertTrue(h.waitUntil(() -> wall.getVisibility() == View.VISIBLE, 5000));
        assertEquals(asList("全部(5)", "应用(4)", "游戏(1)"), categories(s));
        assertEquals(asList("少儿课堂", "影视大全", "手机助手", "网速测试", "赛车"), sorted(Browse.shown(wall)));

        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN); // 删除, then right to the category list
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.search_leixing, Browse.focus(h).getId());
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(h.waitUntil(() -> Browse.shown(wall).equals(asList("赛车")), 5000));
        assertEquals(asList("全部(5)", "应用(4)", "游戏(1)"), categories(s));

        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("赛车", Browse.focusedApp(h).getName());
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT); // the left column hands focus back to the categories
        assertEquals(R.id.search_leixing, Browse.focus(h).getId());
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("赛车", Browse.focusedApp(h).getName());
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(DetailActivity.class, 3000);
        assertEquals("赛车", DataCenter.getInstance().getmAmtApplication().getName());
    }

    /** The 1 / 0 / delete / clear keys and a hot word edit the input; past 10 characters keys are refused. */
    @Test
    public void keysEditInputWithLimitNoMatchAndEmptyStates() {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        SearchActivity s = open(h);
        PostWallView wall = s.findViewById(R.id.view_post_result);
        View noData = s.findViewById(R.id.rl_nodata);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER); // key "1"
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.click(s.findViewById(R.id.search_0_rl));
        h.click(s.findViewById(R.id.left_clean_rl));
        assertEquals("11", text(s));
        assertTrue(h.waitUntil(() -> noData.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.INVISIBLE, wall.getVisibility());

        for (int i = 0; i < 8; i++) {
            h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        int toasts = AppHarness.toasts().size();
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.click(s.findViewById(R.id.search_0_rl));
        assertEquals("1111111111", text(s));
        assertEquals(asList("输入过长,请删除一些", "输入过长,请删除一些"), AppHarness.toasts().subList(toasts, toasts + 2));

        h.click(s.findViewById(R.id.btn_delete_rl));
        assertEquals("", text(s));
        h.run(1500);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.search_leixing).getVisibility());
        assertEquals(View.INVISIBLE, wall.getVisibility());

        h.click(s.findViewById(R.id.result3_rl));
        assertEquals("象棋", text(s));
        assertTrue(h.waitUntil(() -> wall.getVisibility() == View.VISIBLE, 5000));
        assertEquals(asList("象棋"), Browse.shown(wall));
        assertEquals(asList("全部(1)", "游戏(1)"), categories(s));
    }

    /** LEFT on the home tabs opens the side menu on its search button; OK opens the search screen. */
    private static SearchActivity open(AppHarness h) {
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.rl_sliding_search, Browse.focus(h).getId());
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        return h.waitFor(SearchActivity.class, 3000);
    }

    private static String text(SearchActivity s) {
        return ((TextView) s.findViewById(R.id.edittext_search)).getText().toString();
    }

    private static List<String> hotWords(SearchActivity s) {
        List<String> words = new ArrayList<>();
        for (int id : new int[] {R.id.result2, R.id.result3, R.id.result4, R.id.result5}) {
            words.add(((MarqueeText) s.findViewById(id)).getText().toString());
        }
        return words;
    }

    private static List<String> categories(SearchActivity s) {
        android.widget.ListView list = s.findViewById(R.id.search_leixing);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.all)).getText().toString());
        }
        return out;
    }

    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }
}
