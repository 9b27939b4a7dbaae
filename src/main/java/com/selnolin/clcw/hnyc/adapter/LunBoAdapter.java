/*
 * Pages banner images from a ShouYeM image list in a recycling pager and turns a tap on a banner
 * into an activity launch chosen by the entry's type. With looping on, the pager reports
 * Integer.MAX_VALUE pages and getPosition folds each page index back into the list with a modulo,
 * so scrolling wraps around the banners. Each page is a single FIT_XY ImageView built in code and
 * cached through a ViewHolder tag. Looping starts off and is switched by the chainable
 * setInfiniteLoop.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.HuoDongActivity;
import com.selnolin.clcw.hnyc.activity.LunBoDetailActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.TCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.YHQDetailActivity;
import com.selnolin.clcw.hnyc.model.ShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.RecyclingPagerAdapter;

import java.util.List;

public class LunBoAdapter extends RecyclingPagerAdapter {
	/**
	 * This field is shared by every page's listener. Each click whose type matches reassigns it
	 * before the activity starts.
	 */
	private Intent intent = new Intent();
	private Context context;
	private List<ShouYeM.ImageList> imageIdList;

	/**
	 * The banner count is captured once in the constructor and used only by getPosition. getCount
	 * reads the list size directly.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public LunBoAdapter(Context context, List<ShouYeM.ImageList> bannerList) {
		this.context = context;
		this.imageIdList = bannerList;
		this.size = bannerList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With looping on and size 3, page 7 maps to 7 % 3 = 1. A size of zero skips the modulo,
		// which avoids division by zero, and with looping off the index passes through unchanged.
		return size != 0 && isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The ImageView is both the page view and the holder's only field, so the tag set
			// below travels with the page when it is recycled.
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Loading is skipped for a null or empty list, so no lookup runs against an empty list
		// while binding.
		if (imageIdList != null && imageIdList.size() > 0) {
			UniversalImageloader.showImage(HttpIp.ImageIP + imageIdList.get(getPosition(position)).getImage(), holder.imageView, R.drawable.dianpubg);
		}
		
		holder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Types 0 to 4 each choose a target activity and its extras. The checks are
				// independent ifs that each replace the intent field when they match.
				if(imageIdList.get(getPosition(position)).getType() == 0){
					intent = new Intent(context, ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("title", imageIdList.get(getPosition(position)).getTitle());
					intent.putExtra("newsId", imageIdList.get(getPosition(position)).getId());
				}
				if(imageIdList.get(getPosition(position)).getType() == 1){
					intent = new Intent(context, LunBoDetailActivity.class);
					intent.putExtra("imageUrl", imageIdList.get(getPosition(position)).getUrl());
					intent.putExtra("title", imageIdList.get(getPosition(position)).getTitle());
				}
				if(imageIdList.get(getPosition(position)).getType() == 2){
					intent = new Intent(context, YHQDetailActivity.class);
					intent.putExtra("couponId", imageIdList.get(getPosition(position)).getObjectId());
					// areaId is read from preferences at click time rather than bind time, so the
					// value stored when the user taps is the one sent.
					intent.putExtra("areaId", PreferencesUtils.getInt(context, "areaId"));
				}
				if(imageIdList.get(getPosition(position)).getType() == 3){
					intent = new Intent(context, HuoDongActivity.class);
					intent.putExtra("activityId", imageIdList.get(getPosition(position)).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(context, "areaId"));
				}
				if(imageIdList.get(getPosition(position)).getType() == 4){
					intent = new Intent(context, TCHDDetailActivity.class);
					// Appending an empty string sends cityActivityId as a String extra instead of
					// the object id's own type.
					intent.putExtra("cityActivityId", imageIdList.get(getPosition(position)).getObjectId()+"");
				}
				context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public LunBoAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this, so the flag can be set in the same expression that constructs the adapter.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
}
