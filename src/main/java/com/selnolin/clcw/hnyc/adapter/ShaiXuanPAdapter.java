/*
 * Lists filter choice strings in item_sxpp rows and marks the one equal to the selected string
 * with a visible check image and blue text. No view recycling is done: every getView inflates a
 * fresh row, so unselected rows keep the layout's default look without any reset.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

public class ShaiXuanPAdapter extends BaseAdapter {
	private String[] selectStrings = new String[] {};
	private Context context;
	private String string;

	public ShaiXuanPAdapter(Context context, String[] selectStrings, String string) {
		super();
		this.context = context;
		this.selectStrings = selectStrings;
		this.string = string;
	}

	@Override
	public int getCount() {
		return selectStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return selectStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_sxpp, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_item_sxpp);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_item_sxpp);
		tv_title.setText(selectStrings[position]);
		// A null or empty selection highlights nothing. Matching is exact string equality, so
		// identical entries would all be marked.
		if (!TextUtils.isEmpty(string) && string.equals(selectStrings[position])) {
			iv_select.setVisibility(View.VISIBLE);
			tv_title.setTextColor(Color.BLUE);
		}
		return view;
	}

}
