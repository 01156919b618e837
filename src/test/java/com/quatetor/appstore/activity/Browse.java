package com.quatetor.appstore.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.view.post.AbsPostView;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostPageView;
import com.quatetor.appstore.view.post.PostWallView;

import java.util.ArrayList;
import java.util.List;

/** Steps the browse tests share: a home tile of the 推荐 page, the poster wall's shown apps, the focused view. */
final class Browse {

    private Browse() {
    }

    /** The app from its start, as on a TV, with focus moved right into the 推荐 page and {@code downs} tiles down. */
    static AppHarness toRecommendTile(int downs) {
        AppHarness.noTouch();
        AppHarness h = AppHarness.startToHome();
        h.dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < downs; i++) {
            h.dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        return h;
    }

    static View focus(AppHarness h) {
        return h.current().getWindow().getDecorView().findFocus();
    }

    /** The app of the focused wall item, or null when focus is elsewhere. */
    static AmtApplication focusedApp(AppHarness h) {
        View v = focus(h);
        return v instanceof PostItemView ? (AmtApplication) ((PostItemView) v).getData() : null;
    }

    /** Names of the apps on the page the wall shows. */
    static List<String> shown(PostWallView wall) {
        PostPageView page = null;
        for (int i = 0; i < wall.getChildCount(); i++) {
            if (wall.getChildAt(i) instanceof AbsPostView) {
                page = (PostPageView) ((AbsPostView) wall.getChildAt(i)).getSelectedView();
            }
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wall.getPostSetting().getPostPageItemCount(); i++) {
            View v = page.getItemViewAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                names.add(((AmtApplication) ((PostItemView) v).getData()).getName());
            }
        }
        return names;
    }
}
