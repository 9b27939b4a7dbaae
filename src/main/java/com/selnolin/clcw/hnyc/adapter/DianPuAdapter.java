/*
 * Fills a grid with ShopM products, each cell showing an image, name and explanation, plus a
 * button that opens ProductDetailActivity for that product's id. Cells are recycled through a
 * ViewHolder stored as the view tag, so inflation and view lookup run only for new cells while
 * data binding runs on every call. Images go through one ImageLoader made per adapter, with
 * HttpIp.ImageIP prefixed to each stored image path.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.model.ShopM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.ImageLoader;

import java.util.ArrayList;

public class DianPuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopM.Data.ProductList> list;
	/**
	 * Created once in the constructor with the adapter's context and shared by every cell.
	 */
	private ImageLoader imageLoader;

	public DianPuAdapter(Context context,
			ArrayList<ShopM.Data.ProductList> list) {
		this.context = context;
		this.list = list;
		imageLoader=new ImageLoader(context);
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
	public View getView(final int position, View converView, ViewGroup group) {
		ViewHolder holder;
		// A null converView means no recycled cell is available, so the layout is inflated and its
		// child views are looked up once and cached in a new holder. Otherwise the holder comes
		// back from the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_dianpu_gv, null);
			holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_dianpu_pic);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_dianpu_name);
			holder.tv_detail = (TextView) converView.findViewById(R.id.tv_item_dianpu_detail);
			holder.btn_more = (Button) converView.findViewById(R.id.btn_item_dianpu_more);
			holder.llLayout = (LinearLayout) converView.findViewById(R.id.ll_item_dianpu);
			holder.horizontalLine = converView.findViewById(R.id.tv_item_dianpu_horizontalLine);
			holder.verticalLine = converView.findViewById(R.id.tv_item_dianpu_verticalLine);
			
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// A null or empty image path falls back to the dianpu_moren background instead of
		// requesting a URL. Otherwise the URL is the ImageIP prefix followed by the path.
		if(TextUtils.isEmpty(list.get(position).getImage())){
			holder.iv_pic.setBackgroundResource(R.drawable.dianpu_moren);
		}else{
			imageLoader.DisplayImage(HttpIp.ImageIP + list.get(position).getImage() , holder.iv_pic, false);
		}
		
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_detail.setText(list.get(position).getExplanation());
		
		// A new listener is attached on each bind, so a recycled button opens the product at its
		// current position. The id is read from the list only when the button is clicked.
		holder.btn_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productId", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return converView;
	}
	/**
	 * Holds the child views found once per inflated cell, so rebinding skips findViewById.
	 */
	class ViewHolder{
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_detail;
		Button btn_more;
		LinearLayout llLayout;
		View horizontalLine;
		View verticalLine;
	}
	
}
