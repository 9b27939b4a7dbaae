/*
 * Renders ZiXunM.Data.NewsList entries as list rows with title, shorthand text and creation time.
 * Each row is inflated once; a ViewHolder with the three TextViews rides in the row tag, so
 * recycled rows are rebound without searching the view tree again.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZiXunM;

import java.util.ArrayList;

public class ZiXunAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The element type is the NewsList nested in ZiXunM.Data, not ShouYeM.NewsList, so the two
	 * news adapters cannot take each other's lists.
	 */
	private ArrayList<ZiXunM.Data.NewsList> list;

	public ZiXunAdapter(Context context, ArrayList<ZiXunM.Data.NewsList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_zixun_lv, null);
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_zixun_title);
			holder.tv_content = (TextView) converView.findViewById(R.id.tv_item_zixun_content);
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_zixun_time);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// All three texts are rewritten on each bind, so no recycled row keeps an earlier item's
		// values.
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_content.setText(list.get(position).getShorthand());
		holder.tv_time.setText(list.get(position).getCreateTime());
		return converView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
	}
}
