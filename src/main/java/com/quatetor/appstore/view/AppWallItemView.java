/*
 * Grid item showing one AmtApplication: icon, marquee name, formatted size, download count, star
 * rating and icons for supported input devices. init inflates item_app_wall2 and binds the child
 * views, and setData fills them; setData can run again on the same view. A focus change brings the
 * item to front, scales it between 1.0 and 1.05 over 300 ms, and starts or stops the name marquee
 * for names longer than five characters.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppStatistics;
import com.quatetor.appstore.model.OperationType;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.widgets.MarqueeText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppWallItemView extends PostItemView {

	
	ImageView icon;
	MarqueeText name;
	TextView size;
	ImageView grade;
	TextView count;
	ImageView remote_control;//遥控器
	ImageView handle;//手柄
	ImageView phone;//手机
	ImageView mouse;//飞鼠

	/**
	 * Shared by both focus animations; its attributes are reset before each createAnimation call.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	RatingBar ratingBar;
	
	private boolean isPreTwo;//前两位。默认没有
	private List<OperationType> operationType;
	private boolean isRemote;
	private static final long DUR_ANIMATION = 300;
	public AppWallItemView(Context context) {
		super(context);
	}

	public AppWallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppWallItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		// Inflated with attachToRoot true, so the layout's views become children of this item and
		// the lookups on baseView find them.
		View baseView = LayoutInflater.from(context).inflate(R.layout.item_app_wall2, this, true);
		icon = (ImageView) baseView.findViewById(R.id.app_icon);
		name = (MarqueeText) baseView.findViewById(R.id.app_name);
		size = (TextView) baseView.findViewById(R.id.app_size);
		count = (TextView) baseView.findViewById(R.id.app_count);
		ratingBar = (RatingBar) baseView.findViewById(R.id.grade);
		
		remote_control = (ImageView) baseView.findViewById(R.id.remote_control);
		handle = (ImageView) baseView.findViewById(R.id.handle);
		phone = (ImageView) baseView.findViewById(R.id.phone);
		mouse = (ImageView) baseView.findViewById(R.id.mouse);
	}
	
	
	@Override
	protected void setData(Object object) {
		AmtApplication app = (AmtApplication) object;
		if (app != null) {
			// The icon's tag holds the last loaded URL, so binding the same app again skips a new
			// ImageLoader request; a different URL loads and replaces the tag.
			if (!app.getHttpIco().equals(icon.getTag())) {
				ImageLoader.getInstance().displayImage(app.getHttpIco(), icon,
						DisplayImageOptionUtil.getInstance().getNoCacheOptions());
				icon.setTag(app.getHttpIco());
			}
			name.setText(app.getName());
			size.setText(CommonUtil.getApkSize(app.getApkSize()*1024));
			// The star rating is half of getAveccore, e.g. 7 gives 3.5 stars. Without statistics,
			// the count text is cleared.
			AppStatistics statistics = app.getAppStatistics();
			if (statistics != null) {
				count.setText(statistics.getDownloadCount() + "次");
			} else {
				count.setText("");
			}
			//设置星级
			ratingBar.setRating(app.getAveccore() / 2.0f);
			
			operationType = app.getOperationType();
			//默认先不显示
			remote_control.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			handle.setVisibility(View.GONE);
			mouse.setVisibility(View.GONE);
			if (operationType != null) {
				//排序
				Collections.sort(operationType, comparator);
				for (OperationType op : operationType) {
					showOper(op.getOpType());
				}
			}
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * Orders by ascending opType through subtraction; for example, 3 and 1 give 2, so type 1 sorts
	 * first. Order only affects the sequence of showOper calls and logs, since each type controls
	 * a separate view.
	 */
	Comparator<OperationType> comparator = new Comparator<OperationType>() {
		@Override
		public int compare(OperationType lhs, OperationType rhs) {
			return lhs.getOpType() - rhs.getOpType();
		}
	};
	@Override
	protected void onItemFocusChange(boolean hasfocues) {
		// Called on both focus gain and loss so the scaling item draws over its neighbours instead
		// of beneath them.
		bringToFront();
		if (hasfocues) {
			showOnFocusAnimation();
			//开始滚动
			if(name.getText().toString().length() > 5){
				name.startScroll();
			}
		} else {
			showLooseFocusAinimation();
			//停止滚动
			if (name.getText().toString().length() > 5) {
				name.stopScroll();
			}
		}
	}

	@Override
	protected void setFocuesType(int type) {
	}


	private void showOnFocusAnimation() {
		// Grows from 1.0 to 1.05 on both axes over DUR_ANIMATION (300 ms); the lose-focus
		// animation reverses it.
		animEffect.setAttributs(1.0f, 1.05f, 1.0f, 1.05f, DUR_ANIMATION);
		Animation localAnimation = animEffect.createAnimation();
		startAnimation(localAnimation);
	}

	private void showLooseFocusAinimation() {
		animEffect.setAttributs(1.05f, 1.0f, 1.05f, 1.0f, DUR_ANIMATION);
		startAnimation(animEffect.createAnimation());
	}

	private void showOper(int type) {
		L.d("showOper type=" + type);
		// Types 1 to 4 map to the remote_control, handle, phone and mouse icons; any other value
		// is only logged.
		if (type == 1) {
			remote_control.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			handle.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			phone.setVisibility(View.VISIBLE);
		} else if (type == 4) {
			mouse.setVisibility(View.VISIBLE);
		}
	}

}
