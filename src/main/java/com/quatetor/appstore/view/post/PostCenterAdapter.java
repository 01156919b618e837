package com.quatetor.appstore.view.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Serves the wall's prebuilt pages. convertView is ignored, and each position always returns the
 * same PostPageView from the list.
 */
public class PostCenterAdapter extends BaseAdapter {

	private List<PostPageView> infos;

	public PostCenterAdapter(Context context, List<PostPageView> infos) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return infos.get(position);
	}
}
