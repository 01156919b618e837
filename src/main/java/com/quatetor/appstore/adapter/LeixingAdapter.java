/*
 * Shows search result groups (SearchResult) as rows from item_search_leixing, each labelled with
 * its name and total in parentheses. Rows are reused through a ViewHolder tag. The row at
 * leixingPosition, which starts at 0, gets the bg_btn_nor_60 background and every other row gets
 * tranpant_back; the text stays white in both cases.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.SearchResult;

import java.util.List;

public class LeixingAdapter extends BaseAdapter{
	private Context context;
	private List<SearchResult> leixingList;
	private int leixingPosition;
	public LeixingAdapter(Context context,List<SearchResult> leixingList) {
		this.context=context;
		this.leixingList=leixingList;
	}
	@Override
	public int getCount() {
		return leixingList.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always 0, so callers read entries from their own list.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Only stores the position; backgrounds change when getView next runs for those rows.
	 */
	public void setPosition(int leixingPosition){
		this.leixingPosition=leixingPosition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_search_leixing, parent, false);
			holder.textView=(TextView) convertView.findViewById(R.id.all);
			holder.rl_searchitem = (RelativeLayout) convertView.findViewById(R.id.rl_searchitem);
			holder.iv_searchbg = (ImageView) convertView.findViewById(R.id.iv_searchbg);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set the background, so a reused row never keeps a highlight from its
		// previous position.
		if(leixingPosition==position){
			holder.iv_searchbg.setBackgroundResource(R.drawable.bg_btn_nor_60);
			holder.textView.setTextColor(context.getResources().getColor(R.color.white));
			
		}else {
			holder.textView.setTextColor(context.getResources().getColor(R.color.white));
			holder.iv_searchbg.setBackgroundResource(R.drawable.tranpant_back);
		}
		
		// The label joins name and total, e.g. name "A" with total 12 gives "A(12)".
		holder.textView.setText(leixingList.get(position).getName()+"("+leixingList.get(position).getTotle()+")");
		return convertView;
	}
	static class ViewHolder{
		TextView textView;
		ImageView iv_searchbg;
		RelativeLayout rl_searchitem;
	}
}
