/*
 * Shows a paged, sortable, searchable grid of products loaded from a server endpoint and filtered
 * by area, category and keyword. Each sort tab, the search button and a returned filter choice
 * reset to page 1, clear the shared list and call getData. getData runs the GET request on a
 * background thread and posts a result code to handler. On the main thread, handler dismisses the
 * progress dialog and then shows the page and advances currentPage, or shows a toast. showData
 * appends each page to the list that HotSellAdapter holds by reference, and sets up item clicks
 * and pull-up loading of the next page; the adapter draws each cell with its badges, prices and a
 * great-circle distance from the stored current location.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.HotSellM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HotSellActivity extends BaseActivity implements View.OnClickListener {

    private CustomProgressDialog pd;
    /**
     * Replaced by every parsed response on the worker thread; handler later reads its message when
     * the server status is not 1.
     */
    private HotSellM hotSellM = new HotSellM();
    /**
     * The same instance is handed to HotSellAdapter, so clear() in onClick and addAll() in
     * showData change what the grid shows once notifyDataSetChanged runs.
     */
    private ArrayList<HotSellM.Data> list = new ArrayList<HotSellM.Data>();
    /**
     * Next page to request, starting at 1; handler raises it only after a successful load, and
     * each sort tab sets it back to 1, which also makes getData show the progress dialog.
     */
    private int currentPage = 1;
    /**
     * Sent as orderSort: 0 for the default tab, 1 for newest, 2 for price, as set in onClick.
     */
    private int orderSort;
    private String category = "";  //分类ID
    private String titleString;
    private String keyword = "";   //搜索

    private TextView tv_title_shaixuan;
    private PullToRefreshGridView gv;
    private HotSellAdapter hotSellAdapter;
    private TextView tv_moren;  //默认
    private TextView tv_new;    //最新
    private LinearLayout ll_price; //价格
    private TextView tv_price;
    private ImageView iv_pshang, iv_pxia;
    private EditText et_search;
    private Button btn_search;

    private GridView mgv;

    private LinearLayout ll_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_hot_sell);
        // The launching intent may supply a title and category; when they are empty, showData and
        // onActivityResult fall back to the all-city title.
        titleString = getIntent().getStringExtra("title");
        category = getIntent().getStringExtra("category");
        initViews();
    }

    private void initViews() {
        ll_right = (LinearLayout) findViewById(R.id.title_right);
        // The right-hand title area is hidden and the filter entry tv_title_shaixuan is shown in
        // its place.
        ll_right.setVisibility(View.GONE);

        tv_title_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
        tv_title_shaixuan.setVisibility(View.VISIBLE);

        tv_moren = (TextView) findViewById(R.id.tv_hotsell_moren);
        tv_new = (TextView) findViewById(R.id.tv_hotsell_new);
        ll_price = (LinearLayout) findViewById(R.id.ll_hotsell_price);
        tv_price = (TextView) findViewById(R.id.tv_hotsell_price);
        iv_pshang = (ImageView) findViewById(R.id.iv_hotsell_pshang);
        iv_pxia = (ImageView) findViewById(R.id.iv_hotsell_pxia);
        et_search = (EditText) findViewById(R.id.et_hotsell_search);
        btn_search = (Button) findViewById(R.id.btn_hotsell_search);
        gv = (PullToRefreshGridView) findViewById(R.id.gv_hotsell);

        tv_moren.setOnClickListener(this);
        // tv_moren's listener is set on the line above, so this click runs onClick straight away,
        // clears the list and starts the first load with orderSort 0 and page 1 while the other
        // listeners are still being attached.
        tv_moren.performClick(); // 执行点击事件
        tv_new.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        tv_title_shaixuan.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * Builds a new dialog on every call and keeps it in pd, which handler dismisses whatever
     * result code arrives.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    /**
     * Only the first page shows the modal dialog; later pages are driven by the grid's pull-up
     * indicator instead.
     */
    private void getData() {
        if (currentPage == 1) {
            showDialog();
        }

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The worker thread reads currentPage, orderSort, category and keyword when it
                    // runs, so it sends the values set just before getData was called.
                    map.put("areaId", PreferencesUtils.getInt(HotSellActivity.this, "areaId"));
                    map.put("currentPage", currentPage);
                    map.put("orderSort", orderSort);
                    map.put("productCategoryId", category);
                    map.put("keyword", keyword);

                    // The response leads to one of three codes: 0 for an empty body or any
                    // exception, 1 when status is 1, and 2 for any other status, whose message
                    // handler shows.
                    String jsonStr = NetUtils.sendByGet(HttpIp.ReMai, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Written on the background thread; handler reads it only after the
                        // message posted below it arrives.
                        hotSellM = gson.fromJson(jsonStr, HotSellM.class);
                        if (hotSellM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 处理子线程数据
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // pd is created by the first getData call, which always runs with currentPage 1, so it
            // exists before any message can arrive.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // On failure the adapter is null only if the first page failed; otherwise the
                    // pull-up spinner is stopped so the user can try again.
                    if (hotSellAdapter != null) {
                        hotSellAdapter.notifyDataSetChanged();
                        gv.onRefreshComplete();
                    }
                    Toast(HotSellActivity.this, Params.Error);
                    break;

                case 1:
                    showData();
                    // Advanced after the page is shown, so loading page 1 sets it to 2 and the
                    // next pull-up asks for page 2.
                    currentPage++;
                    break;
                case 2:
                    if (hotSellAdapter != null) {
                        hotSellAdapter.notifyDataSetChanged();
                        gv.onRefreshComplete();
                    }
                    Toast(HotSellActivity.this, hotSellM.getMsg());
                    break;
            }
        }
    };

    private void showData() {
        // The title falls back to the all-city label only when none was given and the category is
        // "0" or empty.
        if (TextUtils.isEmpty(titleString) && (category.equals("0") || TextUtils.isEmpty(category))) {
            titleString = "全城商品";
        }
        changeMainTitle(titleString);

        // Appends the new page; for page 1 onClick has already cleared the list, so the grid holds
        // only the newly chosen sort.
        list.addAll(hotSellM.getData());

        // The placeholder layout is shown by the grid whenever the list is empty.
        gv.setEmptyView(findViewById(R.id.ll_hotsell_null));

        // The adapter is created once and reused; later loads only refresh it and end the pull-up
        // refresh.
        if (hotSellAdapter == null) {
            hotSellAdapter = new HotSellAdapter(this, list);
            gv.setAdapter(hotSellAdapter); // 设置数据适配器
        } else {
            hotSellAdapter.notifyDataSetChanged();
            gv.onRefreshComplete();
        }

        // Set again on every successful load, each time replacing the previous listener.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
                Intent intent = new Intent(HotSellActivity.this, ProductDetailActivity.class);
                // The grid position indexes the activity's list directly.
                intent.putExtra("productId", list.get(position).getId());
                intent.putExtra("areaId", PreferencesUtils.getInt(HotSellActivity.this, "areaId"));
                startActivity(intent);
            }
        });

        // Pull-up at the end only, so the user loads further pages and never re-fetches from the
        // top.
        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置gridview刷新的模式:上拉加载
        gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The current date and time become the "last updated" label on the footer.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // The (false, true) arguments select only the end (footer) loading layout, the one
                // used in PULL_FROM_END mode.
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
                endLables.setLastUpdatedLabel(label);
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the three sort tabs resets paging, sets orderSort, clears the list, highlights
        // itself, resets the other two tabs to white and black, then reloads.
        switch (v.getId()) {
            case R.id.tv_hotsell_moren: // 默认
                currentPage = 1;
                orderSort = 0;
                list.clear();

                tv_moren.setBackgroundResource(R.drawable.fenlei_line);
                tv_moren.setTextColor(getResources().getColor(R.color.main_blue));
                tv_new.setBackgroundColor(Color.WHITE);
                tv_new.setTextColor(Color.BLACK);
                ll_price.setBackgroundColor(Color.WHITE);
                tv_price.setTextColor(Color.BLACK);
                // All three tabs leave the up arrow showing and hide the down arrow.
                iv_pshang.setVisibility(View.VISIBLE);
                iv_pxia.setVisibility(View.GONE);

                getData();
                break;
            case R.id.tv_hotsell_new:// 最新
                currentPage = 1;
                orderSort = 1;
                list.clear();

                tv_moren.setBackgroundColor(Color.WHITE);
                tv_moren.setTextColor(Color.BLACK);
                tv_new.setBackgroundResource(R.drawable.fenlei_line);
                tv_new.setTextColor(getResources().getColor(R.color.main_blue));
                ll_price.setBackgroundColor(Color.WHITE);
                tv_price.setTextColor(Color.BLACK);
                iv_pshang.setVisibility(View.VISIBLE);
                iv_pxia.setVisibility(View.GONE);

                getData();
                break;
            case R.id.ll_hotsell_price:// 价格
                currentPage = 1;
                orderSort = 2;
                list.clear();

                tv_moren.setBackgroundColor(Color.WHITE);
                tv_moren.setTextColor(Color.BLACK);
                tv_new.setBackgroundColor(Color.WHITE);
                tv_new.setTextColor(Color.BLACK);
                ll_price.setBackgroundResource(R.drawable.fenlei_line);
                tv_price.setTextColor(getResources().getColor(R.color.main_blue));
                iv_pshang.setVisibility(View.VISIBLE);
                iv_pxia.setVisibility(View.GONE);

                getData();
                break;
            case R.id.btn_hotsell_search:// 搜索
                // Whitespace-only input also ends up as an empty keyword, because trim removes it.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    keyword = "";
                } else {
                    keyword = et_search.getText().toString().trim();
                }
                // Search goes through the default tab, so it always restarts at page 1 with
                // orderSort 0.
                tv_moren.performClick(); // 执行点击事件
                break;
            case R.id.tv_title_shaixuan: // 筛选
                Intent intent = new Intent(this, HotSellSelectActivity.class);
                // The filter screen gets the current title under the key "category".
                intent.putExtra("category", titleString);
                // Request code 1 is the code that onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled filter screen changes nothing.
        if (resultCode == 0) {
            return;
        }

        // The new category and title are used only when the filter screen returns result 1 for
        // request 1.
        if (requestCode == 1 && resultCode == 1) {
            category = data.getStringExtra("category");
            titleString = data.getStringExtra("categoryName");

            // Category "0" or an empty category means no filter, so the all-city title is used.
            if (category.equals("0") || TextUtils.isEmpty(category)) {
                titleString = "全城商品";
            }

            // The old keyword is cleared so it does not narrow the newly chosen category.
            et_search.setText("");
            keyword = "";

            // Reloads from page 1 with the default sort and the new category.
            tv_moren.performClick(); // 执行点击事件
        }
    }

    // 商品列表gridview的adapter
    public class HotSellAdapter extends BaseAdapter {
        /**
         * The empty list is replaced in the constructor, so the adapter holds the activity's own
         * list.
         */
        private ArrayList<HotSellM.Data> list = new ArrayList<HotSellM.Data>();
        private Context context;

        public HotSellAdapter(Context context, ArrayList<HotSellM.Data> list) {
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
            // Item ids are simply positions; the product id is read from the list when an item is
            // clicked.
            return postion;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View converView, ViewGroup group) {
            ViewHolder holder = null;
            // Cells are inflated once and their child views cached in a ViewHolder tag; recycled
            // cells reuse them and are refilled below.
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(context).inflate(R.layout.item_hotsell_gridview, null);
                holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_hotsell_pic);
                holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_hotsell_name);
                holder.iv_self = (ImageView) converView.findViewById(R.id.iv_item_hotsell_self);
                holder.iv_audit = (ImageView) converView.findViewById(R.id.iv_item_hotsell_Audit);
                holder.iv_toDoor = (ImageView) converView.findViewById(R.id.iv_item_hotsell_toDoor);
                holder.iv_soldOut = (ImageView) converView.findViewById(R.id.iv_item_hotsell_SoldOut);

                holder.tv_detail = (TextView) converView.findViewById(R.id.tv_item_hotsell_detail);
                holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_hotsell_price);
                holder.tv_jiazhi = (TextView) converView.findViewById(R.id.tv_item_hotsell_jiazhi);
                holder.tv_collection = (TextView) converView.findViewById(R.id.tv_item_hotsell_collection);
                holder.tv_distance = (TextView) converView.findViewById(R.id.tv_item_hotsell_distance);
                // 根据屏幕宽度控制图片的高
                int height = (int) (CommonUtil.getScreenWidth(context) / 3.5);
                // The picture's height is a fraction of the screen width: 1080 px / 3.5 gives 308
                // px, full width by 308 tall, and the sold-out overlay is a centred 308 × 308
                // square.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                holder.iv_pic.setLayoutParams(params);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(height, height, Gravity.CENTER);
                holder.iv_soldOut.setLayoutParams(params1);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            // The image URL is the image host plus the product's image path, with a shop
            // placeholder drawable passed alongside it.
            UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_pic, R.drawable.dianpu_moren);
            if (list.get(position).getIsSoldOut() == 1) {
                holder.iv_soldOut.setVisibility(View.VISIBLE);
            } else {
                holder.iv_soldOut.setVisibility(View.GONE);
            }
            // 是否是自营商品 1: 是 0: 否
            if (list.get(position).getIsSelfSupport() == 1) {
                // The audit badge is set only for items that are not self-supported, so the
                // self-support badge takes its place.
                holder.iv_self.setImageResource(R.drawable.ico_self);
                holder.iv_self.setVisibility(View.VISIBLE);
            } else {
                holder.iv_self.setVisibility(View.GONE);
                // 是否认证 1: 通过 0: 没有通过
                if (list.get(position).getIsAudit() == 1) {
                    holder.iv_audit.setImageResource(R.drawable.ico_renzheng);
                    holder.iv_audit.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_audit.setVisibility(View.GONE);
                }
            }

            // The to-door badge shows only when the flag is 1.
            if (list.get(position).getIsDoor() == 1) {
                holder.iv_toDoor.setVisibility(View.VISIBLE);
            } else {
                holder.iv_toDoor.setVisibility(View.GONE);
            }

            holder.tv_name.setText(list.get(position).getName());
            holder.tv_detail.setText(list.get(position).getExplanation());
            holder.tv_price.setText("￥" + list.get(position).getPrice());
            holder.tv_jiazhi.setText("原价 : " + list.get(position).getProductValue());
            // A strike-through marks the original price as crossed out next to the sale price.
            holder.tv_jiazhi.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_collection.setText("销量 : " + list.get(position).getSalesNum());

            // 计算距离
            LatLng mLatLng1;
            LatLng mLatLng2;
            // 已获取到当前定位且商品有坐标时才显示距离
            if (Params.LAT != 0.0 && Params.LNG != 0.0 && Params.LAT != Double.MIN_VALUE && Params.LNG != Double.MIN_VALUE
                    && !TextUtils.isEmpty(list.get(position).getGlat()) && !TextUtils.isEmpty(list.get(position).getGlng())
                    && !"null".equals(list.get(position).getGlat()) && !"null".equals(list.get(position).getGlng())) {
                // The stored strings are parsed as doubles and the result is rounded by
                // getDistance, giving text such as "3.46km".
                mLatLng1 = new LatLng(Params.LAT, Params.LNG);
                mLatLng2 = new LatLng(Double.parseDouble(list.get(position).getGlat()), Double.parseDouble(list.get(position).getGlng()));
                holder.tv_distance.setText(getDistance(mLatLng1, mLatLng2) + "km");
            } else {
                // With no location fix or no product coordinates, the distance reads "无".
                holder.tv_distance.setText("无");
            }
            // A new listener is attached each time the cell is bound, holding this position, so a
            // recycled cell opens the map for the product it shows now.
            holder.tv_distance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, MapActivity.class);
                    if (!TextUtils.isEmpty(list.get(position).getGlat())
                            && !TextUtils.isEmpty(list.get(position).getGlng())
                            && !list.get(position).getGlng().equals("null")
                            && !list.get(position).getGlat().equals("null")) {
                        intent.putExtra("lat", list.get(position).getGlat());
                        intent.putExtra("lng", list.get(position).getGlng());
                        intent.putExtra("comeFrom", "查看");
                        startActivity(intent);
                    } else {
                        Toast(context, "没有找到该地址");
                    }

                }
            });
            return converView;
        }

        // 计算距离
        private double getDistance(LatLng mLatLng1, LatLng mLatLng2) {
            // Degrees are converted to radians for Math's trigonometric functions.
            double radLat1 = Math.PI / 180 * mLatLng1.latitude;
            double radLng1 = Math.PI / 180 * mLatLng1.longitude;
            double radLat2 = Math.PI / 180 * mLatLng2.latitude;
            double radLng2 = Math.PI / 180 * mLatLng2.longitude;
            // 地球半径
            double r = 6371;
            // 两点间距离 km，如果想要米的话，结果*1000就可以了
            double distance = (r * Math.acos(Math.min(1.0, Math.sin(radLat1)
                    * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2)
                    * Math.cos(radLng2 - radLng1))));

            // The distance uses the spherical law of cosines, R·acos(sin φ1·sin φ2 + cos φ1·cos
            // φ2·cos Δλ), and Math.min keeps rounding above 1 from making acos return NaN; for two
            // equator points 1° of longitude apart, 6371 × π/180 ≈ 111.1949, rounded half-up to
            // 111.19.
            BigDecimal bd = new BigDecimal(distance);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

            return bd.doubleValue();
        }

        /**
         * Holds the child views found at inflation so recycled cells skip findViewById.
         */
        class ViewHolder {
            ImageView iv_pic, iv_self, iv_audit, iv_toDoor, iv_soldOut;
            TextView tv_name, tv_detail, tv_price, tv_jiazhi, tv_collection, tv_distance;
        }
    }
}
