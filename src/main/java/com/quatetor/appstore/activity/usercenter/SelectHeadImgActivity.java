/*
 * Lets the user pick an avatar from icons fetched from the server and hands the choice back to the
 * activity that started it. onCreate configures a paged post wall through PostSetting, then shows
 * a loading dialog and starts the icon request. On success the whole icon list is pushed into the
 * wall at once. Clicking a cell returns that icon's id and URL with result code 100 and closes the
 * screen. onDestroy cancels the request and releases the list.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.UserIcon;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.HeadImgPostItemView;
import com.quatetor.appstore.view.post.Listener;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostSetting;
import com.quatetor.appstore.view.post.PostWallView;
import com.quatetor.appstore.widgets.CustomerToast;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class SelectHeadImgActivity extends BaseActivity implements View.OnClickListener {
    private PostWallView imageWall;
    private PostSetting postSetting;
    /**
     * Stays null until the request succeeds; it is cleared again in clearMemorry.
     */
    private ArrayList<UserIcon> userIcons = null;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private RequestHandle requestHandle;

    private TextView tvPage;

    private Listener.PosteDateListener posteDateListener = new Listener.PosteDateListener() {
        @Override
        public void onPageChange(Boolean isnext, int curpage, int totalpage) {
            // Shows the wall's position as current over total, e.g. "1 / 3" on the first of three
            // pages.
            tvPage.setText(curpage + " / " + totalpage);
        }

        @Override
        public void onNextPageDataRequest(int currentSize) {

        }

        @Override
        public void firstPageOnKeyDpadup() {

        }

        @Override
        public void lastPageOnKeyDpadDown() {

        }
    };

    private Listener.ItemOnClickListener postItemOnClickListener = new Listener.ItemOnClickListener() {
        @Override
        public void itemOnClick(PostWallView posterLayoutView, View postItem, int itemPosition) {
            // The cast holds because onSuccess fills the wall only with UserIcon objects, so each
            // cell's data is one of them.
            UserIcon userIcon = (UserIcon) ((PostItemView) postItem).getData();
            Intent intent = new Intent();
            intent.setClass(activity,AccountEditActivity.class);
            intent.putExtra("iconid", userIcon.getId());
            intent.putExtra("iconurl", userIcon.getIconUrl());
            // The chosen icon's id and URL travel as the "iconid" and "iconurl" extras for the
            // caller to read back.
            setResult(100, intent);
            activity.finish();
        }
    };

    private Listener.ItemOnFocuesChangeListener postItemOnFocuesChangeListener = new Listener.ItemOnFocuesChangeListener() {
        @Override
        public void onItemFocuesChange(PostWallView posterLayoutView, View postItem, boolean hasFocus, int itemPosition) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headimg_select);
        initView();
        initData();


    }

    private void initView() {
        tvPage = (TextView) findView(R.id.tv_page);
        imageWall = (PostWallView) findView(R.id.view_postwall);
        // Every option and listener must be set on this object before imageWall.init consumes it
        // at the end of initView.
        postSetting = new PostSetting(
                2,
                4,
                R.drawable.selecter_square,
                true,
                null
        );
        postSetting.setVisibleRow(1.16f);
        postSetting.setItemMargins(
                (int) getResources().getDimension(R.dimen.m_24),
                0,
                (int) getResources().getDimension(R.dimen.m_34),
                0
        );
        postSetting.setPagePaddings(
                0,
                0,
                (int) getResources().getDimension(R.dimen.m10),
                (int) getResources().getDimension(R.dimen.m10)
        );
        postSetting.setPageSpace(
                (int) getResources().getDimension(R.dimen.m_10)
        );
        postSetting.setFristItemFocus(true);
        postSetting.setPosteDateListener(posteDateListener);
        postSetting.setItemOnClickListener(postItemOnClickListener);
        postSetting.setItemOnFocusChangeListener(postItemOnFocuesChangeListener);

        // Each cell of the wall is built by this factory as a HeadImgPostItemView bound to this
        // activity.
        postSetting.setItemViewListener(new Listener.ItemViewListener() {
            @Override
            public PostItemView getItemView() {
                return new HeadImgPostItemView(SelectHeadImgActivity.this);
            }
        });

        imageWall.init(postSetting);
    }

    private void initData() {
        // The dialog is dismissed in each of the three callback paths: success, error and failure.
        showLoadingDialog();
        requestHandle = ServerUtil.getUserIcons(httpCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending icon request before the list is released.
        cancelRequestByInterrup(requestHandle);
        clearMemorry();
    }

    private void clearMemorry() {
        CommonUtil.clearList(userIcons, true);
        // Drops this screen from the application's activity registry, looked up by simple class
        // name.
        MyApplication.getApp().removeActivityByName(this.getClass().getSimpleName(), true);
        SystemUtil.GC();
        LogUtil.d(this.getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }

    private IHttpCallback<ArrayList<UserIcon>> httpCallback = new IHttpCallback<ArrayList<UserIcon>>() {

        @Override
        public void onSuccess(ArrayList<UserIcon> userIcons) {
            disMissLoadingDialog();
            // Keeps the loaded list in the field so clearMemorry can release it on destroy.
            SelectHeadImgActivity.this.userIcons = userIcons;
            // The wall takes a List of Object, so the icons are copied into one. The size is
            // passed as the total, so 10 icons give a wall with 10 items and a total of 10.
            List<Object> list = new ArrayList<>();
            list.addAll(userIcons);
            imageWall.refreshAllData(list, list.size(), true);

        }

        @Override
        public void onError(int failCode) {
            disMissLoadingDialog();
            // Fail codes other than these three show no message; the dialog is still closed.
            switch (failCode) {
                case ServerUtil.CODE_FAIL_SERVER_CLOSE:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL:
                    CustomerToast.showToast(activity, "头像获取失败", Toast.LENGTH_LONG);
                    break;
                case ServerUtil.CODE_FAIL_ILLEGAL:
                    CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
                    break;
            }
        }

        @Override
        public void onFailed(int failCode, Throwable error, String msg) {
            disMissLoadingDialog();
            // Transport-level failure shows one generic network message whatever the code, error
            // or message.
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
        }
    };


}
