/*
 * Shows a paged list of product reviews, loading one page at a time from the server and appending
 * it to the list each time the user pulls to refresh. getData runs the GET request on a worker
 * thread, parses the JSON with Gson into commentsM, and posts a message code to the handler. The
 * handler runs on the main thread, closes the progress dialog, and on success calls showData and
 * advances currentPage. showData appends the new rows to arrayList, which is the same list object
 * the CommentsAdapter reads. Each row shows the reviewer, a five-star rating and up to three
 * photos, and tapping a photo opens a full-screen image pager.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ProductCommentsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class ProductCommentActivity extends BaseActivity {
    private PullToRefreshListView lv_comment;                       //列表
    private CustomProgressDialog pd;                                //加载条
    /**
     * Holds the most recent parsed response. The worker thread sets it before posting a message,
     * so the handler reads the response that matches that message.
     */
    private ProductCommentsM commentsM = new ProductCommentsM();    //返回数据实体类
    /**
     * Grows with each page that loads successfully and is never cleared. The adapter keeps this
     * same reference, so adding to it and then calling notifyDataSetChanged is enough to show the
     * new rows.
     */
    private ArrayList<ProductCommentsM.Data> arrayList = new ArrayList<>(); //放数据的集合
    private CommentsAdapter commentsAdapter;
    /**
     * The next page number to request. It starts at 1 and is advanced only in the handler's
     * success case, so a page that fails to load is requested again on the next pull.
     */
    protected int currentPage = 1;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app-wide manager before the layout is set.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_product_comment);
        changeMainTitle("评价列表");
        init();
        // Starts the first page load. init must run before this, because showData and the handler
        // use lv_comment.
        getData();
    }

    @Override
    public void init() {
        super.init();
        lv_comment = (PullToRefreshListView) findViewById(R.id.lv_product_comment);
    }

    /**
     * Shows a new progress dialog each time it is called. The request then runs off the main
     * thread, and every outcome is reported to the handler: 0 for an empty response or any
     * exception, 1 for status 1, and 2 for any other status.
     */
    private void getData() {
        showDialog();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // Each request carries three parameters: the stored area id, the page to
                    // fetch, and the product id passed in by the caller. If the product id extra
                    // is missing, -1 is sent.
                    map.put("areaId", PreferencesUtils.getInt(ProductCommentActivity.this, "areaId"));
                    map.put("currentPage", currentPage);
                    map.put("storeProductId", getIntent().getIntExtra("storeProductId", -1));
                    String jsonStr = NetUtils.sendByGet(HttpIp.pro_evaluate_list, map);
                    // An empty or null response body is handled the same way as a connection
                    // failure and is reported as code 0.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Malformed JSON throws here, falls into the catch block below and is
                        // reported as code 0. In that case commentsM keeps its previous value.
                        commentsM = gson.fromJson(jsonStr, ProductCommentsM.class);
                        if (commentsM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even when the request fails, a message is still posted, so the handler can
                    // close the progress dialog.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread only after status 1, and appends the page held in commentsM. On the
     * first success it creates the adapter. On later successes it refreshes the existing adapter
     * and ends the pull-to-refresh animation.
     */
    protected void showData() {
        arrayList.addAll(commentsM.getData());
        // The list shows tv_comment whenever arrayList is empty, for example when the first page
        // returns no reviews.
        lv_comment.setEmptyView(findViewById(R.id.tv_comment));
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
            lv_comment.onRefreshComplete();
        } else {
            commentsAdapter = new CommentsAdapter(ProductCommentActivity.this, arrayList);
            lv_comment.setAdapter(commentsAdapter);
        }
        // A new listener replaces the old one after every successful load, so each pull triggers
        // getData for the page that currentPage now points to.
        lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time, including date and time in abbreviated form, to show
                // as the last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                ILoadingLayout endLables = refreshView
                        .getLoadingLayoutProxy(false, true);
                endLables.setLastUpdatedLabel(label);
                getData();
            }
        });
    }

    /**
     * This handler is created when the field is initialized on the activity's main thread. Because
     * of that, handleMessage runs on the UI thread even though the messages are posted from the
     * worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code first closes the dialog that the matching getData call opened.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:// 服务器连接失败
                    // The adapter is null only before the first successful load. In that case
                    // there is no list to refresh and no refresh animation to end.
                    if (commentsAdapter != null) {
                        commentsAdapter.notifyDataSetChanged();
                        lv_comment.onRefreshComplete();
                    }
                    Toast(ProductCommentActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    // Incremented after the page is shown. For example, after the first success
                    // page 1 is in the list and the next pull asks for page 2.
                    currentPage++;
                    break;
                case 2:
                    if (commentsAdapter != null) {
                        commentsAdapter.notifyDataSetChanged();
                        lv_comment.onRefreshComplete();
                    }
                    // Shows the message the server returned with its non-1 status.
                    Toast(ProductCommentActivity.this, commentsM.getMsg());
                    break;
            }
        }
    };

    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    /**
     * Adapter over the list it is given, where each position is one review. Item ids are simply
     * the positions.
     */
    public class CommentsAdapter extends BaseAdapter {
        private ArrayList<ProductCommentsM.Data> arrayList;
        private Context context;

        public CommentsAdapter(Context context, ArrayList<ProductCommentsM.Data> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. A row is inflated and its child views are looked up only
         * when no recycled view is passed in. Every field is then reset for the current position,
         * because a recycled row still shows the previous review's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated without a parent, so it is not attached to the list here.
                // The ListView adds the returned view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_comments_lv, null);
                holder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_product_comment_photo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_product_comment_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_product_comment_time);
                holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star1);
                holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star2);
                holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star3);
                holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star4);
                holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star5);
                holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic1);
                holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic2);
                holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic3);
                holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_product_comment_huifu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The avatar path from the server is appended to the image host. dl_img is the
            // placeholder image used while loading.
            UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getMemHeadImage(), holder.iv_photo, R.drawable.dl_img);
            // When the nickname is null or empty, the username is shown instead.
            if (TextUtils.isEmpty(arrayList.get(position).getMemNickName())) {
                holder.tv_name.setText(arrayList.get(position).getMemUsername());
            } else {
                holder.tv_name.setText(arrayList.get(position).getMemNickName());
            }
            holder.tv_time.setText(arrayList.get(position).getCreateTime());
            // For an average of n from 0 to 5, the first n stars get star_01 and the rest get
            // star_02. For example, 3 gives three star_01 followed by two star_02. Any value
            // outside 0 to 5 matches no branch, so the star backgrounds stay as the recycled row
            // left them.
            if (arrayList.get(position).getAverageStar() == 0) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_02);
                holder.iv_star2.setBackgroundResource(R.drawable.star_02);
                holder.iv_star3.setBackgroundResource(R.drawable.star_02);
                holder.iv_star4.setBackgroundResource(R.drawable.star_02);
                holder.iv_star5.setBackgroundResource(R.drawable.star_02);
            }
            if (arrayList.get(position).getAverageStar() == 1) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_01);
                holder.iv_star2.setBackgroundResource(R.drawable.star_02);
                holder.iv_star3.setBackgroundResource(R.drawable.star_02);
                holder.iv_star4.setBackgroundResource(R.drawable.star_02);
                holder.iv_star5.setBackgroundResource(R.drawable.star_02);
            }
            if (arrayList.get(position).getAverageStar() == 2) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_01);
                holder.iv_star2.setBackgroundResource(R.drawable.star_01);
                holder.iv_star3.setBackgroundResource(R.drawable.star_02);
                holder.iv_star4.setBackgroundResource(R.drawable.star_02);
                holder.iv_star5.setBackgroundResource(R.drawable.star_02);
            }
            if (arrayList.get(position).getAverageStar() == 3) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_01);
                holder.iv_star2.setBackgroundResource(R.drawable.star_01);
                holder.iv_star3.setBackgroundResource(R.drawable.star_01);
                holder.iv_star4.setBackgroundResource(R.drawable.star_02);
                holder.iv_star5.setBackgroundResource(R.drawable.star_02);
            }
            if (arrayList.get(position).getAverageStar() == 4) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_01);
                holder.iv_star2.setBackgroundResource(R.drawable.star_01);
                holder.iv_star3.setBackgroundResource(R.drawable.star_01);
                holder.iv_star4.setBackgroundResource(R.drawable.star_01);
                holder.iv_star5.setBackgroundResource(R.drawable.star_02);
            }
            if (arrayList.get(position).getAverageStar() == 5) {
                holder.iv_star1.setBackgroundResource(R.drawable.star_01);
                holder.iv_star2.setBackgroundResource(R.drawable.star_01);
                holder.iv_star3.setBackgroundResource(R.drawable.star_01);
                holder.iv_star4.setBackgroundResource(R.drawable.star_01);
                holder.iv_star5.setBackgroundResource(R.drawable.star_01);
            }
            holder.tv_huifu.setText(arrayList.get(position).getContent());

            final String image1 = arrayList.get(position).getImage1();
            final String image2 = arrayList.get(position).getImage2();
            final String image3 = arrayList.get(position).getImage3();
            // Collects the full URLs of the photos that are present, in order. Empty photo slots
            // are hidden and left out of the list.
            final ArrayList<String> urlList = new ArrayList<>();
            if (TextUtils.isEmpty(image1)) {
                // Visibility is set in both branches because a recycled row may have been shown or
                // hidden for a different review.
                holder.iv_pic1.setVisibility(View.GONE);
            } else {
                holder.iv_pic1.setVisibility(View.VISIBLE);
                UniversalImageloader.showImage(HttpIp.ImageIP + image1, holder.iv_pic1);
                urlList.add(HttpIp.ImageIP+image1);
            }

            if (TextUtils.isEmpty(image2)) {
                holder.iv_pic2.setVisibility(View.GONE);
            } else {
                holder.iv_pic2.setVisibility(View.VISIBLE);
                UniversalImageloader.showImage(HttpIp.ImageIP + image2, holder.iv_pic2);
                urlList.add(HttpIp.ImageIP+image2);
            }

            if (TextUtils.isEmpty(image3)) {
                holder.iv_pic3.setVisibility(View.GONE);
            } else {
                holder.iv_pic3.setVisibility(View.VISIBLE);
                UniversalImageloader.showImage(HttpIp.ImageIP + image3, holder.iv_pic3);
                urlList.add(HttpIp.ImageIP+image3);
            }
            String[] urlArray = urlList.toArray(new String[urlList.size()]);
            // One intent is shared by all three photo views. Each click writes its own image_index
            // just before starting the pager, so the index from a previous click does not carry
            // over.
            final Intent intent = new Intent(ProductCommentActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urlArray);
            holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each photo view always sends the same fixed index: 0, 1 or 2, one per photo
                    // view.
                    intent.putExtra("image_index", 0);
                    ProductCommentActivity.this.startActivity(intent);
                }
            });
            holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("image_index", 1);
                    ProductCommentActivity.this.startActivity(intent);
                }
            });
            holder.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("image_index", 2);
                    ProductCommentActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views on the row's tag, so recycled rows skip repeated
         * findViewById calls.
         */
        class ViewHolder {
            CircleImageView iv_photo;
            TextView tv_name;
            TextView tv_time;
            ImageView iv_star1;
            ImageView iv_star2;
            ImageView iv_star3;
            ImageView iv_star4;
            ImageView iv_star5;
            ImageView iv_pic1;
            ImageView iv_pic2;
            ImageView iv_pic3;
            TextView tv_huifu;

        }
    }


}
