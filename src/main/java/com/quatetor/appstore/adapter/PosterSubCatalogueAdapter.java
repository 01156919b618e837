package com.quatetor.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.Category;
import com.quatetor.appstore.utils.CommonUtil;

import java.util.List;

/**
 * Category column of the function app wall. The row at leixingPosition is drawn in larger white
 * text, all other rows in smaller sort-colour text.
 */
public class PosterSubCatalogueAdapter extends BaseAdapter {
	private Context context;
	private List<Category> infos;
	/**
	 * Defaults to 0, so the first category is highlighted until setPosition is called.
	 */
	private int leixingPosition;

	public PosterSubCatalogueAdapter(Context context, List<Category> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int pos) {
		return infos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void setPosition(int leixingPosition) {
		this.leixingPosition = leixingPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_poster_sub_catalogue, parent, false);
			// MyListView frames the item_title view of the selected row.
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtTitle.setText(infos.get(position).getName());
		if (leixingPosition == position) {
			viewHolder.txtTitle.setTextSize(CommonUtil.sizeAdapt(24, context));
			viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			viewHolder.txtTitle.setTextSize(CommonUtil.sizeAdapt(20, context));
			viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.search_sort));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
	}
}
