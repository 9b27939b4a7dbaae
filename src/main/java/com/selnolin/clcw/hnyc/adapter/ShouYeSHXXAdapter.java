/*
 * Binds classified-information posts from ShouYeM.ConvList into list rows. Each row shows a
 * category label, title, creation time, poster contact, visit count and, for pinned posts, a badge
 * with the pinned-day count. getView inflates the row and caches its child views once per new row.
 * It then sets each field from the entry at that position on every call, so a recycled row does
 * not keep another post's pin state or texts. The entry's numeric type code picks both the label
 * text and one of two background drawables.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouYeM;

import java.util.ArrayList;

public class ShouYeSHXXAdapter extends BaseAdapter {

	/**
	 * Overwritten by the constructor's argument; held by reference, so the adapter reads the
	 * caller's list as it changes.
	 */
	private ArrayList<ShouYeM.ConvList> list = new ArrayList<ShouYeM.ConvList>();
	private Context context;

	public ShouYeSHXXAdapter(Context context, ArrayList<ShouYeM.ConvList> list) {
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
		// The position doubles as the row id, so ids follow slots rather than posts.
		return position;
	}

	/**
	 * Suppresses the lint warning about inflating with a null parent, which is how the row is
	 * inflated below.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_shouye_shenghuo_item, null);

			holder.iv_vip = (ImageView) converView
					.findViewById(R.id.iv_item_shouye_shenghuo_item_vip);
			holder.tv_type = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item);
			holder.tv_title = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item_title);
			holder.tv_tianshu = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item_tianshu);
			holder.tv_time = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item_time);
			holder.tv_faburen = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item_fabu);
			holder.tv_liulan = (TextView) converView
					.findViewById(R.id.tv_item_shouye_shenghuo_item_liulan);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// Read once here and tested against the category codes further down.
		int type = list.get(position).getType();
		String typeStr = "";

		// Both branches set visibility explicitly because a recycled row may come from a pinned
		// post; for example, isTop 1 with topTime 3 shows the badge and the text 3天.
		if (list.get(position).getIsTop() == 1) {
			holder.iv_vip.setVisibility(View.VISIBLE);
			holder.tv_tianshu.setText(list.get(position).getTopTime() + "天");
			holder.tv_tianshu.setVisibility(View.VISIBLE);
		} else {
			holder.iv_vip.setVisibility(View.GONE);
			holder.tv_tianshu.setVisibility(View.GONE);
		}

		holder.tv_title.setText(list.get(position).getTitle());

		// Codes 1 to 8 each map to a label; odd codes get biaoqian and even codes biaoqian_blue,
		// so type 4 shows a blue tag. Any other code leaves typeStr empty.
		if (type == 1) {
			typeStr = "生活服务";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian);
		}
		if (type == 2) {
			typeStr = "二手市场";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian_blue);
		}
		if (type == 3) {
			typeStr = "车辆信息";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian);
		}
		if (type == 4) {
			typeStr = "征婚交友";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian_blue);
		}
		if (type == 5) {
			typeStr = "培训家教";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian);
		}
		if (type == 6) {
			typeStr = "旅游户外";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian_blue);
		}
		if (type == 7) {
			typeStr = "办公/IT";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian);
		}
		if (type == 8) {
			typeStr = "其他信息";
			holder.tv_type.setBackgroundResource(R.drawable.biaoqian_blue);
		}

		holder.tv_type.setText(typeStr);
		holder.tv_liulan.setText(list.get(position).getVisits());
		holder.tv_time.setText(list.get(position).getCreateTime());
		// The contact name is shown after a fixed 发布人 prefix.
		holder.tv_faburen.setText("发布人 : " + list.get(position).getContacts());

		return converView;
	}

	/**
	 * Caches the seven child views looked up when the row is inflated.
	 */
	class ViewHolder {
		ImageView iv_vip;
		TextView tv_type;
		TextView tv_title;
		TextView tv_tianshu;
		TextView tv_time;
		TextView tv_faburen;
		TextView tv_liulan;
	}

}
