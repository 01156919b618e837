/*
 * Shows search results (AmtApplication entries) as tiles from item_app_wall2 with an icon, a
 * trimmed name, the size, the download count and a rating of the average score halved, without
 * operation-type icons. Tile views are reused through a ViewHolder tag. setSelected(last,
 * selected) stores the focus positions, and getView then grows the focused tile, brings it to the
 * front and shrinks the previous one, unless isLoadNextPage(true) has turned animations off.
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
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppStatistics;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.MarqueeText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果的适配器
 */
public class ResultBaseAdapter extends BaseAdapter {
	private Context context;
	private List<AmtApplication> searchAppList;

	    public ResultBaseAdapter(Context context, List<AmtApplication> searchAppList){
          this.context = context;
		  this.searchAppList = searchAppList;
	}
	@Override
	public int getCount() {
		return searchAppList.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always 0, so callers read results from their own list.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * -1 matches no position, so nothing animates before setSelected is called.
	 */
	private int last = -1;
	private int selected = -1;
	/**
	 * Only stores the positions; the next getView calls for them run the animations.
	 */
	public void setSelected(int last, int selected) {
		this.last = last;
		this.selected = selected;
	}

	private boolean isNextPage = false;
	/**
	 * While true, getView skips the focus animations and the marquee start and stop.
	 */
	public void isLoadNextPage(boolean isNextPage) {
		this.isNextPage = isNextPage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, so nothing about the bound tile is kept in the adapter between calls.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_wall2, parent,false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (MarqueeText) convertView.findViewById(R.id.app_name);
			holder.size = (TextView) convertView.findViewById(R.id.app_size);
			holder.count = (TextView) convertView.findViewById(R.id.app_count);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon's tag holds the URL last requested for this ImageView, so a reused view bound
		// again to the same URL does not restart the load.
		if (!searchAppList.get(position).getHttpIco()
				.equals(holder.icon.getTag())) {
			ImageLoader.getInstance().displayImage(
					searchAppList.get(position).getHttpIco(), holder.icon,
					DisplayImageOptionUtil.getInstance().getNoCacheOptions());
			holder.icon.setTag(searchAppList.get(position).getHttpIco());
		}
		//设置应用名
		holder.name.setText(searchAppList.get(position).getName().trim());
		//设置应用大小
		holder.size.setText(CommonUtil.getApkSize(searchAppList.get(position).getApkSize()*1024));
		//设置应用的下载量
		AppStatistics statistics = searchAppList.get(position).getAppStatistics();
		// With no statistics the count is blanked so a reused tile does not keep an old value.
		if (statistics != null) {
			holder.count.setText(statistics.getDownloadCount() + "次");
		} else {
			holder.count.setText("");
		}
		/** 设置评分信息 */
		holder.ratingBar.setRating(searchAppList.get(position).getAveccore()/2.0f);

		if(!isNextPage){
			if(selected == (position)){
				// Brought to the front so the enlarged tile draws over its neighbours instead of
				// under them.
				convertView.bringToFront();
				animEffect.setAttributs(1.0f, 1.0366f, 1.0f, 1.0366f, 100);
				Animation animation=animEffect.createAnimation();
				convertView.startAnimation(animation);
				// Only names longer than 4 characters scroll, e.g. a 5-character name starts the
				// marquee and a 4-character one does not.
				if(holder.name.getText().toString().length()>4){
					holder.name.startScroll();
				}
				Log.i("tag","searchActivity执行了"+selected);
			}
			// The previous tile returns from 1.0366 to 1.0 with a duration of 0, so it snaps back,
			// and its marquee stops under the same length rule.
			if(last == position){
				animEffect.setAttributs(1.0366f, 1.0f, 1.0366f, 1.0f, 0);
				convertView.startAnimation(animEffect.createAnimation());
				if(holder.name.getText().toString().length()>4){
					holder.name.stopScroll();
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		MarqueeText name;
		ImageView grade;
		TextView size;
		TextView count;
		RatingBar ratingBar;
	}
}
