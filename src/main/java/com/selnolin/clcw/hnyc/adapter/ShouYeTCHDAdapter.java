/*
 * Lists home-page city activities from ShouYeM.CityActivityList using the item_tchd_lv row layout.
 * Each row shows a picture, title, time and either a free label or a per-person price. getView
 * inflates and sizes each new row once, caches its views in a ViewHolder tag, and rebinds every
 * field on each call. The new badge and sign-up count that the shared layout carries are hidden on
 * every bind, so this list never shows them.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class ShouYeTCHDAdapter extends BaseAdapter {
	
	private ArrayList<ShouYeM.CityActivityList> list = new ArrayList<ShouYeM.CityActivityList>();
	private Context context;

	public ShouYeTCHDAdapter(Context context, ArrayList<ShouYeM.CityActivityList> list) {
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
		// The position doubles as the row id.
		return postion;
	}

	@Override
	public View getView(int position , View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if(converView == null){
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_tchd_lv, null);
			holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_tchd_pic);
			holder.iv_new = (ImageView) converView.findViewById(R.id.iv_item_tchd_new);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_tchd_name);
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_tchd_time);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_tchd_price);
			holder.tv_yibao = (TextView) converView.findViewById(R.id.tv_item_tchd_yibao);
			
			// The picture width is a quarter of the screen width and its height is two thirds of
			// that with integer division; a 1000-px screen gives w 250 and height 250/3*2 = 166.
			int w = (int) (CommonUtil.getScreenWidth(context) / 4.0f);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w / 3 * 2);
			// The margins are 10 px on the left and top only.
			lp.setMargins(10, 10, 0, 0);
			holder.iv_pic.setLayoutParams(lp);
			
			converView.setTag(holder);
		}else{
			holder = (ViewHolder) converView.getTag();
		}
		
		// Hidden on each bind, recycled rows included, because this list leaves these two views
		// empty.
		holder.tv_yibao.setVisibility(View.GONE);
		holder.iv_new.setVisibility(View.GONE);

		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImageUrl(),holder.iv_pic, R.drawable.dianpu_moren);
		
		holder.tv_name.setText(list.get(position).getTitle());
		holder.tv_time.setText("时间 : " + list.get(position).getActiveTime());
		// isCharge 0 shows 免费; any other value shows getMoney followed by 元/人.
		if(list.get(position).getIsCharge() == 0){
			holder.tv_price.setText("免费");
		}else{
			holder.tv_price.setText(list.get(position).getMoney() + "元/人");
		}
		
		return converView;
	}
	
	class ViewHolder{
		ImageView iv_pic;
		ImageView iv_new;
		TextView tv_name;
		TextView tv_time;
		TextView tv_price;
		TextView tv_yibao;
	}

}
