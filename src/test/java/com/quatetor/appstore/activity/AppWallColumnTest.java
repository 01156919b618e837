package com.quatetor.appstore.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the column tile of the 推荐 page opens the column's app wall; OK on a card opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class AppWallColumnTest {

    @Test
    public void columnTileShowsItsAppsOnItsBackgroundAndOpensDetail() {
        AppHarness h = Browse.toRecommendTile(1); // tile 2: column 热门推荐
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        AppWallColumnActivity a = h.waitFor(AppWallColumnActivity.class, 3000);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertTrue(h.waitUntil(() -> list.getChildCount() > 0, 5000));
        ImageView bg = a.findViewById(R.id.iv_background);
        assertTrue(h.waitUntil(() -> bg.getDrawable() instanceof BitmapDrawable, 5000));

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) { // position 0 takes focus; RIGHT walks the cards
            names.add(((TextView) Browse.focus(h).findViewById(R.id.tv_appname)).getText().toString());
            h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(asList("消消乐", "文件管家", "音乐盒", "斗地主", "影视大全", "象棋"), names); // newest first
        for (int i = 0; i < 4; i++) {
            h.dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        h.key(KeyEvent.KEYCODE_DPAD_CENTER);
        h.waitFor(DetailActivity.class, 3000);
        assertEquals("文件管家", DataCenter.getInstance().getmAmtApplication().getName());
    }
}
