/*
 * Renders one application entry in a search-result list: init inflates the row layout and caches
 * its child views, setData fills them from an AmtApplication, and focus changes scale the row and
 * switch the name's focus state. setData reloads the icon only when its URL differs from the one
 * kept in the icon's tag, so a row rebound to the same app skips fetching the image again.
 * Operation-type badges are all hidden first and then shown again for each type code the app
 * lists, so a reused row never keeps badges from an earlier app.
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
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultItemView extends PostItemView {
	ImageView icon;
	MarqueeTextNew name;
	TextView size,count;
	ImageView grade;
	RatingBar ratingBar;
	ImageView  remote_control,handle,phone,mouse;
	private static final long DUR_ANIMATION = 300;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private List<OperationType> operationType;
	private boolean isPreTwo;
	private boolean isRemote;

	public SearchResultItemView(Context context) {
		super(context);
	}
	public SearchResultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchResultItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void init() {
		// Inflating with attachToRoot true makes this view the parent and returns it, so baseView
		// is this view and each lookup searches its new children.
		View baseView = LayoutInflater.from(context).inflate(R.layout.item_app_searchresult, this, true);
		icon = (ImageView) baseView.findViewById(R.id.app_icon);
		name = (MarqueeTextNew) baseView.findViewById(R.id.app_name);
		size = (TextView) baseView.findViewById(R.id.app_size);
		count = (TextView) baseView.findViewById(R.id.app_count);
		ratingBar = (RatingBar) baseView.findViewById(R.id.grade);
		remote_control = (ImageView) baseView.findViewById(R.id.remote_control);
		handle = (ImageView) baseView.findViewById(R.id.handle);
		phone = (ImageView) baseView.findViewById(R.id.phone);
		mouse = (ImageView) baseView.findViewById(R.id.mouse);
		name.setSpeed(1);
	}

	@Override
	protected void setData(Object object) {
		AmtApplication app=(AmtApplication) object;
		if(app!= null){
			// The tag holds the last URL loaded into this icon; loading again only on a mismatch
			// avoids redrawing the same image when the row is bound again.
			if(!app.getHttpIco().equals(icon.getTag())){
				ImageLoader.getInstance().displayImage(app.getHttpIco(),icon,DisplayImageOptionUtil.getInstance().getNoCacheOptions());
				icon.setTag(app.getHttpIco());
			}

			name.setText(app.getName());
			// The stored size is multiplied by 1024 before CommonUtil formats it, so a stored 2048
			// is passed on as 2097152.
			size.setText(CommonUtil.getApkSize(app.getApkSize() * 1024));

			AppStatistics statistics = app.getAppStatistics();
			if(statistics!=null){
				// With no statistics, the count text is cleared.
				count.setText(statistics.getDownloadCount()+"次");
			}else{
				count.setText("");
			}

			// The score is halved for the rating bar, so a score of 8 shows as a rating of 4.0.
			ratingBar.setRating(app.getAveccore() / 2.0f);

			operationType = app.getOperationType();
			// All four badges are reset on every bind, because the loop below only ever turns
			// badges on.
			remote_control.setVisibility(GONE);
			phone.setVisibility(GONE);
			handle.setVisibility(GONE);
			mouse.setVisibility(GONE);
			if(operationType!=null){
				// This sorts the app's own list in place, ascending by type code; each showOper
				// call only makes a view visible, so the set of badges shown does not depend on
				// this order.
				Collections.sort(operationType, comparator);
				for(OperationType op:operationType){
					showOper(op.getOpType());
				}
			}

			// Badge visibility switches between GONE and VISIBLE, which changes the row's size, so
			// a new layout pass is requested along with the redraw.
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onItemFocusChange(boolean hasfocues) {
		// Raising the row first lets its scaled-up form draw over the neighbouring rows instead of
		// being clipped beneath them.
		bringToFront();
		if(hasfocues){
			showOnFocusAnimation();
			name.setHasFocus(true);
		}else{
			showLooseFocusAinimation();
			name.setHasFocus(false);
		}
	}

	@Override
	protected void setFocuesType(int type) {

	}



	private void showOnFocusAnimation() {
		// 动画效果
		animEffect.setAttributs(1.0f, 1.02f, 1.0f, 1.02f, DUR_ANIMATION);
		Animation localAnimation = animEffect.createAnimation();
		startAnimation(localAnimation);

	}

	private void showLooseFocusAinimation() {
		// 动画效果
		animEffect.setAttributs(1.02f, 1.0f, 1.02f, 1.0f, DUR_ANIMATION);
		startAnimation(animEffect.createAnimation());
	}

	/**
	 * Orders operation types by ascending type code, computed as the difference of the two codes.
	 */
	Comparator<OperationType> comparator = new Comparator<OperationType>(){
		@Override
		public int compare(OperationType l, OperationType r) {
			return l.getOpType()-r.getOpType();
		}
	};
	// type codes: 1 remote control, 2 handle, 3 phone, 4 mouse
	private void showOper(int type){
		L.d("showOper type=" + type);
        // Codes other than 1 to 4 are logged above but match no branch, so they show no badge.
        if(type == 1){
            remote_control.setVisibility(View.VISIBLE);
        }else if(type == 2){
            handle.setVisibility(View.VISIBLE);
        }else if(type == 3){
            phone.setVisibility(View.VISIBLE);
        }else if(type == 4){
            mouse.setVisibility(View.VISIBLE);
        }
	}

}
