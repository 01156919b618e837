package com.quatetor.appstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatetor.appstore.AppHarness;
import com.quatetor.appstore.R;
import com.quatetor.appstore.view.PageBase;

import org.robolectric.shadows.ShadowDialog;

/** Steps the app-detail tests share: a home tile to its detail page, texts, the code's dialogs and popups, login. */
final class DetailSteps {

    private DetailSteps() {
    }

    /** The stand-in's catalogue entry of an app. */
    static com.google.gson.JsonObject app(int id) {
        for (com.google.gson.JsonElement e : AppHarness.catalogue().getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** Clicks the tile with this location number on the home page in view and waits for the detail page's server data. */
    static DetailActivity fromHomeTile(AppHarness h, int number) {
        PageBase page = shownPage(h.current().getWindow().getDecorView());
        int id = h.current().getResources().getIdentifier("item_" + number, "id", h.current().getPackageName());
        h.click(page.findViewById(id).findViewById(R.id.fl_item));
        return loaded(h);
    }

    /** Waits for the detail page in front to show its recommendations (the client/appdetail reply). */
    static DetailActivity loaded(AppHarness h) {
        DetailActivity a = h.waitFor(DetailActivity.class, 5000);
        h.waitUntil(() -> text(a, R.id.recommend1_name).length() > 0, 8000);
        return a;
    }

    private static PageBase shownPage(View v) {
        if (v instanceof PageBase && v.isShown()) {
            return (PageBase) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PageBase p = shownPage(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The code's AlertDialogUtil dialog in view, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_alertdia_content) != null ? d : null;
    }

    static PopupWindow popup() {
        return shadowOf(AppHarness.app()).getLatestPopupWindow();
    }

    /** Answers "马上登录" in the code's dialog and logs in on LoginActivity; back on the page that asked. */
    static void logInFromDialog(AppHarness h, String phone, String password) {
        Activity asked = h.current();
        h.click(dialog().findViewById(R.id.bt_alertdia_submit));
        Activity login = h.waitFor(com.quatetor.appstore.activity.usercenter.LoginActivity.class, 3000);
        ((TextView) login.findViewById(R.id.edt_account)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        h.click(login.findViewById(R.id.bt_login));
        h.waitUntil(() -> h.current() == asked, 8000);
        h.run(1000); // the page back in front asks the server for its collect state again: let that answer come
    }

    /** Waits for a toast with this text among those shown after the first {@code from}. */
    static boolean toast(AppHarness h, int from, String text) {
        return h.waitToast(from, text, 5000);
    }
}
