/*
 * Binds a list of message records to list rows, showing each record's title and send time. Row
 * views are inflated once and then recycled, with a ViewHolder in the view's tag holding the two
 * looked-up text views.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MessageM;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so a caller that changes this list and then calls notifyDataSetChanged
	 * sees the new rows.
	 */
	private ArrayList<MessageM.Data> list;

	public MessageAdapter(Context context, ArrayList<MessageM.Data> list) {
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

	/**
	 * The row id is just the position, so ids change whenever entries shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_message_lv, null);
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_message_title);
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_message_time);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_time.setText(list.get(position).getSendTime());
		return converView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
