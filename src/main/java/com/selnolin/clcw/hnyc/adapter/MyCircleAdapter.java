/*
 * Binds a list of circle posts to list rows, one item_circle_lv view per post, with nickname,
 * text, time, a like line, a nested comment list and an image grid. getView reuses a ViewHolder
 * kept in the row's tag, then resets each widget and fills it from the post at that position. The
 * two scratch lists pingLunList and imageList are shared by every row and refilled on each bind,
 * so the click handlers read the post from list instead. Tapping a grid image opens
 * ImagePagerActivity at that image, tapping the row opens CircleDetailActivity, and confirming
 * delete calls back into the ICircleView given to setICircleView.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.CircleDetailActivity;
import com.selnolin.clcw.hnyc.activity.ICircleView;
import com.selnolin.clcw.hnyc.model.CircleM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class MyCircleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CircleM.Data> list = new ArrayList<>();
    /**
     * Scratch copy of the comments of the row being bound. It is cleared and refilled on every
     * getView call, so it only ever holds the last bound row.
     */
    private ArrayList<CircleM.Data.CommentList> pingLunList = new ArrayList<>();
    private ArrayList<CircleM.Data.ImageList> imageList;
    /**
     * One Intent shared by every row tap; its friendsCircleId extra is overwritten before each
     * start.
     */
    private Intent intent = new Intent();
    /**
     * Receives delete confirmations. It must be set through setICircleView before a user confirms
     * a delete, because onSure calls it directly.
     */
    private ICircleView mCircleView;

    public MyCircleAdapter(Context context, ArrayList<CircleM.Data> list) {
        super();
        this.context = context;
        this.list = list;
        imageList = new ArrayList<>();
    }

    public void setICircleView(ICircleView circleView){
        this.mCircleView = circleView;
    }

    /**
     * Returns the backing list itself, not a copy, so edits made through it change what getCount
     * and getView see.
     */
    public List<CircleM.Data> getDatas() {
        return this.list;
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
        // Ids are just positions, so an item's id changes when items before it are removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View converView, ViewGroup group) {
        ViewHolder holder = null;
        // A fresh view is inflated and searched with findViewById only once; a recycled view
        // brings its holder in the tag.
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
            holder.tv_delete = (TextView) converView.findViewById(R.id.tv_item_circle_pinglun);
            holder.ll_body = (LinearLayout) converView.findViewById(R.id.ll_item_circle_body);
            holder.tv_zanStr = (TextView) converView.findViewById(R.id.tv_item_circle_zanstr);
            holder.tv_more = (TextView) converView.findViewById(R.id.tv_item_circle_more);
            holder.line = converView.findViewById(R.id.lin_dig);
            holder.lv_pinglun = (MyListView) converView.findViewById(R.id.lv_item_circle_pinglun);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // These are reset on every bind because a recycled row may carry state from another post.
        // This adapter never shows the more and like widgets, and labels the action 删除 (delete).
        holder.tv_more.setVisibility(View.GONE);
        holder.tv_zan.setVisibility(View.GONE);
        holder.tv_delete.setText("删除");
        // Clear before addAll, or the comments and images of the previously bound row would pile
        // up in the shared lists.
        pingLunList.clear();
        imageList.clear();
        pingLunList.addAll(list.get(position).getCommentList());
        imageList.addAll(list.get(position).getImageList());

        String favStr = list.get(position).getFavStr();

        // The avatar URL is built from the stored HeadImage preference, not from the post, so
        // every row shows that same image.
        UniversalImageloader.showImage(HttpIp.ImageIP +
                PreferencesUtils.getString(context, "HeadImage"), holder.iv_photo, R.drawable.dl_img);
        holder.tv_name.setText(list.get(position).getMemNickName());
        holder.tv_content.setText(list.get(position).getContent());
        holder.tv_time.setText("时间 : " + list.get(position).getCreateTime());

        // The likes and comments body is hidden only when both are empty. The divider below is
        // shown only when both are present.
        if (TextUtils.isEmpty(favStr) && pingLunList.size() < 1) {
            holder.ll_body.setVisibility(View.GONE);
        } else {
            holder.ll_body.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(favStr) || pingLunList.size() <= 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(favStr)) {
            // Liker names are separated by 、 and the count is the number of parts. For example
            // "A、B、C" gives 3, so the text after the thumb icon reads A、B、C等3人觉得很赞.
            String[] favArr = favStr.split("\\、");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(setImageSpan());
            builder.append(list.get(position).getFavStr() + "等" + favArr.length + "人觉得很赞");
            holder.tv_zanStr.setText(builder);
            holder.tv_zanStr.setVisibility(View.VISIBLE);
        } else {
            holder.tv_zanStr.setVisibility(View.GONE);
        }

        if (pingLunList != null && pingLunList.size() > 0) {
            // A new comment adapter is built on each bind from the post's own comment list, not
            // from the shared scratch list.
            holder.lv_pinglun.setAdapter(new CirclePingLunAdapter(context,
                    list.get(position).getCommentList()));
            holder.lv_pinglun.setVisibility(View.VISIBLE);
        } else {
            holder.lv_pinglun.setVisibility(View.GONE);
        }

        if (imageList != null && imageList.size() > 0) {
            holder.mv_img.setVisibility(View.VISIBLE);
            holder.mv_img.setAdapter(new CircleImageAdapter(context, list.get(position)
                    .getImageList()));
            holder.mv_img
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int nposition, long id) {
                            // Re-reads the post at click time because the shared imageList may
                            // hold another row's images by then. Every image path gets the ImageIP
                            // prefix, and nposition picks the starting page.
                            List<String> photos = new ArrayList<>();
                            for (int i = 0; i < list.get(position).getImageList().size(); i++) {
                                photos.add(HttpIp.ImageIP + list.get(position).getImageList().get(i).getImage());
                            }
                            String[] urlArray;
                            urlArray = photos.toArray(new String[photos.size()]);
                            Intent intent = new Intent(context,
                                    ImagePagerActivity.class);
                            intent.putExtra("image_urls", urlArray);
                            intent.putExtra("image_index", nposition);
                            context.startActivity(intent);
                        }
                    });
        } else {
            holder.mv_img.setVisibility(View.GONE);
        }

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the dialog. Only onSure reports the row position to the view,
                // and onExit does nothing.
                new ShowAlertDialog3(context, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        mCircleView.updateDeleteCircle(position);
                    }

                    @Override
                    public void onExit() {
                    }
                }, "确定删除?", "").show();
            }
        });

        holder.ll_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, CircleDetailActivity.class);
                intent.putExtra("friendsCircleId",
                        list.get(position).getFriendsCircleId());
                context.startActivity(intent);
            }
        });

        return converView;
    }

    /**
     * 在点赞文字前面添加图片
     */
    private SpannableString setImageSpan() {
        // Two spaces: the image span replaces only the first character, and the second leaves a
        // gap before the like text.
        String text = "  ";
        SpannableString imgSpanText = new SpannableString(text);
        ImageSpan imgSpan = new ImageSpan(context, R.drawable.zan02,
                ImageSpan.ALIGN_BASELINE);
        imgSpanText.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return imgSpanText;
    }

    /**
     * Holds the child views of one row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll_circle;
        CircleImageView iv_photo;
        TextView tv_name;
        TextView tv_content;
        MyGridView mv_img;
        TextView tv_time;
        TextView tv_zan;
        TextView tv_delete;
        LinearLayout ll_body;
        TextView tv_zanStr;
        TextView tv_more;
        View line;
        MyListView lv_pinglun;
    }
}
