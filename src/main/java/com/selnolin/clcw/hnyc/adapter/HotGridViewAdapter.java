/*
 * Supplies grid cells for ShouYeM products, showing a picture, name, explanation and a price after
 * a ￥ sign. A ViewHolder kept in the view tag caches the child views. Each newly inflated cell
 * also gets its picture sized to one third of the screen width. Pictures load through
 * UniversalImageloader from the ImageIP prefix plus the product's image path.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class HotGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShouYeM.ProductList> list= new ArrayList<ShouYeM.ProductList>();
	public HotGridViewAdapter(Context context,
			ArrayList<ShouYeM.ProductList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_shouye_gridview_hotsell, null);
			holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_shouye_hot_pic);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_shouye_hot_name);
			holder.tv_detail = (TextView) converView.findViewById(R.id.tv_item_shouye_hot_detail);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_shouye_hot_price);
			holder.llLayout = (LinearLayout) converView.findViewById(R.id.ll_item_shouye_hot);
			holder.horizontalLine = (TextView) converView.findViewById(R.id.tv_item_shouye_new_horizontalLine);
			holder.verticalLine = converView.findViewById(R.id.tv_item_shouye_new_verticalLine);
			
			// The height is the screen width divided by 3.0F and then truncated to int, so a
			// 1080-pixel-wide screen gives 360. The width fills the parent, and setMargins applies
			// 10 pixels on each side.
			int height = (int) (CommonUtil.getScreenWidth(context) / 3.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height); 
			params.setMargins(10, 10, 10, 10);
			// These params are set only when a cell is first inflated, and recycled cells keep
			// them.
			holder.iv_pic.setLayoutParams(params);
			
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// The URL is always built from the prefix and path, with no empty check here. dianpu_moren
		// is passed as the drawable argument.
		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_pic, R.drawable.dianpu_moren);
		
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_detail.setText(list.get(position).getExplanation());
		// The price is appended right after ￥ with no formatting, so a value of 12.5 would show as
		// ￥12.5.
		holder.tv_price.setText("￥" + list.get(position).getPrice());
		
		return converView;
	}
	class ViewHolder{
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_detail;
		TextView tv_price;
		LinearLayout llLayout;
		TextView horizontalLine;
		View verticalLine;
	}
	
}
