package com.quatetor.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.quatetor.appstore.R;

/**
 * Search keypad: one key per string, e.g. "2\nA B C D" shows the digit above its letters.
 */
public class LetterAdapter extends BaseAdapter {
	private Context context;
	private List<String> letterList;

	public LetterAdapter(Context context, List<String> letterList) {
		this.context = context;
		this.letterList = letterList;
	}

	@Override
	public int getCount() {
		return letterList.size();
	}

	@Override
	public Object getItem(int position) {
		return letterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_letter, parent, false);
		}
		// The key view itself is what SearchActivity hides while its letter popup is open.
		((TextView) convertView).setText(letterList.get(position));
		return convertView;
	}
}
