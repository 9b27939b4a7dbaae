/*
 * Supplies the pages of an image banner over ShoppShouYeM.ImageList entries, each page a stretched
 * ImageView loading the entry's picture. With the infinite-loop flag on, getCount reports
 * Integer.MAX_VALUE and getPosition folds every pager position back onto the list by modulo, so
 * the pages repeat endlessly; with it off, positions map one to one. Tapping a page builds an
 * Intent whose target activity and extras depend on the entry's type code, then starts it from the
 * stored Context. setInfiniteLoop returns the adapter so it can be chained onto construction.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.HuoDongActivity;
import com.selnolin.clcw.hnyc.activity.LunBoDetailActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.TCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.YHQDetailActivity;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.AsyncImageLoader;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.RecyclingPagerAdapter;

import java.util.List;

public class ShoppSYLunBoAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<ShoppShouYeM.ImageList> imageIdList;

	/**
	 * Shared by every page's click listener; a tap reassigns it only when the entry's type matches
	 * one of the branches.
	 */
	private Intent intent = new Intent();

	/**
	 * List length read once in the constructor; getPosition maps with this value, not with the
	 * list's current size.
	 */
	private int size;
	private boolean isInfiniteLoop;
	private AsyncImageLoader asyncImageLoader;

	public ShoppSYLunBoAdapter(Context context,List<ShoppShouYeM.ImageList> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		// The loop is off until setInfiniteLoop(true) is called.
		isInfiniteLoop = false;
		asyncImageLoader = AsyncImageLoader.getInstance(context);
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
		// Example: size 4 and position 10 map to entry 2. The size check keeps the modulo from
		// dividing by zero on an empty list.
		return size != 0 && isInfiniteLoop ? position % size : position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			// Each page is an ImageView built in code with no layout file; FIT_XY stretches the
			// picture to the page bounds.
			ImageView iv = new ImageView(context);

			view = iv;
			holder.imageView = (ImageView) view;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		/* 设置图片url */
		if (imageIdList != null && imageIdList.size() > 0) {
			// Loading is skipped when the list is null or empty.
			UniversalImageloader.showImage(HttpIp.ImageIP + imageIdList.get(getPosition(position)).getImage(),holder.imageView,R.drawable.dianpubg);
		}

		// The listener is set again on every bind, so a recycled page sends taps to the entry for
		// its current position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//(0:杂志 1：链接)，2：优惠券  3：活动 4：同城活动
				if (imageIdList.get(getPosition(position)).getType() == 0) {
					// Magazine entries open the reader with the entry id as newsId and its title,
					// plus a fixed comefrom value.
					intent = new Intent(context,ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("title", imageIdList.get(getPosition(position)).getTitle());// 标题
					intent.putExtra("newsId", imageIdList.get(getPosition(position)).getId());					
				}
				

				if (imageIdList.get(getPosition(position)).getType() == 1) { // 链接
					// Link entries pass the entry's url under the imageUrl key along with its
					// title.
					intent = new Intent(context,LunBoDetailActivity.class);
					intent.putExtra("imageUrl", imageIdList.get(getPosition(position)).getUrl());
					intent.putExtra("title", imageIdList.get(getPosition(position)).getTitle());
				}
				if (imageIdList.get(getPosition(position)).getType() == 2) { // 优惠券
					// Coupon and activity entries, types 2 and 3, send objectId together with the
					// areaId saved in preferences.
					intent = new Intent(context,YHQDetailActivity.class);
					intent.putExtra("couponId", imageIdList.get(getPosition(position)).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(context, "areaId"));
				}
				if (imageIdList.get(getPosition(position)).getType() == 3) { // 活动
					intent = new Intent(context,HuoDongActivity.class);
					intent.putExtra("activityId", imageIdList.get(getPosition(position)).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(context, "areaId"));
				}
				if (imageIdList.get(getPosition(position)).getType() == 4) { // 同城活动
					intent = new Intent(context,TCHDDetailActivity.class);
					// City-activity ids are appended to an empty string, so they travel as a
					// String, unlike the other objectId extras.
					intent.putExtra("cityActivityId", imageIdList.get(getPosition(position)).getObjectId()+"");
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ShoppSYLunBoAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}


}
