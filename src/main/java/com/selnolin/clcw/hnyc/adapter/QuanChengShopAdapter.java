/*
 * Binds QShopsM shops to item_quanchengshop_lv rows with name, main products, logo, an open label
 * and a badge image. Each row view is inflated once, keeps its holder in the tag, and has every
 * widget rebound from the shop at that position on each getView call.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.QShopsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class QuanChengShopAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QShopsM.Data> list = new ArrayList<>();

    public QuanChengShopAdapter(Context context, ArrayList<QShopsM.Data> list) {
        super();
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
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup group) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and searched; a recycled one gets its holder back from the
        // tag.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(
                    R.layout.item_quanchengshop_lv, null);
            holder.tv_title = (TextView) converView
                    .findViewById(R.id.tv_qcshop_title);
            holder.tv_self = (ImageView) converView.findViewById(R.id.iv_qcshop_self);
            holder.tv_audit = (ImageView) converView.findViewById(R.id.iv_qcshop_audit);
            holder.tv_content = (TextView) converView
                    .findViewById(R.id.tv_qcshop_content);
            holder.tv_open = (TextView) converView.findViewById(R.id.tv_qcshop_open);
            holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_qcshop_pic);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        holder.tv_title.setText(list.get(position).getName());
        holder.tv_content.setText("主营 : " + list.get(position).getMainProducts());

        // Flags are compared to 1, so any other value, including 0, hides the open label.
        if (list.get(position).getOpenStatus() == 1) {
            holder.tv_open.setVisibility(View.VISIBLE);
        } else {
            holder.tv_open.setVisibility(View.GONE);
        }

        // Self-run takes precedence. The audited badge is decided only when isSelfSupport is not
        // 1, so a self-run shop never reaches the audit check.
        if (list.get(position).getIsSelfSupport() == 1) {
            holder.tv_self.setImageResource(R.drawable.ico_self);
            holder.tv_self.setVisibility(View.VISIBLE);
        } else {
            holder.tv_self.setVisibility(View.GONE);
            if (list.get(position).getIsAudit() == 1) {
                holder.tv_audit.setImageResource(R.drawable.ico_renzheng);
                holder.tv_audit.setVisibility(View.VISIBLE);
            } else {
                holder.tv_audit.setVisibility(View.GONE);
            }
        }

        // The logo path is appended to ImageIP, with dianpu_moren passed as the default image.
        UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getLogoImage(),
                holder.iv_pic, R.drawable.dianpu_moren);

        return converView;
    }

    /**
     * Caches the child views of one row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_title;
        ImageView tv_self;
        ImageView tv_audit;
        TextView tv_content;
        TextView tv_open;
        ImageView iv_pic;
    }
}
