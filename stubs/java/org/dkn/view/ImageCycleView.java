// Stand-in for ImageCycleView (org.dkn.view): a banner of images in a ViewPager with indicator dots, built in code.
package org.dkn.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Pages map one-to-one to the images loaded (no wrap-around); the stand-in never cycles by itself. */
public class ImageCycleView extends FrameLayout {
	private final ViewPager viewPager;
	private final LinearLayout indication;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private int focusRes;
	private int unFocusRes;
	private float ratio = 1f;

	public enum IndicationStyle {
		IMAGE
	}

	public static class ImageInfo {
		public Object image;
		public String text;
		public Object value;

		public ImageInfo(Object image, String text, Object value) {
			this.image = image;
			this.text = text;
			this.value = value;
		}
	}

	public interface LoadImageCallBack {
		ImageView loadAndDisplay(ImageInfo imageInfo);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indication = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dp(10);
		addView(indication, params);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndication(position);
			}
		});
	}

	public void setAutoCycle(boolean autoCycle) {
	}

	/** Dots show the focus drawable for the current page and the unFocus one for the others, sized 8dp times ratio. */
	public void setIndicationStyle(IndicationStyle style, int focus, int unFocus, float ratio) {
		this.focusRes = focus;
		this.unFocusRes = unFocus;
		this.ratio = ratio;
	}

	public ViewPager getImageCycleViewPager() {
		return viewPager;
	}

	public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
		pages.clear();
		indication.removeAllViews();
		int size = dp(8 * ratio);
		for (ImageInfo info : list) {
			pages.add(callBack.loadAndDisplay(info));
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = params.rightMargin = size / 2;
			indication.addView(dot, params);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setIndication(viewPager.getCurrentItem());
	}

	public void setIndication(int index) {
		for (int i = 0; i < indication.getChildCount(); i++) {
			int res = i == index ? focusRes : unFocusRes;
			if (res != 0) {
				indication.getChildAt(i).setBackgroundResource(res);
			}
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
