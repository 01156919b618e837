/*
 * Shows Column entries as image-and-name tiles from item_program and animates focus between them.
 * setPosition records the current and previous positions, and getView scales the current tile's
 * image up and the previous one back. While setIsSelect(true) is in effect, getView skips loading
 * the image and name and only runs the animation steps, leaving whatever the reused view already
 * shows. selected and last both start at 0, so position 0 matches both until setPosition is
 * called.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProgramBaseAdapter extends BaseAdapter {
	private List<Column> list;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private int selected;
	private int last;
	private Context context;
	public ProgramBaseAdapter (Context context,List<Column> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always 0, so callers read columns from their own list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
/**
 * The argument order is selected then last, the reverse of setSelected in AppWallBaseAdapter and
 * ResultBaseAdapter.
 */
public void setPosition(int selected,int last){
this.selected=selected;
this.last=last;
}
boolean isSelect=false;
public void setIsSelect(boolean isSelect) {
	this.isSelect = isSelect;
}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView==null) {
        	convertView=LayoutInflater.from(context).inflate(R.layout.item_program,parent,false);
        	holder=new ViewHolder();
        	holder.imageView=(ImageView) convertView.findViewById(R.id.program_image);
      	holder.name=(TextView) convertView.findViewById(R.id.program_name);
      	convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image and name are bound only while isSelect is false; otherwise the reused view keeps
		// its earlier content.
		if(!isSelect){
			ImageLoader.getInstance().displayImage(
					list.get(position).getHttpImgUrl(),holder.imageView,	DisplayImageOptionUtil.getInstance().getNoCacheOptions());
			holder.name.setText(list.get(position).getName());
		}
		// bringToFront draws the image above its siblings so the enlarged image is not covered.
		// The grow uses factors 1.0366 and 1.0751 with a duration argument of 100.
		if(selected==position){
			holder.imageView.bringToFront();

			animEffect.setAttributs(1.0f, 1.0366f, 1.0f, 1.0751f, 100);
			Animation animation=animEffect.createAnimation();
			holder.imageView.startAnimation(animation);
		}
	// The shrink reverses the same factors with a duration of 0, so the image snaps back. When
	// last equals selected, this runs after the grow.
	if(last==position){

		animEffect.setAttributs(1.0366f, 1.0f, 1.0751f, 1.0f, 0);
		holder.imageView.startAnimation(animEffect.createAnimation());
	}
		return convertView;
	}
	static class ViewHolder {
	ImageView imageView;
	TextView name;
    }

}
