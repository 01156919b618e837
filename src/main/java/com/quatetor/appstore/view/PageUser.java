/*
 * Shows the user page: a header for the current user and four Square tiles, each of which opens an
 * activity on click. Construction inflates the layout and binds the click, focus and tab-transfer
 * listeners. It then loads the user and the update badge from DataCenter and asks the server for
 * company info, which DataCenter stores on success. The badge shows the size of DataCenter's
 * update list and is refreshed whenever a tile gains focus; its visibility decides which screen
 * the update tile opens. getFocusIndex, setFocusAtIndex and setFocusNext move focus between these
 * tiles and a GalleryTab.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AboutActivity;
import com.quatetor.appstore.activity.AboutAndroidActivity;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.UpdateEmptyActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.logic.ISpecialItemClickCallBack;
import com.quatetor.appstore.model.AboutFirm;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.view.helper.UIHelper;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.Square;

import java.util.List;

public class PageUser extends PageBase {

    /**
     * Duration for both scale animations, which always use a fixed factor of 1.15.
     */
    private static final long DUR_ANIMATION = 300;


    private UserHeadItemView userHeadItemView;
    private Square itemMyFavourite;
    private Square itemDevice;
    private Square itemUpdate;
    private Square itemAbout;

    /**
     * Shared by all four tiles, so setAttributs must come right before each createAnimation.
     */
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();

    private Context context;
    private ISpecialItemClickCallBack sicCallback;
    private User user;

    /**
     * Badge container drawn over the update tile; the update tile's click handler also reads its
     * visibility.
     */
    private LinearLayout ll_updatebg;
    private TextView tv_update;

    /**
     * initView must bind the views before initData fills the header and the badge. The company
     * request is sent without waiting for its result.
     */
    public PageUser(Context context, ISpecialItemClickCallBack sicCallback) {
        super(context);

        this.context = context;
        this.sicCallback = sicCallback;

        initView();
        initData();

        // 初始化公司信息
        getAboutFirm();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.fragment_usercenter, this);
        userHeadItemView = (UserHeadItemView) findViewById(R.id.item_header);
        itemMyFavourite = (Square) findViewById(R.id.item_favorite);
        itemDevice = (Square) findViewById(R.id.item_device);
        itemUpdate = (Square) findViewById(R.id.item_update);
        itemAbout = (Square) findViewById(R.id.item_about);

        ll_updatebg = (LinearLayout) findViewById(R.id.ll_updatebg);
        tv_update = (TextView) findViewById(R.id.tv_update);

        setOnclickListener();
        setOnFocusChangeListener();

        // Favourite and device go through the Up variant, matching the DPAD_UP they forward in
        // setFocusNext; update and about go through the Down variant, matching their DPAD_DOWN.
        UIHelper.getInstance().initTransmitEventUp(itemMyFavourite, sicCallback);
        UIHelper.getInstance().initTransmitEventUp(itemDevice, sicCallback);
        UIHelper.getInstance().initTransmitEventDown(itemUpdate, sicCallback);
        UIHelper.getInstance().initTransmitEventDown(itemAbout, sicCallback);
    }

    /**
     * A guest gets the header filled from null rather than from the stored user, even when
     * DataCenter holds one; after that the update badge is refreshed.
     */
    public void initData() {
        user = DataCenter.getInstance().getUser();
        if (DataCenter.getInstance().isGuest()) {
            userHeadItemView.initData(null);
        } else {
            userHeadItemView.initData(user);
        }

        refreshUpdate();
    }

    /**
     * A null or empty update list hides the badge. Otherwise the badge is raised above its
     * siblings and shows the count, so three pending items show 3. INVISIBLE keeps the badge's
     * layout space, unlike GONE.
     */
    private void refreshUpdate() {

        List<DownItem> mUpdateList = DataCenter.getInstance().getUpdateList();
        if (mUpdateList != null) {
            if (mUpdateList.size() == 0) {
                ll_updatebg.setVisibility(INVISIBLE);
            } else {
                ll_updatebg.bringToFront();
                ll_updatebg.setVisibility(VISIBLE);
                Log.i("PageUser", "updateList.size() = " + mUpdateList.size());
                tv_update.setText(mUpdateList.size() + "");
            }
        } else {
            ll_updatebg.setVisibility(INVISIBLE);
        }

    }


    private void setOnclickListener() {
        itemMyFavourite.setOnClickSquareListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A guest gets a login hint instead of the collection screen.
                if (DataCenter.getInstance().isGuest()) {
                    CustomerToast.showToast(context, "进入收藏界面需要先登录哦");

                } else {
                    Intent intent = new Intent(context,
                            CollectionActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        itemDevice.setOnClickSquareListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        AboutAndroidActivity.class);
                context.startActivity(intent);
            }
        });

        itemUpdate.setOnClickSquareListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Treats the badge's visibility as the flag for pending updates, so it reflects
                // the update list as of the last refreshUpdate call.
                if (ll_updatebg.getVisibility() == VISIBLE) {
                    context.startActivity(new Intent(context, DownLoadActivity.class));
                } else {
                    context.startActivity(new Intent(context, UpdateEmptyActivity.class));
                }

            }
        });

        itemAbout.setOnClickSquareListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AboutActivity.class));
            }
        });

    }

    /**
     * All four tiles share the same grow and shrink pair; since the grow step calls refreshUpdate,
     * any focus gain also re-reads the update list.
     */
    private void setOnFocusChangeListener() {
        itemMyFavourite.setOnFocusSquareChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOnFocusAnimation(itemMyFavourite);
                } else {
                    showLooseFocusAinimation(itemMyFavourite);
                }
            }
        });

        itemDevice.setOnFocusSquareChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOnFocusAnimation(itemDevice);
                } else {
                    showLooseFocusAinimation(itemDevice);
                }
            }
        });

        itemUpdate.setOnFocusSquareChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOnFocusAnimation(itemUpdate);
                } else {
                    showLooseFocusAinimation(itemUpdate);
                }
            }
        });

        itemAbout.setOnFocusSquareChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOnFocusAnimation(itemAbout);
                } else {
                    showLooseFocusAinimation(itemAbout);
                }
            }
        });
    }

    /**
     * Besides bringing the view to the front and scaling it from 1.0 to 1.15, this re-runs
     * refreshUpdate, so moving focus onto any tile brings the badge count up to date.
     */
    private void showOnFocusAnimation(View view) {
        view.bringToFront();
        refreshUpdate();

        animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, DUR_ANIMATION);
        Animation animation = animEffect.createAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Scales from 1.15 back to 1.0 and touches neither the drawing order nor the badge.
     */
    private void showLooseFocusAinimation(View view) {
        animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, DUR_ANIMATION);
        view.startAnimation(animEffect.createAnimation());
    }

    /**
     * Update and about forward DPAD_DOWN to the tab, and favourite and device forward DPAD_UP.
     * Press and release are both passed on, but only while that tile holds focus. Each listener
     * returns false, so the tile's own key handling still runs.
     */
    @Override
    public void setFocusNext(final GalleryTab tab) {

        itemUpdate.setOnKeySquareListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemUpdate.isCurrentFocusView()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        tab.onKeyDown(keyCode, event);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                        tab.onKeyUp(keyCode, event);
                    }
                }
                return false;
            }
        });

        itemAbout.setOnKeySquareListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemAbout.isCurrentFocusView()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        tab.onKeyDown(keyCode, event);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                        tab.onKeyUp(keyCode, event);
                    }
                }
                return false;
            }
        });

        itemMyFavourite.setOnKeySquareListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemMyFavourite.isCurrentFocusView()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        tab.onKeyDown(keyCode, event);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
                        tab.onKeyUp(keyCode, event);
                    }
                }
                return false;
            }
        });

        itemDevice.setOnKeySquareListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemDevice.isCurrentFocusView()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        tab.onKeyDown(keyCode, event);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
                        tab.onKeyUp(keyCode, event);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Favourite and update share tab column 3, and device and about share column 4; these are the
     * same numbers setFocusAtIndex accepts. With no tile focused the result is -1.
     */
    @Override
    public int getFocusIndex() {
        int index = -1;

        if (itemMyFavourite.isCurrentFocusView() || itemUpdate.isCurrentFocusView()) {
            index = 3;
        } else if (itemDevice.isCurrentFocusView() || itemAbout.isCurrentFocusView()) {
            index = 4;
        } else {
            index = -1;
        }
        L.d("container  OnItemSelected----------------------getFocusIndex___index=" + index);
        return index;
    }

    /**
     * With isFirstRow true, indexes 1 to 3 all land on update and 4 lands on about; otherwise they
     * land on favourite and device. Example: returning from tab column 2 focuses update in the
     * first row and favourite otherwise. Any other index leaves focus where it is.
     */
    @Override
    public void setFocusAtIndex(int index, boolean isFirstRow) {
        if (isFirstRow) {
            switch (index) {
                case 1:
                case 2:
                case 3:
                    itemUpdate.setFocus();
                    break;
                case 4:
                    itemAbout.setFocus();
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {
                case 1:
                case 2:
                case 3:
                    itemMyFavourite.setFocus();
                    break;
                case 4:
                    itemDevice.setFocus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only success writes to DataCenter. On error or failure, the stored company info stays as it
     * was and nothing is shown.
     */
    private void getAboutFirm() {
        IHttpCallback<AboutFirm> httpCallback = new IHttpCallback<AboutFirm>() {
            @Override
            public void onError(int failCode) {

            }

            @Override
            public void onFailed(int failCode, Throwable t, String strMsg) {

            }

            @Override
            public void onSuccess(AboutFirm obj) {
                DataCenter.getInstance().setAboutFirm(obj);
            }
        };

        ServerUtil.getCompanyInfo(httpCallback);
    }

}
