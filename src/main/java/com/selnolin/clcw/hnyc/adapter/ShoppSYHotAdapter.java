/*
 * Feeds a grid of hot-selling products, where each cell shows a remote picture, a name, an
 * explanation and a price from one ShoppShouYeM.ProductList entry. getView inflates the cell
 * layout only when no recycled view is offered. It caches the cell's child views in a ViewHolder
 * stored as the view tag, then on every call rebinds the texts and picture from the entry at that
 * position. The constructor keeps the caller's list by reference, so the grid reflects whatever
 * that list holds when it next asks for views.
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
import com.selnolin.clcw.hnyc.model.ShoppShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class ShoppSYHotAdapter extends BaseAdapter {

	/**
	 * Overwritten by the constructor's argument; getCount and getItem read it directly, so a null
	 * list fails on the first getCount call.
	 */
	private ArrayList<ShoppShouYeM.ProductList> list = new ArrayList<ShoppShouYeM.ProductList>();
	private Context context;

	public ShoppSYHotAdapter(Context context, ArrayList<ShoppShouYeM.ProductList> list) {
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
		// The position doubles as the row id, so an id follows the slot, not the product, when the
		// list changes.
		return postion;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation, view lookup and picture sizing happen only for a brand-new cell; a recycled
		// cell skips to the tag lookup.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_shouye_gridview_hotsell, null);
			holder.iv_pic = (ImageView) converView
					.findViewById(R.id.iv_item_shouye_hot_pic);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.tv_item_shouye_hot_name);
			holder.tv_detail = (TextView) converView
					.findViewById(R.id.tv_item_shouye_hot_detail);
			holder.tv_price = (TextView) converView
					.findViewById(R.id.tv_item_shouye_hot_price);
			holder.llLayout = (LinearLayout) converView
					.findViewById(R.id.ll_item_shouye_hot);
			holder.horizontalLine = (TextView) converView
					.findViewById(R.id.tv_item_shouye_new_horizontalLine);
			holder.verticalLine = (View) converView
					.findViewById(R.id.tv_item_shouye_new_verticalLine);

			// picture height is a third of the screen width
			int h = (int) (CommonUtil.getScreenWidth(context) / 3.0f);
			// With a 1080-px-wide screen h is 360; the width fills the cell, and the 10-px margins
			// are added around it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, h);
			lp.setMargins(10, 10, 10, 10);
			holder.iv_pic.setLayoutParams(lp);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// The URL is built by prefixing HttpIp.ImageIP to the entry's image value.
		UniversalImageloader.showImage(HttpIp.ImageIP
				+ list.get(position).getImage(), holder.iv_pic,
				R.drawable.dianpu_moren);// 显示图片
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_detail.setText(list.get(position).getExplanation());
		// The price is concatenated as returned after the ￥ sign, so any number formatting comes
		// from getPrice.
		holder.tv_price.setText("￥" + list.get(position).getPrice());

		return converView;
	}

	/**
	 * Holds the child views found once per inflated cell, so later binds avoid repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_detail;
		TextView tv_price;
		LinearLayout llLayout;
		TextView horizontalLine;
		View verticalLine;
	}

}
