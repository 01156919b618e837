/*
 * Drives a side menu on a shared instance: initMenu stores the activity, toggle icon, menu, main
 * content and list views, and must run before showMenu, which reads them. showMenu slides the menu
 * in from the left while shifting the main content right, wires the three menu buttons through
 * initView and shows the background image. hideMenu plays the reverse slides and restores the
 * toggle icon when they end. The clean button runs a two-step icon animation and then
 * CleanProcess, guarded by a flag so repeated clicks are ignored while it plays.
 */
package com.quatetor.appstore.view.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.activity.SearchActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.utils.CleanProcess;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class SlidingUtils {
	private Activity context;
	private View mainRoot, slidingRoot, list, ivToggle;
	/**
	 * One instance shared by all callers; getInstance creates it, destory drops it so the next
	 * getInstance builds a fresh one.
	 */
	private static SlidingUtils mInstance;
	private static Map<String, SlidingUtils> mInstanceMap;

	private final int DUR_ANIMATION = 300;
	private Animation localAnimation, localAnimationSub;
	/**
	 * Derived from view visibility at the start of showMenu and hideMenu, so it follows what is on
	 * screen rather than earlier calls.
	 */
	private boolean isOpened = false;
	/**
	 * True from the start of the clean icon's upward move until its return move ends; the clean
	 * click handler does nothing while it is set.
	 */
	private boolean isClearAnimationing = false;

	/**
	 * Separate effect objects for the main content, the menu and the button focus scaling, so
	 * their stored settings do not overwrite each other.
	 */
	private AnimEffect animEffect = new AnimEffect();
	private AnimEffect animEffectSliding = new AnimEffect();
	private AnimEffect animEffectItemScale = new AnimEffect();

	private ImageView ivClean;
	private RelativeLayout btnSearch, btnDownload, btnClean;
	private int num;
	private ImageView iv_bgsliding;
	private SlidingUtils() {
	}

	/**
	 * Lazily creates the shared instance with a double check inside a lock on the class; the map
	 * is only created here.
	 */
	public static SlidingUtils getInstance() {
		if (mInstanceMap == null) {
			mInstanceMap = new HashMap<String, SlidingUtils>();
		}
		if (mInstance == null) {
			synchronized (SlidingUtils.class) {
				if (mInstance == null) {
					mInstance = new SlidingUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Looks up the menu buttons inside v and sets their focus order, click actions and focus
	 * scaling; it reads list, so initMenu must have stored it first.
	 */
	private void initView(View v) {
		btnClean = (RelativeLayout) v.findViewById(R.id.rl_sliding_clean);
		btnDownload = (RelativeLayout) v.findViewById(R.id.rl_sliding_download);
		btnSearch = (RelativeLayout) v.findViewById(R.id.rl_sliding_search);
		iv_bgsliding=(ImageView) v.findViewById(R.id.iv_bgsliding);
		// Search gets focus first; down moves Search to Download to Clean, up moves back, and
		// right from any button goes to the list.
		btnSearch.requestFocus();
		btnSearch.setNextFocusDownId(btnDownload.getId());
		btnDownload.setNextFocusDownId(btnClean.getId());
		btnClean.setNextFocusUpId(btnDownload.getId());
		btnDownload.setNextFocusUpId(btnSearch.getId());
		btnSearch.setNextFocusRightId(list.getId());
		btnDownload.setNextFocusRightId(list.getId());
		btnClean.setNextFocusRightId(list.getId());
		// Up from Search and down from Clean point at themselves, so focus cannot leave the top or
		// bottom of the column.
		btnSearch.setNextFocusUpId(btnSearch.getId());
		btnClean.setNextFocusDownId(btnClean.getId());
		ivClean = (ImageView) v.findViewById(R.id.iv_sliding_clean);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,
						DownLoadActivity.class);
				context.startActivity(mIntent);
			}
		});
		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进行清理
				if (!isClearAnimationing) {
					// The flag is set by the animation itself, so clicks during the clean
					// animation are dropped.
					startCleanAnimation(v);
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SearchActivity.class);
				context.startActivity(intent);
			}
		});
		btnDownload.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showFocusAnimation(btnDownload);
				} else {
					looseFocusAnimation(btnDownload);
				}
			}
		});
		btnClean.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showFocusAnimation(btnClean);
				} else {
					looseFocusAnimation(btnClean);
				}
			}
		});
		btnSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showFocusAnimation(btnSearch);
				} else {
					looseFocusAnimation(btnSearch);
				}
			}
		});
	}

	/**
	 * Scales from 100% to 106% about the center, so a 100 px button grows to 106 px; bringToFront
	 * keeps the enlarged view drawn above its siblings.
	 */
	private void showFocusAnimation(View v) {
		v.bringToFront();
		animEffectItemScale.setAttributs(1.0f, 1.06f, 1.0f, 1.06f, DUR_ANIMATION);
		v.startAnimation(animEffectItemScale.createAnimation());
	}

	/**
	 * Reverses the focus scale from 106% back to 100%, and fill-after leaves the view at its
	 * normal size.
	 */
	private void looseFocusAnimation(View v) {
		animEffectItemScale.setAttributs(1.06f, 1.0f, 1.06f, 1.0f,
				DUR_ANIMATION);
		v.startAnimation(animEffectItemScale
				.createAnimation());
	}

	/**
	 * Stores the views later used by showMenu, hideMenu and cleanAnimation and marks the menu
	 * closed; num becomes the download list size, or 0 when that list is null.
	 */
	public void initMenu(Activity context, View ivTemp,
							View slidingRootTemp, View mainRootTemp,
							View listTemp) {
		this.context = context;
		slidingRoot = slidingRootTemp;
		mainRoot = mainRootTemp;
		ivToggle = ivTemp;
		list = listTemp;
		isOpened = false;
		if (DataCenter.getInstance().getDownList() != null) {
			num = DataCenter.getInstance().getDownList().size();
		} else {
			num = 0;
		}
	}

	public void showMenu() {
		if (ivToggle != null) {
			// An invisible toggle icon means the menu is already out, so isOpened becomes true and
			// the slide below is skipped.
			isOpened = (ivToggle.getVisibility() != View.VISIBLE) ? true : false;
		}
		LogUtil.d("SlidingUtils---------showMenu------>isOpened:" + isOpened + "___mainRoot=" + mainRoot
				+ "____iv=" + ivToggle + "___list=" + list + "_____slidingRoot=" + slidingRoot);
		// Any null view from initMenu, or a menu already open, makes this call do nothing.
		if (!isOpened && mainRoot != null && ivToggle != null && list != null && slidingRoot != null) {
			isOpened = true;
			LogUtil.d("SlidingUtils---------showMenu------>isOpened22222:" + isOpened);
			if (DataCenter.getInstance().getDownList() != null) {
				num = DataCenter.getInstance().getDownList().size();
			} else {
				num = 0;
			}

			// 出现左侧菜单，主界面右移
			localAnimationSub = animEffectSliding.createAnimationTranslate(
					CommonUtil.sizeAdaptFromdp(-122, context), 0.0f);
			// The menu slides from -122 to 0 and the main content from 0 to 75, both values first
			// passed through CommonUtil.sizeAdaptFromdp; the listeners here only log.
			localAnimationSub.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {

					LogUtil.d("SlidingUtils---------showMenu------>isOpened33333:" + isOpened);

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {


				}

				@Override
				public void onAnimationStart(Animation arg0) {
					LogUtil.d("SlidingUtils---------showMenu------>isOpened4444:" + isOpened);

				}
			});

			localAnimation = animEffect.createAnimationTranslate(0.0f,
					CommonUtil.sizeAdaptFromdp(75, context));
			localAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {

					LogUtil.d("SlidingUtils---------showMenu------>isOpened555555:" + isOpened);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationStart(Animation arg0) {
					LogUtil.d("SlidingUtils---------showMenu------>isOpened666666:" + isOpened);

					// The menu is shown and the toggle hidden when the main content's slide
					// starts; 0 is View.VISIBLE.
					slidingRoot.setVisibility(View.VISIBLE);
					ivToggle.setVisibility(View.INVISIBLE);
					iv_bgsliding.setVisibility(0);
				}
			});
			// initView runs on every open, so listeners and focus order are set again and Search
			// takes focus each time.
			initView(slidingRoot);
			// Clearing both views first drops any fill-after position left by an earlier slide
			// before the new one starts.
			mainRoot.clearAnimation();
			slidingRoot.clearAnimation();
			iv_bgsliding.setVisibility(0);
			mainRoot.startAnimation(localAnimation);
			slidingRoot.startAnimation(localAnimationSub);
			LogUtil.d("SlidingUtils---------showMenu------>isOpened7777:" + isOpened);
		}
	}

	public void hideMenu() {
		if (slidingRoot != null) {
			// A visible menu means it is open; otherwise nothing happens.
			isOpened = (slidingRoot.getVisibility() == View.VISIBLE) ? true : false;
		}
		LogUtil.d("SlidingUtils--------hideMenu------>isOpened:" + isOpened);
		if (isOpened) {
			isOpened = false;
			// 收起左侧菜单，主界面复位
			localAnimationSub = animEffectSliding
					.createAnimationTranslate(0.0f, CommonUtil.sizeAdaptFromdp(-122, context));
			localAnimationSub.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {

					// When the slide ends the menu is hidden, the toggle shown and the background
					// hidden; 4 is View.INVISIBLE. The main content's listener does the same, so
					// either ending restores the closed state.
					slidingRoot.setVisibility(View.INVISIBLE);
					ivToggle.setVisibility(View.VISIBLE);
					iv_bgsliding.setVisibility(4);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {


				}

				@Override
				public void onAnimationStart(Animation arg0) {


				}
			});

			localAnimation = animEffect.createAnimationTranslate(CommonUtil.sizeAdaptFromdp(75, context),
					0.0f);
			localAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					slidingRoot.setVisibility(View.INVISIBLE);
					ivToggle.setVisibility(View.VISIBLE);
					iv_bgsliding.setVisibility(4);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {


				}

				@Override
				public void onAnimationStart(Animation arg0) {

				}
			});
			// Same order as showMenu: drop the old fill-after positions, then start both reverse
			// slides together.
			mainRoot.clearAnimation();
			slidingRoot.clearAnimation();
			mainRoot.startAnimation(localAnimation);
			slidingRoot.startAnimation(localAnimationSub);
			SystemUtil.GC();

		}
	}

	/**
	 * Stops both slides and removes them from the views, so the fill-after offsets are dropped and
	 * both views return to their laid-out positions; only isOpened changes, not visibility.
	 */
	public void cleanAnimation() {
		isOpened = false;
		if (localAnimation != null) {
			localAnimation.cancel();
		}
		if (localAnimationSub != null) {
			localAnimationSub.cancel();
		}
		if (mainRoot != null && slidingRoot != null) {
			mainRoot.clearAnimation();
			slidingRoot.clearAnimation();
		}

	}

	/**
	 * Only the static reference is cleared; callers still holding the old instance keep its views.
	 */
	public void destory() {
		mInstance = null;
	}

	/**
	 * 进行手机清理
	 *
	 * @param view
	 */
	private void startCleanAnimation(View view) {

		// Second step: the icon moves from its bottom coordinate back to its place over 600 ms.
		final TranslateAnimation animationBack = new TranslateAnimation(0.0F, 0.0F, ivClean.getBottom(), 0.0F);
		animationBack.setDuration(600);
		animationBack.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the icon returns, CleanProcess runs, the animation is cleared and clicks
				// are accepted again.
				new CleanProcess().accelerate(context);
				ivClean.clearAnimation();
				isClearAnimationing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// First step: the icon rises by its own height over 600 ms after a 10 ms delay, then its
		// end listener starts the return move.
		TranslateAnimation end = new TranslateAnimation(0.0f, 0.0f, 0.0f, -ivClean.getHeight());
		end.setInterpolator(new AccelerateDecelerateInterpolator());
		end.setDuration(600);
		end.setStartOffset(10);
		end.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The guard flag is raised only when this move actually starts, after the 10 ms
				// offset.
				isClearAnimationing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivClean.startAnimation(animationBack);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		ivClean.startAnimation(end);
	}

}
