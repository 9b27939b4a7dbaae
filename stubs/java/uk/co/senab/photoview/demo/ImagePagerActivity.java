// Stand-in for PhotoView's demo ImagePagerActivity: pages through the images its intent names, loaded with Universal Image Loader.
package uk.co.senab.photoview.demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Extras: "image_urls" (String[]) and "image_index" (int, the page shown first). */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		final String[] images = urls == null ? new String[0] : urls;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		final TextView indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A plain ImageView, so pages don't pinch-zoom as PhotoView's do.
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(image);
				ImageLoader.getInstance().displayImage(images[position], image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + images.length);
			}
		});
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		pager.setCurrentItem(index);
		indicator.setText(images.length == 0 ? "" : (pager.getCurrentItem() + 1) + "/" + images.length);
	}
}
