/*
 * Lists the comments on a circle post, one row per comment reading "nickname : content" with the
 * nickname drawn in the `main_blue` color.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.CircleDetailM;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CircleDetailPingLunAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CircleDetailM.Data.CommentList> list = new ArrayList<>();

	public List<CircleDetailM.Data.CommentList> getDatas(){
		return list;
	}
	
	public CircleDetailPingLunAdapter(Context context,
			ArrayList<CircleDetailM.Data.CommentList> list) {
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View converView, ViewGroup group) {
		// Each call inflates a new row and ignores `converView`, so no row view is reused.
		converView = LayoutInflater.from(context).inflate(
				R.layout.item_circle_pinglun_lv, null);
		TextView tv_title;
		tv_title = (TextView) converView
				.findViewById(R.id.tv_item_circle_item_pinglun);
		// The nickname must be non-null, because its length bounds the color span.
		String nameString = list.get(position).getMemNickName();
		SpannableStringBuilder builder = new SpannableStringBuilder(nameString+" : "+ list.get(position).getContent());
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue));
		// The span covers indices 0 to the nickname length. For example, "Tom" and "hi" give "Tom
		// : hi" with indices 0–2 in blue.
		builder.setSpan(blueSpan, 0, nameString.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		tv_title.setText(builder);
		return converView;
	}

	class ViewHolder {
		TextView tv_title;
	}
}
