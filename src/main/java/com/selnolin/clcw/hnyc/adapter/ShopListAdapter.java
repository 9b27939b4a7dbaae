/*
 * Binds ShopListM stores to item_shoplist_lv rows that show logo, name, freight, an optional
 * freight note, distance, a badge, an open label and up to three product names. getView inflates
 * each row once and keeps a ViewHolder in the tag. Because rows are recycled, each call sets both
 * the text and the visibility of every conditional widget.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShopListM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter {
    /**
     * Not copied; the adapter reads this list directly, so it must be non-null before getCount is
     * called.
     */
    private ArrayList<ShopListM.Data> list;
    private Context context;

    public ShopListAdapter(Context context, ArrayList<ShopListM.Data> list) {
        super();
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
        ViewHolder holder = null;
        // A recycled view already carries its holder in the tag. Only a fresh view is inflated and
        // searched with findViewById.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(
                    R.layout.item_shoplist_lv, null);
            holder.iv_pic = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist);
            holder.iv_tag = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_tag);
            holder.iv_star1 = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_star1);
            holder.iv_star2 = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_star2);
            holder.iv_star3 = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_star3);
            holder.iv_star4 = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_star4);
            holder.iv_star5 = (ImageView) converView
                    .findViewById(R.id.iv_item_shoplist_star5);
            holder.tv_title = (TextView) converView
                    .findViewById(R.id.tv_item_shoplist_title);
            holder.tv_yunfei = (TextView) converView
                    .findViewById(R.id.tv_item_shoplist_yunfei);
            holder.tv_yunfei1 = (TextView) converView
                    .findViewById(R.id.tv_item_shoplist_yunfei1);
            holder.tv_food1 = (TextView) converView
                    .findViewById(R.id.iv_item_shoplist_food1);
            holder.tv_food2 = (TextView) converView
                    .findViewById(R.id.iv_item_shoplist_food2);
            holder.tv_food3 = (TextView) converView
                    .findViewById(R.id.iv_item_shoplist_food3);
            holder.tv_more = (TextView) converView
                    .findViewById(R.id.iv_item_shoplist_more);
            holder.tv_open = (TextView) converView.findViewById(R.id.tv_shoplist_open);
            holder.tv_distance = (TextView) converView
                    .findViewById(R.id.iv_item_shoplist_distance);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // The logo path is appended to ImageIP, with dianpubg passed as the default image.
        UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getLogoImage(), holder.iv_pic, R.drawable.dianpubg);
        if (list.get(position).getOpenStatus() == 1) {
            holder.tv_open.setVisibility(View.VISIBLE);
        } else {
            holder.tv_open.setVisibility(View.GONE);
        }
        // Audited wins over self-run, so a shop with both flags at 1 shows the audit badge. With
        // neither flag, the badge is INVISIBLE rather than GONE, so it still takes up its space.
        if (list.get(position).getIsAudit() == 1) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ico_renzheng);
        } else if (list.get(position).getIsSelfSupport() == 1) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ico_self);
        } else {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }
        holder.tv_title.setText(list.get(position).getStoreName());
        // Freight is shown after a yen sign; a freight of 5 gives " ￥5".
        holder.tv_yunfei.setText(" ￥" + list.get(position).getFreight());
        // The freight note is hidden when it is null or empty, and its text is set only when it
        // will be shown.
        if (TextUtils.isEmpty(list.get(position).getFreightExplain())) {
            holder.tv_yunfei1.setVisibility(View.GONE);
        } else {
            holder.tv_yunfei1.setText(list.get(position).getFreightExplain());
            holder.tv_yunfei1.setVisibility(View.VISIBLE);
        }
        // A missing distance shows 无 (none). Otherwise the value gets a km suffix, so 1.2 gives 距离
        // : 1.2km.
        if (TextUtils.isEmpty(list.get(position).getDistance())) {
            holder.tv_distance.setText("距离 : 无");
        } else {
            holder.tv_distance.setText("距离 : " + list.get(position).getDistance() + "km");
        }

        // Shows the first three product names, and the more label appears only with at least three
        // products; five products show the first three plus more. getProductList must not return
        // null here.
        if (list.get(position).getProductList().size() >= 3) {
            holder.tv_food1.setText(list.get(position).getProductList()
                    .get(0).getName());
            holder.tv_food2.setText(list.get(position).getProductList()
                    .get(1).getName());
            holder.tv_food3.setText(list.get(position).getProductList()
                    .get(2).getName());
            holder.tv_more.setVisibility(View.VISIBLE);
            holder.tv_food1.setVisibility(View.VISIBLE);
            holder.tv_food2.setVisibility(View.VISIBLE);
            holder.tv_food3.setVisibility(View.VISIBLE);
        } else if (list.get(position).getProductList().size() == 2) {
            holder.tv_food1.setText(list.get(position).getProductList()
                    .get(0).getName());
            holder.tv_food2.setText(list.get(position).getProductList()
                    .get(1).getName());
            holder.tv_more.setVisibility(View.GONE);
            holder.tv_food1.setVisibility(View.VISIBLE);
            holder.tv_food2.setVisibility(View.VISIBLE);
            holder.tv_food3.setVisibility(View.GONE);
        } else if (list.get(position).getProductList().size() == 1) {
            holder.tv_food1.setText(list.get(position).getProductList()
                    .get(0).getName());
            holder.tv_food1.setVisibility(View.VISIBLE);
            holder.tv_food2.setVisibility(View.GONE);
            holder.tv_food3.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        } else {
            holder.tv_food1.setVisibility(View.INVISIBLE);
            holder.tv_food2.setVisibility(View.GONE);
            holder.tv_food3.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        }
        return converView;
    }

    /**
     * Caches every child view of a row, including the five star images, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_tag;
        ImageView iv_star1;
        ImageView iv_star2;
        ImageView iv_star3;
        ImageView iv_star4;
        ImageView iv_star5;
        TextView tv_title;
        TextView tv_yunfei;
        TextView tv_yunfei1;
        TextView tv_food1;
        TextView tv_food2;
        TextView tv_food3;
        TextView tv_more;
        TextView tv_open;
        TextView tv_distance;
    }
}
