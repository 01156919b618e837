package com.quatetor.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.CommList;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home tab column. Each tab shows its menu name with the local drawable imgName (本地/用户) or,
 * when that is 0, the page image loaded from HttpImgUri.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<CommList> infos;

	public GalleryAdapter(Context context, List<CommList> infos) {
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

	/**
	 * Replaces the backing list. getView reads the new list on its next call.
	 */
	public void setdata(List<CommList> infos) {
		this.infos = infos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_tab, null);
			// item_title is the view GalleryTab frames with its focus drawable.
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommList info = infos.get(position);
		viewHolder.txtTitle.setText(info.getMenuName());
		if (info.getImgName() != 0) {
			viewHolder.ivImg.setImageResource(info.getImgName());
		} else {
			ImageLoader.getInstance().displayImage(info.getHttpImgUri(), viewHolder.ivImg,
					DisplayImageOptionUtil.getInstance().getOptionsWithOutDefault(true, true));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
		ImageView ivImg;
	}
}
