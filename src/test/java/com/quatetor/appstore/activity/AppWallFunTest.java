package com.quatetor.appstore.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.Category;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostWallView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the function tile of the 推荐 page opens its app wall with categories, sort bar and pages. */
@RunWith(RobolectricTestRunner.class)
public class AppWallFunTest {

    private static final List<String> NEWEST = asList("消消乐", "跑酷", "文件管家", "音乐盒", "斗地主", "影视大全", "少儿课堂",
            "赛车", "手机助手", "象棋", "英语角", "网速测试");

    @Test
    public void functionTilePagesFiltersSortsAndOpensDetail() {
        AppHarness h = Browse.toRecommendTile(2); // tile 3: function 分类 (all top-level categories)
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        AppWallFunActivity a = h.waitFor(AppWallFunActivity.class, 3000);
        ListView cats = a.findViewById(R.id.gallery_leixing_2);
        PostWallView wall = a.findViewById(R.id.view_postwall);
        TextView page = a.findViewById(R.id.tv_page);
        assertTrue(h.waitUntil(() -> cats.isFocused() && "1 / 2".equals(page.getText().toString()), 5000));
        assertEquals("分类", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cats.getCount(); i++) {
            names.add(((Category) cats.getItemAtPosition(i)).getName());
        }
        assertEquals(asList("全部", "应用", "游戏"), names);
        assertEquals(NEWEST.subList(0, 9), Browse.shown(wall));

        toSecondPage(h, wall, page);
        h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(cats.isFocused());
        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN); // 应用
        List<String> apps = asList("文件管家", "音乐盒", "影视大全", "少儿课堂", "手机助手", "英语角", "网速测试");
        assertTrue(h.waitUntil(() -> Browse.shown(wall).equals(apps), 5000));
        assertEquals("1 / 1", page.getText().toString());
        h.dpad(KeyEvent.KEYCODE_DPAD_UP); // 全部 again
        assertTrue(h.waitUntil(() -> Browse.shown(wall).equals(NEWEST.subList(0, 9)), 5000));
        toSecondPage(h, wall, page);

        h.dpad(KeyEvent.KEYCODE_DPAD_UP); // back to page 1, then up its rows to the sort bar: 最新 → 热门
        h.run(600);
        for (int i = 0; i < 3; i++) {
            h.dpad(KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(R.id.rl_select, Browse.focus(h).getId());
        List<String> before = Browse.shown(wall);
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(h.waitUntil(() -> !Browse.shown(wall).equals(before), 5000));
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            counts.add(((AmtApplication) ((PostItemView) wall.getVisibleItemAt(i)).getData()).getAppStatistics().getDownloadCount());
        }
        List<Integer> desc = new ArrayList<>(counts);
        desc.sort((x, y) -> y - x);
        assertEquals(desc, counts);

        h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        AmtApplication chosen = Browse.focusedApp(h);
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(DetailActivity.class, 3000);
        assertEquals(chosen.getName(), DataCenter.getInstance().getmAmtApplication().getName());
    }

    /** From the category list into the wall; DOWN from the last row turns to page 2. */
    private static void toSecondPage(AppHarness h, PostWallView wall, TextView page) {
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("消消乐", Browse.focusedApp(h).getName());
        for (int i = 0; i < 3; i++) {
            h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(h.waitUntil(() -> "2 / 2".equals(page.getText().toString()), 3000));
        h.run(600); // the page scroll settles and focus lands on the new page
        assertEquals(NEWEST.subList(9, 12), Browse.shown(wall));
        assertEquals("象棋", Browse.focusedApp(h).getName());
    }
}
