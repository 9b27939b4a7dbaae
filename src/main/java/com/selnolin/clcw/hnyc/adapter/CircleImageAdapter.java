/*
 * Binds a list of image entries to item views that each show one picture, loaded from
 * HttpIp.ImageIP plus the entry's image path. Each row view is inflated once and reused through a
 * ViewHolder kept in its tag.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.CircleM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class CircleImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CircleM.Data.ImageList> list;

	public CircleImageAdapter(Context context, ArrayList<CircleM.Data.ImageList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count follows the list given to the constructor.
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
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a new view only when there is none to recycle.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_circle_image_gv, null);
			holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_circle_item_img);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Builds the URL by joining the ImageIP prefix with the entry's path; drawable dianpubg is
		// the third argument passed to the loader.
		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_pic, R.drawable.dianpubg);
		return converView;
	}

	class ViewHolder {
		ImageView iv_pic;
	}
}
