/*
 * Shows a tile with an icon, an add marker and a scrolling name, in one of three states: an app's
 * icon and label, an empty add-shortcut slot, or an all-apps entry. Each constructor stores the
 * context and calls init, which looks up the child views once, and every later setter works on
 * those cached views. Click, key and focus listeners and the next-focus id are attached to the
 * inner fl_item frame rather than to this layout. Focus checks and focus requests therefore go
 * through that frame too.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.track.api.L;

public class ItemLocalpage extends RelativeLayout {
    private Context context;
    private View inflatedView;
    private RoundImageView2 ivIcon;
    private ImageView iv_add;
    private MarqueeTextNew tvName;
    private final float DEFAULT_ROUND = 15.0f;
    /**
     * Drawable resource read from the first attribute of the square styleable; 0 means init sets
     * no image.
     */
    private int srcId = 0;
    private App app;
    private FrameLayout root;

    public ItemLocalpage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemLocalpage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.square);
        // Read before init runs, because init applies srcId; the three-argument constructor skips
        // this, so srcId stays 0 there.
        srcId = a.getResourceId(0, 0);

        a.recycle();
        init();
    }

    public ItemLocalpage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout directly to this view, so the
        // lookups below search this view's own children.
        inflatedView = LayoutInflater.from(context).inflate(
                R.layout.widget_item_localpage, this);
        ivIcon = (RoundImageView2) inflatedView.findViewById(R.id.iv_icon);
        iv_add = (ImageView) inflatedView.findViewById(R.id.iv_add);
        tvName = (MarqueeTextNew) inflatedView.findViewById(R.id.tv_name);
        root = (FrameLayout) inflatedView.findViewById(R.id.fl_item);

        ivIcon.setVisibility(View.VISIBLE);
        iv_add.setVisibility(View.INVISIBLE);
        if (srcId != 0) {
            ivIcon.setImageResource(srcId);
        }
        tvName.setSpeed(2);
    }

    public void setOnClickSquareListener(OnClickListener listener) {
        if (root != null) {
            root.setOnClickListener(listener);
        }
    }

    public void setOnFocusSquareChangeListener(OnFocusChangeListener listener) {
        if (root != null) {
            root.setOnFocusChangeListener(listener);
        }
    }

    /**
     * Returns the inner frame that owns clicks and focus, not this layout.
     */
    public View getMyRootView() {
        return root;
    }

    /**
     * A null app turns the tile into the add-shortcut slot: icon hidden, plus marker shown, label
     * set to the add-shortcut text.
     */
    public void setData(App app) {
        this.app = app;

        if (app != null) {
            // When the app has no icon, only a log line is written, and whatever drawable the icon
            // view held before stays on screen.
            if (app.getHttpIcon() != null)
                ivIcon.setImageDrawable(app.getHttpIcon());
            else
                L.d("app.getHttpIcon() ==null");
            // Stops any animation left on the icon before it is shown again.
            ivIcon.clearAnimation();
            ivIcon.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.INVISIBLE);
            setName(app.getLabel());
        } else {
            ivIcon.setVisibility(View.INVISIBLE);
            iv_add.setVisibility(View.VISIBLE);
            setName("添加快捷");
        }

    }

    public App getData() {
        return app;
    }

    public void setAllAppView() {
        ivIcon.setImageResource(R.drawable.icon_allapp);
        ivIcon.setVisibility(View.VISIBLE);
        // GONE, unlike the INVISIBLE used in setData, also drops the marker from layout.
        iv_add.setVisibility(View.GONE);
        setName("全部应用");
    }

    public boolean isCurrentFocusView() {
        if (root != null) {
            return root.isFocused();
        }
        return false;
    }

    public void setFocus() {
        L.d("container  OnItemSelected----------------------得到真实推荐页对象___setFocus");

        if (root != null) {
            root.requestFocus();
        }
    }

    public void setSquareNextFocusDown(int focusId) {
        if (root != null) {
            root.setNextFocusDownId(focusId);
        }
    }

    public void setOnKeySquareListener(OnKeyListener listener) {
        if (root != null) {
            root.setOnKeyListener(listener);
        }
    }

    public void setImageResource(int resId) {

        if (ivIcon != null) {
            ivIcon.setImageResource(resId);
        }
    }

    public void setName(String name) {
        if (tvName != null) {
            tvName.setText(name);
        }
    }

    public ImageView getImageView() {
        if (ivIcon != null) {
            return ivIcon;
        } else {
            return null;
        }
    }

    public MarqueeTextNew getTvName() {
        return tvName;
    }

}
