package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of T; subclasses build each row in getViewItemSingle.
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> datas;

	public ABaseAdapter(Context mContext, List<T> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	public void updateDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public abstract View getViewItemSingle(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewItemSingle(position, convertView, parent);
	}
}
