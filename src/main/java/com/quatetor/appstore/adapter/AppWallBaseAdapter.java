/*
 * Turns a list of AmtApplication entries into tiles from item_app_wall2, each showing an icon,
 * name, size, download count, star rating and icons for the operation types the entry supports.
 * getView reuses tile views through a ViewHolder kept as the view tag. It then sorts the entry's
 * operation types and calls showOper once per type in ascending order; showOper relies on the
 * shared holder and operationType fields that getView has just set. setSelected stores the
 * previous and current focus positions. The next getView calls for those positions scale the new
 * tile up and the old one back down, unless isLoadNextPage(true) has turned these animations off.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppStatistics;
import com.quatetor.appstore.model.OperationType;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.MarqueeText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppWallBaseAdapter extends BaseAdapter {
    private Context context;
	private List<AmtApplication> appList;
	private List<OperationType> operationType;
	/**
	 * Shared between getView and showOper and overwritten on every getView call, so showOper is
	 * only valid inside the getView call that set it.
	 */
	private ViewHolder holder;
	/**
	 * Scratch flags that showOper recomputes on each type-2 or type-3 call; they hold nothing
	 * between calls.
	 */
	private boolean isPreTwo,isRemote;

	static class ViewHolder {
		ImageView icon;//应用图标
		MarqueeText name;//应用名称
		ImageView grade;//评分信息
		TextView size;//大小信息
		TextView count;//下载量信息
		RatingBar ratingBar;
		//以下支持的操作类型
		ImageView remote_control,//可遥控
				handle,//手柄
				mouse,//鼠标
				phone;//手机
	}
	public AppWallBaseAdapter(Context context, List<AmtApplication> appList) {
        this.context = context;
		this.appList = appList;
	}

	@Override
	public int getCount() {
		return appList.size();
	}
	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// entries from their own list rather than through the adapter.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Both start at -1, which matches no position because positions start at 0, so nothing
	 * animates until setSelected is called.
	 */
	private int last = -1;
	private int selected = -1;

	/**
	 * Only stores the two positions; the animations run when getView is next called for those
	 * positions.
	 */
	public void setSelected(int last, int selected) {
		this.last = last;
		this.selected = selected;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the displayed tiles
	 * change only on the next refresh of the list.
	 */
	public void setList(List<AmtApplication> appList) {
		this.appList = appList;
	}
	private boolean isNextPage = false;

	/**
	 * While true, getView skips both the grow and shrink animations and the marquee start and
	 * stop.
	 */
	public void isLoadNextPage(boolean isNextPage) {
		this.isNextPage = isNextPage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_wall2, parent,false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (MarqueeText) convertView.findViewById(R.id.app_name);
			holder.size = (TextView) convertView.findViewById(R.id.app_size);
			holder.count = (TextView) convertView.findViewById(R.id.app_count);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.grade);
			holder.remote_control = (ImageView) convertView
					.findViewById(R.id.remote_control);
			holder.handle = (ImageView) convertView.findViewById(R.id.handle);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone);
			holder.mouse = (ImageView) convertView.findViewById(R.id.mouse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon's tag holds the URL last requested for this ImageView, so a reused view bound
		// again to the same URL does not restart the image load.
		if (!appList.get(position).getHttpIco()
				.equals(holder.icon.getTag())) {
			ImageLoader.getInstance().displayImage(
					appList.get(position).getHttpIco(), holder.icon,
					DisplayImageOptionUtil.getInstance().getNoCacheOptions());
			holder.icon.setTag(appList.get(position).getHttpIco());
		}
		//设置应用名
		holder.name.setText(appList.get(position).getName());
		//设置应用大小
		holder.size.setText(CommonUtil.getApkSize(appList.get(position).getApkSize()*1024));
		//设置应用的下载量
		AppStatistics statistics = appList.get(position).getAppStatistics();
		// With no statistics the count is blanked, so a reused tile never keeps the previous
		// entry's count.
		if (statistics != null) {
			holder.count.setText(statistics.getDownloadCount() + "次");
		} else {
			holder.count.setText("");
		}
		/** 设置评分信息 */
		holder.ratingBar.setRating(appList.get(position)
				.getAveccore() / 2.0f);

		/** 获取软件的支持操作类型标识 */
		operationType = appList.get(position).getOperationType();
		// A reused tile may still carry ALIGN_PARENT_RIGHT from its previous entry; clearing it on
		// handle, phone and mouse first lets showOper give the right edge to the current entry
		// only. remote_control is not cleared here.
		clearRightRule(holder.handle);
		clearRightRule(holder.phone);
		clearRightRule(holder.mouse);
		if (operationType != null) {// 提供可以支持的电视操作类型
			// Ascending order means later types override visibilities set by earlier ones. Example
			// with types {2,1}: after sorting, showOper(1) shows the remote icon and hides the
			// rest, then showOper(2) sees a type 1 in the list, keeps the remote icon and shows
			// the handle. The sort reorders the entry's own list in place.
			Collections.sort(operationType, comparator);
			for (OperationType op : operationType) {
				showOper(op.getOpType());
			}
		} else {
			// A null list hides all four operation icons.
			holder.remote_control.setVisibility(View.GONE);
			holder.handle.setVisibility(View.GONE);
			holder.phone.setVisibility(View.GONE);
			holder.mouse.setVisibility(View.GONE);
		}

		// The focused tile scales from 1.0 to 1.0366 with a duration argument of 100, and names
		// longer than 5 characters start scrolling.
		if(!isNextPage){
			if(selected == (position)){
				animEffect.setAttributs(1.0f, 1.0366f, 1.0f, 1.0366f, 100);
				Animation animation=animEffect.createAnimation();
				convertView.startAnimation(animation);
					if(holder.name.getText().toString().length()>5){
						holder.name.startScroll();
					}
				Log.i("tag","测试的当前选择"+selected);
			}
			// The previous tile scales back from 1.0366 to 1.0 with a duration of 0, so it snaps
			// back. If last equals selected, both blocks run and the shrink starts last.
			if(last == position){
				animEffect.setAttributs(1.0366f, 1.0f, 1.0366f, 1.0f, 0);
				convertView.startAnimation(animEffect.createAnimation());
				if(holder.name.getText().toString().length()>5){
					holder.name.stopScroll();
				}
				Log.i("tag","测试的上次选择"+last);
			}
		}

		return convertView;
	}
	/**
	 * Orders operation types by ascending numeric value through subtraction, e.g. 3 against 1
	 * gives 2, so 1 sorts first.
	 */
	Comparator<OperationType> comparator=new Comparator<OperationType>() {

		@Override
		public int compare(OperationType lhs, OperationType rhs) {
			return lhs.getOpType()-rhs.getOpType();
		}
	};

	/**
	 * addRule with a value of 0 removes the ALIGN_PARENT_RIGHT rule, and setLayoutParams reapplies
	 * the params so the view is laid out again.
	 */
	private void clearRightRule(ImageView view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		view.setLayoutParams(params);
	}
	/**
	 * 设置支持的操作类型显示
	 *
	 * @param type
	 */
	private void showOper(int type) {
		// Type 1 shows the remote icon and hides the others; because it sorts first, any later
		// types show their own icons again.
		if (type == 1) {//为遥控类型的时候，设置遥控控件的显示
			holder.remote_control.setVisibility(View.VISIBLE);
			holder.handle.setVisibility(View.GONE);
			holder.phone.setVisibility(View.GONE);
			holder.mouse.setVisibility(View.GONE);
		} else if (type == 2) {//手柄类型时,设置手柄控件的显示
			// The whole list is scanned for a type 1. When there is none, the handle takes the
			// right edge and the remote icon is hidden.
			isRemote=false;//默认不是遥控类型,遍历操作数组若有遥控类型则标示为true
			for (OperationType op:operationType) {
				if (op.getOpType() == 1){
					isRemote = true;
				}
			}
			if(!isRemote){//如果没有遥控类型,设置手柄控件的规则
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.handle.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.handle.setLayoutParams(params);
				holder.remote_control.setVisibility(View.GONE);
			}
			holder.handle.setVisibility(View.VISIBLE);
			holder.phone.setVisibility(View.GONE);
			holder.mouse.setVisibility(View.GONE);
		} else if (type == 3) {//手机类型,设置手机控件的显示
			// The phone icon takes the right edge only when neither type 1 nor type 2 is in the
			// list. Otherwise it sits beside the icons that earlier calls left visible.
			isPreTwo = false;//默认不是遥控类型和手柄类型,若有遍历到则为true
			for (OperationType op : operationType) {
				if (op.getOpType() == 1 || op.getOpType() == 2) {
					isPreTwo = true;
				}
			}
			if (!isPreTwo) {//如果控件中没有遥控类型和手柄类型,就给手机类型设置对应的规则定位.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.phone.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.phone.setLayoutParams(params);
				holder.remote_control.setVisibility(View.GONE);
				holder.handle.setVisibility(View.GONE);
			}
			holder.phone.setVisibility(View.VISIBLE);
			holder.mouse.setVisibility(View.GONE);
		} else if (type == 4) {//鼠标类型
			// The mouse takes the right edge only when it is the sole type. With {2,4}, the handle
			// stays visible from showOper(2) and the mouse is shown without the right-edge rule.
			if (operationType.size() == 1) {//控件中只存在鼠标类型的时候
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mouse.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.mouse.setLayoutParams(params);
				holder.remote_control.setVisibility(View.GONE);
				holder.handle.setVisibility(View.GONE);
				holder.phone.setVisibility(View.GONE);
			}
			holder.mouse.setVisibility(View.VISIBLE);
		}
	}
}
