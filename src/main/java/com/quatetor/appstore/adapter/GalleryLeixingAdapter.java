/*
 * Lists category names (CategorySearch) as gallery items from item_gallery_leixing and highlights
 * the one position set through setPosition. getView reuses item views through a ViewHolder tag and
 * sets the title text, size and colour on every call, so a reused view always matches its current
 * position. leixingPosition starts at 0, so the first item is highlighted until setPosition is
 * called.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.CategorySearch;
import com.quatetor.appstore.utils.CommonUtil;

import java.util.List;

public class GalleryLeixingAdapter extends BaseAdapter {
	private Context context;
	private List<CategorySearch> infos;
	private int leixingPosition;
	public GalleryLeixingAdapter(Context context, List<CategorySearch> infos) {
		this.context = context;
		this.infos = infos;

	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the CategorySearch at the position; getItemId returns the position itself.
		return infos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Swaps the list reference without notifying the adapter.
	 */
	public void setdata(List<CategorySearch> infos) {
		this.infos = infos;
	}

	/**
	 * Only stores the position; the highlight moves when getView next runs for the old and new
	 * positions.
	 */
	public void setPosition(int leixingPosition){
		this.leixingPosition = leixingPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("MY-TEST:", "LanchGalleryAdapter-getView=" + position);
		ViewHolder viewHolder=null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			// With no parent passed, the root element's layout_ attributes are not turned into
			// layout params at inflation time.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_leixing,null);           
			viewHolder.txtTitle=(TextView)convertView.findViewById(R.id.item_title);
			viewHolder.ivImg=(ImageView)convertView.findViewById(R.id.item_img);
			viewHolder.rl=(RelativeLayout)convertView.findViewById(R.id.rl);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.txtTitle.setText(infos.get(position).getName());
		// The highlighted item uses size 24 and white; others use size 20 and search_sort. Both
		// sizes go through CommonUtil.sizeAdapt, and both branches set size and colour so reused
		// views lose an old highlight.
		if(leixingPosition==position){
			viewHolder.txtTitle.setTextSize(CommonUtil.sizeAdapt(24, context));
			viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			viewHolder.txtTitle.setTextSize(CommonUtil.sizeAdapt(20,context));
			viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.search_sort));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
		ImageView ivImg;
        RelativeLayout rl;
	}
}
