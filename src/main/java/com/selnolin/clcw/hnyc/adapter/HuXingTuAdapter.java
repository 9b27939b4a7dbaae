/*
 * Supplies grid cells inflated from the item_huxingtu_gridview layout. Each cell caches a picture
 * and two text views in a ViewHolder stored as its tag, so lookups happen once per inflated cell.
 * The list and ImageLoader are kept from construction.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.TuJiM;
import com.selnolin.clcw.hnyc.utils.ImageLoader;

import java.util.ArrayList;

public class HuXingTuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TuJiM.Data> list= new ArrayList<TuJiM.Data>();
	private ImageLoader imageLoader;
	public HuXingTuAdapter(Context context,
			ArrayList<TuJiM.Data> list) {
		this.context = context;
		this.list = list;
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// The grid always reports four cells, and the size of list plays no part in the count.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		ViewHolder holder;
		// Only a null converView triggers inflation and lookup. Recycled cells come back with
		// their holder restored from the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_huxingtu_gridview, null);
			holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_huxingtu_pic);
			
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_huxingtu_name);
			holder.tv_mianji = (TextView) converView.findViewById(R.id.tv_item_huxingtu_mianji);
			
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		return converView;
	}
	class ViewHolder{
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_mianji;
	}
	
}
