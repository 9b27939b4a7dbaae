/*
 * Adapts a list of CircleM comment entries into list rows, each drawn as one line of text with the
 * nickname in the main blue color. getView reads the entry at the given position, so the list
 * reference kept from the constructor decides what every row shows.
 */
package com.selnolin.clcw.hnyc.adapter;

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
import com.selnolin.clcw.hnyc.model.CircleM;

import java.util.ArrayList;

public class CirclePingLunAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CircleM.Data.CommentList> list= new ArrayList<CircleM.Data.CommentList>();
	public CirclePingLunAdapter(Context context,
			ArrayList<CircleM.Data.CommentList> list) {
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
	public View getView(final int position, View converView, ViewGroup group) {
		// The row layout is inflated anew on every call, and the passed-in converView is
		// overwritten rather than reused.
		converView = LayoutInflater.from(context).inflate(R.layout.item_circle_pinglun_lv, null);
		TextView tv_title = (TextView) converView.findViewById(R.id.tv_item_circle_item_pinglun);
		SpannableStringBuilder builder;
		ForegroundColorSpan blueSpan;
		
		String nameString = list.get(position).getMemNickName();
		String contentString = list.get(position).getContent();
		// The text is nickname, then " : ", then content. For example, nickname "abc" and content
		// "hi" give "abc : hi".
		builder = new SpannableStringBuilder(nameString + " : " + contentString);
		//ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色 ，更多效果可以参看文档
		blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue));
		// Only the nickname range [0, length) is colored. With "abc" the span covers indexes 0 to
		// 2, so " : " and the content keep the default color. SPAN_EXCLUSIVE_INCLUSIVE makes text
		// inserted at the span's end take the color as well.
		builder.setSpan(blueSpan, 0, nameString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_title.setText(builder);
		return converView;
	}
	class ViewHolder{
		TextView tv_title;
	}
	
}
