/*
 * Serves a caller-built list of ready-made Views, one per position, with no inflation or reuse.
 * getView ignores convertView and returns the stored View, so each position always shows the same
 * instance.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GalleryCenterAdapter extends BaseAdapter{

	private Context context;
	private List<View>infos;
	public  GalleryCenterAdapter(Context context,List<View>infos){
		this.context=context;
		this.infos=infos;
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
	/**
	 * Swaps the list reference without calling notifyDataSetChanged.
	 */
	public void setdata(List<View>infos){
		this.infos = infos;
	}
	/**
	 * pos is ignored: this always invalidates the first view, forcing a redraw of position 0, and
	 * throws IndexOutOfBoundsException on an empty list.
	 */
	public void updateItem(int pos) {		
		//取第一个。并更新此ITEM的需存视图
		View view = (View) getItem(0);
		view.invalidate();
	}	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("MY-TEST:", "右边内容区域"+position);
		return infos.get(position);
	}	
   class ViewHolder{
	  View v;
   }
}
