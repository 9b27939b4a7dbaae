/*
 * Binds a list of circle posts to list rows. For each post, `getView` fills the avatar, nickname,
 * content and time, and works out from the like string and comment list whether the bottom area,
 * the divider, the like summary and the nested comment list are shown. The image grid opens
 * `ImagePagerActivity` at the tapped index. Like and comment taps need the "login" preference to
 * equal 1, otherwise they open `LoginActivity`; when logged in they call the `ICircleView`
 * installed by `setICircleView` with the row position. Tapping the row or the more link starts
 * `CircleDetailActivity` for result with request code 2.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.CircleDetailActivity;
import com.selnolin.clcw.hnyc.activity.ICircleView;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.model.CircleM.Data;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class CircleAdapter extends BaseAdapter {

    private Context context;
    private Intent intent;
    /**
     * Holds the caller's list itself, so changes made through `getDatas` show once the caller
     * notifies the adapter.
     */
    private ArrayList<Data> list = new ArrayList<>();
    /**
     * Scratch lists that are cleared and refilled on every `getView` call; they are only used for
     * the size checks within that call.
     */
    private ArrayList<Data.ImageList> imageList = new ArrayList<>();
    private ArrayList<Data.CommentList> pingLunList = new ArrayList<>();
    private ICircleView mCircleView;
    /**
     * Time of the last accepted like tap, shared by all rows. For example, taps at 5000 ms and
     * 5600 ms: the second is ignored; a third at 6100 ms is accepted.
     */
    private long mLasttime = 0;

    public CircleAdapter(Context context, ArrayList<Data> list) {
        this.context = context;
        this.list = list;
        // One Intent is reused for every click: `setClass` changes its target each time, and
        // `putExtra` overwrites `friendsCircleId`.
        intent = new Intent(context, LoginActivity.class);
    }

    public void setICircleView(ICircleView view) {
        mCircleView = view;
    }

    public List<Data> getDatas() {
        return list;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View converView, ViewGroup group) {
        ViewHolder holder;
        // A new row inflates its views once and stores them in the tag; recycled rows reuse the
        // stored holder.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_circle_lv, null);
            holder.ll_circle = (LinearLayout) converView.findViewById(R.id.ll_item_circle);
            holder.iv_photo = (CircleImageView) converView.findViewById(R.id.iv_item_circle_photo);
            holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_circle_title);
            holder.tv_content = (TextView) converView.findViewById(R.id.tv_item_circle_content);
            holder.mv_img = (MyGridView) converView.findViewById(R.id.mv_item_circle);
            holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_circle_time);
            holder.tv_zan = (TextView) converView.findViewById(R.id.tv_item_circle_zan);
            holder.tv_pinglun = (TextView) converView.findViewById(R.id.tv_item_circle_pinglun);
            holder.ll_body = (LinearLayout) converView.findViewById(R.id.ll_item_circle_body);
            holder.tv_zanStr = (TextView) converView.findViewById(R.id.tv_item_circle_zanstr);
            holder.tv_more = (TextView) converView.findViewById(R.id.tv_item_circle_more);
            holder.line = converView.findViewById(R.id.lin_dig);
            holder.lv_pinglun = (MyListView) converView.findViewById(R.id.lv_item_circle_pinglun);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // 评论列表 & 图片集合
        pingLunList.clear();
        imageList.clear();
        // `ArrayList.addAll` throws on null, so each post must supply non-null comment and image
        // lists.
        pingLunList.addAll(list.get(position).getCommentList());
        imageList.addAll(list.get(position).getImageList());

        String favStr = list.get(position).getFavStr();
        // An `isFavor` value of 1 means the current user already liked the post.
        int isFavor = list.get(position).getIsFavor();

        UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getMemHeadImage(), holder.iv_photo, R.drawable.dl_img);
        holder.tv_name.setText(list.get(position).getMemNickName());
        holder.tv_content.setText(list.get(position).getContent());
        holder.tv_time.setText("时间 : " + list.get(position).getCreateTime());

        // 动态底部点赞/评论区域
        if (TextUtils.isEmpty(favStr) && pingLunList.size() < 1) {
            // 如果没有点赞和评论，整个区域隐藏
            holder.ll_body.setVisibility(View.GONE);
        } else {
            // 有点赞或有评论，整个区域可见
            holder.ll_body.setVisibility(View.VISIBLE);
        }

        // 动态是否显示分割线
        if (TextUtils.isEmpty(favStr) || pingLunList.size() < 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // 是否显示查看详情
        if (list.get(position).getIsMore() == 1) {
            holder.tv_more.setVisibility(View.VISIBLE);
        } else {
            holder.tv_more.setVisibility(View.GONE);
        }

        // 动态是否点赞
        if (isFavor == 1) {
            holder.tv_zan.setText("已赞");
        } else {
            holder.tv_zan.setText("赞");
        }

        // 设置点赞的图片
        if (!TextUtils.isEmpty(favStr)) {
            // The like count is the number of names split on the enumeration comma. For example,
            // "A、B、C" gives 3, and the text reads "A、B、C等3人觉得很赞" after a leading like icon.
            String[] favArr = favStr.split("\\、");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(setImageSpan());
            builder.append(favStr + "等" + favArr.length + "人觉得很赞");
            holder.tv_zanStr.setText(builder);
            holder.tv_zanStr.setVisibility(View.VISIBLE);
        } else {
            holder.tv_zanStr.setVisibility(View.GONE);
        }

        if (pingLunList != null && pingLunList.size() > 0) {
            // Each bind builds a fresh comment adapter over the post's own comment list.
            holder.lv_pinglun.setAdapter(new CirclePingLunAdapter(context, list.get(position).getCommentList()));
            holder.lv_pinglun.setVisibility(View.VISIBLE);
        } else {
            holder.lv_pinglun.setVisibility(View.GONE);
        }

        if (imageList != null && imageList.size() > 0) {
            holder.mv_img.setVisibility(View.VISIBLE);
            holder.mv_img.setAdapter(new CircleImageAdapter(context, list.get(position).getImageList()));
            // Every bind replaces the listener, capturing this row's position. On a tap it builds
            // full URLs by prefixing `HttpIp.ImageIP` to each image path and passes the tapped
            // grid index.
            holder.mv_img.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int nposition,
                                        long id) {
                    List<String> photos = new ArrayList<>();
                    for (int i = 0; i < list.get(position).getImageList().size(); i++) {
                        photos.add(HttpIp.ImageIP + list.get(position).getImageList().get(i).getImage());
                    }
                    String[] urlArray = (String[]) photos.toArray(new String[photos.size()]);
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urlArray);
                    intent.putExtra("image_index", nposition);
                    context.startActivity(intent);

                }
            });
        } else {
            holder.mv_img.setVisibility(View.GONE);
        }

        // The final copy lets the listener read the label at click time, not at bind time.
        final TextView tv_zan = holder.tv_zan;
        holder.tv_zan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferencesUtils.getInt(context, "login") != 1) {
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Taps less than 1000 ms after the last accepted one are dropped before
                    // `mLasttime` is updated.
                    if (System.currentTimeMillis() - mLasttime < 1000) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    // The action follows the displayed label: "赞" adds a like, and any other label
                    // removes it.
                    if ("赞".equals(tv_zan.getText().toString())) {
                        mCircleView.updateAddZan(position);
                    } else {
                        mCircleView.updateDeleteZan(position);
                    }
                }
            }
        });

        holder.tv_pinglun.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferencesUtils.getInt(context, "login") != 1) {
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    mCircleView.updateEditTextBodyVisible(context, 0, position);
                }
            }
        });

        holder.tv_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(context, CircleDetailActivity.class);
                intent.putExtra("friendsCircleId", list.get(position).getFriendsCircleId());
                // Started from the Fragment, the result comes back to the fragment's
                // `onActivityResult`. Otherwise `context` must be an Activity, or the cast throws.
                if (mCircleView instanceof Fragment) {
                    ((Fragment) mCircleView).startActivityForResult(intent, 2);
                } else {
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            }
        });
        holder.ll_circle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(context, CircleDetailActivity.class);
                intent.putExtra("friendsCircleId", list.get(position).getFriendsCircleId());
                if (mCircleView instanceof Fragment) {
                    ((Fragment) mCircleView).startActivityForResult(intent, 2);
                } else {
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            }
        });
        return converView;
    }

    class ViewHolder {
        CircleImageView iv_photo;
        TextView tv_name;
        TextView tv_content;
        MyGridView mv_img;
        TextView tv_time;
        TextView tv_zan;
        TextView tv_pinglun;
        LinearLayout ll_body;
        TextView tv_zanStr;
        MyListView lv_pinglun;
        TextView tv_more;
        LinearLayout ll_circle;
        View line;
    }

    /**
     * The string holds two spaces. The image covers only index 0, so the second space separates
     * the icon from the names.
     */
    private SpannableString setImageSpan() {
        String text = "  ";
        SpannableString imgSpanText = new SpannableString(text);
        imgSpanText.setSpan(new ImageSpan(context, R.drawable.zan02, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return imgSpanText;
    }

}
