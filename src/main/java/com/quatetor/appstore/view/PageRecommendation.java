/*
 * Shows one recommendation page as a grid of eight Square tiles, filled from the RecommendLocation
 * list that DataCenter holds for a given page index. Each tile's slot is its array index plus one,
 * and a location's number picks its tile. initData loads the location's image into that tile. A
 * click sends the location, by content type, to a column wall, a function wall, an app detail
 * screen or a web view. getFocusIndex, setFocusAtIndex and the key listeners from setFocusNext let
 * focus move between this grid and a GalleryTab, and a focused tile scales up by its own factor.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AppWallColumnActivity;
import com.quatetor.appstore.activity.AppWallFunActivity;
import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.WebViewActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.ISpecialItemClickCallBack;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.model.Fun;
import com.quatetor.appstore.model.RecommendLocation;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.Square;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PageRecommendation extends PageBase {

    /**
     * Count of tiles; the square array, the multiple table and every loop over tiles assume eight,
     * and initData also checks against a literal 8.
     */
    private static final int ITEM_NUM = 8;
    /**
     * Duration handed to ScaleAnimEffect for both the grow and the shrink animation.
     */
    private static final long DUR_ANIMATION = 500;
    private final String TAG = PageRecommendation.class.getSimpleName() + " ";

    private ISpecialItemClickCallBack sicCallback;
    private Square[] square;
    /**
     * Focus scale factor per tile, indexed like square: tile 3 grows only to 1.06, tiles 4 and 6
     * to 1.09, and the rest to 1.15.
     */
    private final float[] multiple = {1.15f, 1.15f, 1.15f, 1.06f, 1.09f, 1.15f, 1.09f, 1.15f};
    /**
     * One effect object is shared by all tiles, so setAttributs must be called right before each
     * createAnimation, or a tile would pick up another's scale.
     */
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();
    private Context mContext;
    /**
     * clickTo and initData both read this list, which is assigned in the three-argument
     * constructor.
     */
    private ArrayList<RecommendLocation> locationList;
    private Gson gson = new Gson();
    SoundClickUtil soundClickUtil;

    public PageRecommendation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PageRecommendation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Takes the RecommendPage at index from DataCenter's recommend page list and keeps its
     * positions as locationList before the layout is inflated.
     */
    public PageRecommendation(Context context, ISpecialItemClickCallBack sicCallback,
                              int index) {
        super(context);
        soundClickUtil = new SoundClickUtil(context);
        this.sicCallback = sicCallback;
        this.mContext = context;
        RecommendPage page = (RecommendPage) DataCenter.getInstance().getRecommendPage().get(index);
        locationList = (ArrayList<RecommendLocation>) page.getRecPoss();
        init();
    }

    /**
     * index is a 1-based tile slot, as passed by setOnClick. With no network only a toast is
     * shown. Otherwise every location whose number equals index is dispatched, not just the first,
     * and the offline toast appears only if none matched. Example: clicking square[0] gives index
     * 1, and a location numbered 1 at list position 4 leads to goActivity(its type, 4).
     */
    private void clickTo(int index) {
        if (!DataCenter.getInstance().isNetConnected()) {
            CustomerToast.showToast(mContext, "网络连接失败");
        } else {
            boolean content = true;
            for (int i = 0; i < locationList.size(); i++) {
                if (locationList.get(i).getNumber() == index) {
                    content = false;
                    goActivity(locationList.get(i).getContentType(), i);
                }
            }
            if (content) {
                CustomerToast.showToast(mContext, mContext.getResources().getString(R.string.item_offline));
            }
        }
    }

    /**
     * position indexes locationList, not a tile slot. Types 1, 2 and 3 turn the location's untyped
     * content into a model by writing it to JSON with Gson and reading it back as that class; null
     * content becomes JSON null and reads back as null, which shows the offline toast. Type 5
     * treats the web-or-package string as a URL. Any other value, including 4, shows the offline
     * toast and logs the type.
     */
    private void goActivity(int contentType, int position) {
        final String itemOffLine = mContext.getResources().getString(R.string.item_offline);
        switch (contentType) {
            // column
            case 1: {
                String content = gson.toJson(locationList.get(position).getContent());
                Column column = gson.fromJson(content, Column.class);
                if (column == null) {
                    CustomerToast.showToast(mContext, itemOffLine);
                } else {
                    // Only a column whose type is this App entity name opens the column wall;
                    // other column types start nothing but are still logged below.
                    if (column.getColumnsType().equals("com.quatetor.appManagement.entity.App")) {
                        Intent intent = new Intent(mContext, AppWallColumnActivity.class);
                        // These extra keys are read by the receiving activity, so their spelling
                        // must stay as is; idType 1 marks a column as the source.
                        intent.putExtra("cloumnId", column.getId());
                        intent.putExtra("idType", 1);
                        intent.putExtra("name", column.getName());
                        intent.putExtra("bgimgurl", column.getHttpBgImgUrl());
                        mContext.startActivity(intent);
                    }
                    LogUtil.d(TAG + "cloumnId==" + column.getId() + " column=" + column.toString());
                    LogUtil.d(TAG + "idType==" + 1);
                    LogUtil.d(TAG + "name==" + column.getName());
                }
                break;
            }

            // function
            case 2: {
                String content = gson.toJson(locationList.get(position).getContent());
                Fun fun = gson.fromJson(content, Fun.class);
                if (fun == null) {
                    CustomerToast.showToast(mContext, itemOffLine);
                } else {
                    // Only an App-type function opens the function wall, which also gets both
                    // category ids and the filter condition's unique id; idType 2 marks a function
                    // as the source.
                    if (fun.getFunType().equals("com.quatetor.appManagement.entity.App")) {
                        Intent intent = new Intent(mContext, AppWallFunActivity.class);
                        intent.putExtra("cloumnId", fun.getId());
                        intent.putExtra("idType", 2);
                        intent.putExtra("name", fun.getName());
                        intent.putExtra("firstCategoryId", fun.getFirstCategoryId());
                        intent.putExtra("secondCategoryId", fun.getSecondCategoryId());
                        intent.putExtra("funCondition", fun.getFunFilterCondition().getUniqueId());
                        mContext.startActivity(intent);
                    }
                    LogUtil.d(TAG + "cloumnId==" + fun.getId());
                    LogUtil.d(TAG + "idType==" + 2);
                    LogUtil.d(TAG + "name==" + fun.getName());
                }
                break;
            }

            // application
            case 3: {
                String content = gson.toJson(locationList.get(position).getContent());
                AmtApplication app = gson.fromJson(content, AmtApplication.class);
                if (app == null) {
                    CustomerToast.showToast(mContext, itemOffLine);
                } else {
                    LogUtil.d(TAG + "appId==" + app.getId());
                    // The detail screen gets its app through DataCenter rather than through intent
                    // extras, so this must be set before the activity starts.
                    DataCenter.getInstance().setmAmtApplication(app);
                    mContext.startActivity(new Intent(mContext, DetailActivity.class));
                }
                break;
            }

            // web page
            case 5: {
                String url = locationList.get(position).getWebOrPackage();
                try {
                    // Built only to check that the string parses as a URL; a malformed one breaks
                    // out of the switch with a toast, and no activity is started.
                    new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG + " 跳转到网页网址生成异常");
                    CustomerToast.showToast(mContext, "非法网址");
                    break;
                }
                LogUtil.d(TAG + " 跳转网页，url=" + url);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("weburl", url);
                mContext.startActivity(intent);
                break;
            }

            default: {
                CustomerToast.showToast(mContext, itemOffLine);
                LogUtil.e(TAG + " no type adapt,goes default contentType=" + contentType + " position=" + position);
                break;
            }
        }
    }

    /**
     * Inflates the layout into this view and then binds the tiles; initSquare looks up the
     * inflated item ids, so this order is required.
     */
    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.page_recommendation, this);
        initSquare();
    }

    /**
     * Lets focus leave the grid for the tab strip. Tiles 2, 5 and 7 forward DPAD_DOWN, tiles 0, 4
     * and 6 forward DPAD_UP, tile 3 forwards both and tile 1 forwards none. Both press and release
     * go on to the tab, but only while that tile holds focus. Returning false leaves the tile's
     * own key handling in place.
     */
    @Override
    public void setFocusNext(final GalleryTab tab) {
        for (int i = 0; i < ITEM_NUM; i++) {
            final int squareIndex = i;
            square[i].setOnKeySquareListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (squareIndex == 2 || squareIndex == 5 || squareIndex == 7) {
                        if (square[squareIndex].isCurrentFocusView()) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                tab.onKeyDown(keyCode, event);
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                                tab.onKeyUp(keyCode, event);
                            }
                        }
                    } else if (squareIndex == 0 || squareIndex == 4 || squareIndex == 6) {
                        if (square[squareIndex].isCurrentFocusView()) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                                tab.onKeyDown(keyCode, event);
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
                                tab.onKeyUp(keyCode, event);
                            }
                        }
                    } else if (squareIndex == 3) {
                        if (square[squareIndex].isCurrentFocusView()) {
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                tab.onKeyDown(keyCode, event);
                            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_UP) {
                                tab.onKeyUp(keyCode, event);
                            }
                        }
                    }
                    return false;
                }

            });
        }
    }

    /**
     * Maps the focused tile to a tab column 1 to 4: tiles 0 and 2 give 1, tile 3 gives 2, tiles 4
     * and 5 give 3, and tiles 6 and 7 give 4. Tile 1 or no focused tile gives -1. The loop does
     * not stop at a match, so a later focused tile would win.
     */
    @Override
    public int getFocusIndex() {
        int index = -1;
        for (int i = 0; i < ITEM_NUM; i++) {
            if (square[i].isCurrentFocusView()) {
                if (i == 0 || i == 2) {
                    index = 1;
                } else if (i == 3) {
                    index = 2;
                } else if (i == 4 || i == 5) {
                    index = 3;
                } else if (i == 6 || i == 7) {
                    index = 4;
                } else {
                    index = -1;
                }
            }
        }
        return index;
    }

    /**
     * Reverses getFocusIndex for focus coming back from the tab. With isFirstRow true it picks
     * tiles 2, 3, 5 and 7, which forward DPAD_DOWN; otherwise it picks tiles 0, 3, 4 and 6, which
     * forward DPAD_UP. Example: index 3 focuses tile 5 in the first row and tile 4 otherwise; any
     * other index changes nothing.
     */
    @Override
    public void setFocusAtIndex(int index, boolean isFirstRow) {
        if (index > -1) {
            if (isFirstRow) {
                switch (index) {
                    case 1:
                        square[2].setFocus();
                        break;
                    case 2:
                        square[3].setFocus();
                        break;
                    case 3:
                        square[5].setFocus();
                        break;
                    case 4:
                        square[7].setFocus();
                        break;
                    default:
                        break;
                }
            } else {
                switch (index) {
                    case 1:
                        square[0].setFocus();
                        break;
                    case 2:
                        square[3].setFocus();
                        break;
                    case 3:
                        square[4].setFocus();
                        break;
                    case 4:
                        square[6].setFocus();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Every key code ends in super.onKeyDown, whether or not it is listed, so the switch changes
     * no result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Array index i holds the view with id item_ followed by i + 1, so clicks pass pos + 1 and
     * initData subtracts one from a location's number.
     */
    private void initSquare() {
        square = new Square[ITEM_NUM];
        square[0] = (Square) findViewById(R.id.item_1);
        square[1] = (Square) findViewById(R.id.item_2);
        square[2] = (Square) findViewById(R.id.item_3);
        square[3] = (Square) findViewById(R.id.item_4);
        square[4] = (Square) findViewById(R.id.item_5);
        square[5] = (Square) findViewById(R.id.item_6);
        square[6] = (Square) findViewById(R.id.item_7);
        square[7] = (Square) findViewById(R.id.item_8);

        for (int i = 0; i < ITEM_NUM; i++) {
            setOnClick(i);
            setOnFocus(i);
        }
    }

    /**
     * Reads at most the first eight locations and places each by its number, not its list
     * position; for example, number 3 goes to square[2]. Numbers outside 1 to 8 are skipped, and a
     * tile that no location names gets no image here.
     */
    public void initData() {

        for (int index = 0; index < ITEM_NUM && index < locationList.size(); index++) {
            int num = locationList.get(index).getNumber() - 1;
            if (num >= 0 && num < 8) {
                LogUtil.d(TAG + "----------------->" + locationList.get(index).getHttpImageUrl());
                ImageLoader.getInstance().displayImage(locationList.get(index).getHttpImageUrl(),
                        square[num].getImageView(), DisplayImageOptionUtil.getInstance().getNormalRoundOptions(true, true, mContext));
            }
        }
    }

    /**
     * Plays the click sound, then dispatches this tile's 1-based slot.
     */
    private void setOnClick(final int pos) {
        square[pos].setOnClickSquareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClickUtil.startSound();
                clickTo(pos + 1);
            }
        });
    }

    /**
     * Uses the tile's own factor from multiple for both growing and shrinking, so a tile always
     * returns to exactly 1.0.
     */
    private void setOnFocus(final int pos) {
        square[pos].setOnFocusSquareChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOnFocusAnimation(square[pos], multiple[pos]);
                } else {
                    showLooseFocusAinimation(square[pos], multiple[pos]);
                }
            }
        });
    }

    /**
     * bringToFront makes the enlarged tile draw over its neighbours; the scale runs from 1.0 to
     * the given factor on both axes.
     */
    private void showOnFocusAnimation(RelativeLayout frameLayout, float multiple) {
        frameLayout.bringToFront();

        animEffect.setAttributs(1.0f, multiple, 1.0f, multiple, DUR_ANIMATION);
        Animation animation = animEffect.createAnimation();

        frameLayout.startAnimation(animation);
    }

    /**
     * Runs the focus animation in reverse, from the factor back to 1.0, and leaves the drawing
     * order unchanged.
     */
    private void showLooseFocusAinimation(RelativeLayout frameLayout, float multiple) {
        animEffect.setAttributs(multiple, 1.0f, multiple, 1.0f, DUR_ANIMATION);
        frameLayout.startAnimation(animEffect.createAnimation());
    }

}
