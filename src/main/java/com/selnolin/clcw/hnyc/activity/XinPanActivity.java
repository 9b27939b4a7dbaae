/*
 * Shows a paged, pull-to-refresh list of new property listings loaded from the server, with tabs
 * to sort by default, price or time, a keyword search, and a separate filter screen. Every change
 * of sort, search or filter goes through one path: the default-tab click resets the page to 1,
 * empties the shared list and calls getData. getData fetches on a background thread and reports
 * back through the Handler with codes 0, 1 or 2. On success, the Handler appends the page to the
 * list and advances currentPage. The adapter holds the same list object as the activity, so
 * clearing or appending to it followed by notifyDataSetChanged is enough to refresh the rows.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.XinPanM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新盘列表
 */

public class XinPanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Runs in BOTH mode, so a pull down reloads page 1 and a pull up loads the next page.
     */
    private PullToRefreshListView lv;
    private Intent intent;
    /**
     * Holds the last parsed response. The worker thread replaces it, and the Handler then reads
     * its data or msg.
     */
    private XinPanM xinPanM = new XinPanM();
    /**
     * Every loaded row in display order. MyAdapter keeps this same reference, so it is cleared and
     * appended to in place and never reassigned.
     */
    private ArrayList<XinPanM.Data> arrayList = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * The page to request next. It starts at 1 and goes up by one after each successful load, so
     * after the first page arrives it is 2.
     */
    protected int currentPage = 1;
    private CustomProgressDialog pd;

    /**
     * Query parameters sent with every request. The filter screen sets propertyType, priceArea and
     * status, the search button sets keyword, and the tabs set orderSort.
     */
    protected String keyword = "";
    protected int propertyType = 0;
    protected int orderSort = 0;
    private int priceArea = 0;
    private int status = -1;

    private TextView ll_moren, tv_price, tv_time, tv_shaixuan;
    private LinearLayout ll_price, ll_time;
    private EditText et_search;
    private Button btn_search;

    /**
     * Runs on the main thread and receives the result code posted by the getData worker: 0 for an
     * empty reply or an exception, 1 for status 1, 2 for any other status.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // pd is created only by showDialog, which runs when a request starts at page 1.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            switch (msg.what) {
                // Failure: ends the refresh animation and shows the shared error text. The page
                // number stays the same, so the next pull up asks for that page again.
                case 0:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    lv.onRefreshComplete();
                    Toast(XinPanActivity.this, Params.Error);
                    break;
                // currentPage is raised only here, after the rows are added, so a failed or
                // rejected page is requested again next time.
                case 1:
                    showData();
                    currentPage++;
                    break;

                // The server answered with a status other than 1, and its msg is shown as the
                // toast.
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                    }
                    Toast(XinPanActivity.this, xinPanM.getMsg());
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_xin_pan);
        changeMainTitle("新盘");

        initViews();
    }

    /**
     * Binds the header, sort tabs, search box and list, then fires the default tab, which triggers
     * the first load.
     */
    private void initViews() {
        tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
        tv_shaixuan.setVisibility(View.VISIBLE);
        ll_moren = (TextView) findViewById(R.id.rb_xinpan_moren);
        ll_price = (LinearLayout) findViewById(R.id.rb_xinpan_price);
        ll_time = (LinearLayout) findViewById(R.id.rb_xinpan_time);
        tv_price = (TextView) findViewById(R.id.tv_xinpan_price);
        tv_time = (TextView) findViewById(R.id.tv_xinpan_time);
        et_search = (EditText) findViewById(R.id.et_xinpan_search);
        btn_search = (Button) findViewById(R.id.btn_xinpan_search);

        lv = (PullToRefreshListView) findViewById(R.id.lv_xinpan);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // The first flag picks the top loading header for the pull-down label. The pull-up
                // handler passes the opposite pair to label the bottom footer.
                ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true,
                        false);
                startLables.setLastUpdatedLabel(label);

                // A pull down restarts from page 1 and empties the list before fetching, so the
                // reload replaces the old rows instead of adding to them.
                currentPage = 1;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false,
                        true);
                endLables.setLastUpdatedLabel(label);

                // A pull up keeps the rows and the page counter, so the request asks for
                // currentPage and the result is appended.
                getData();
            }

        });

        ll_moren.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        tv_shaixuan.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // Simulates a tap on the default tab so the first load goes through the same
        // reset-and-fetch path as a user tap.
        ll_moren.performClick();
    }

    /**
     * Sends the current query state as a GET request on a new thread. The outcome reaches the
     * Handler as message 0, 1 or 2, and the UI is not touched here.
     */
    private void getData() {
        // The loading dialog appears only for a fresh first page. Pull-up loads rely on the list's
        // own footer.
        if (currentPage == 1) {
            showDialog();
        }

        new Thread() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap();
                    // The area id is read from preferences on every request, so a change made
                    // elsewhere applies on the next fetch. The other values are read from the
                    // fields when the thread runs.
                    map.put("areaId", PreferencesUtils.getInt(XinPanActivity.this, "areaId"));
                    map.put("currentPage", currentPage);
                    map.put("orderSort", orderSort);
                    map.put("propertyType", propertyType);
                    map.put("priceArea", priceArea);
                    map.put("status", status);
                    map.put("keyword", keyword);

                    String jsonStr = NetUtils.sendByGet(HttpIp.XinPan, map);
                    // An empty or null reply counts the same as a network error.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Parsing replaces xinPanM before the message is posted, so the Handler
                        // sees the new response.
                        xinPanM = gson.fromJson(jsonStr, XinPanM.class);
                        if (xinPanM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or network exception is reported as code 0.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Appends the fetched page. The adapter is created on the first page; on later pages it is
     * notified, and the refresh animation is stopped.
     */
    private void showData() {
        arrayList.addAll(xinPanM.getData());
        // The empty view shows in place of the list when no rows have been loaded.
        lv.setEmptyView(findViewById(R.id.ll_xinpan_null));
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
            lv.onRefreshComplete();
        } else {
            myAdapter = new MyAdapter(this, arrayList);
            lv.setAdapter(myAdapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                intent = new Intent(XinPanActivity.this, LouPanDetailActivity.class);
                // The pull-to-refresh list counts its loading header as row 0, so adapter row 0
                // arrives as position 1 and is reduced by one here. For example, tapping the third
                // card gives position 3, which reads arrayList.get(2).
                intent.putExtra("buildingId", arrayList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The three tabs highlight themselves, clear the other two, set orderSort, reset to page 1,
     * empty the list and fetch. The search and filter actions change their parameters and then
     * reuse the default tab.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_xinpan_moren:
                ll_moren.setBackgroundResource(R.drawable.fenlei_line);
                ll_moren.setTextColor(getResources().getColor(R.color.main_blue));
                ll_price.setBackgroundResource(0);
                tv_price.setTextColor(Color.BLACK);
                ll_time.setBackgroundResource(0);
                tv_time.setTextColor(Color.BLACK);

                // The default tab sends orderSort 0, the price tab sends 2 and the time tab sends
                // 1.
                currentPage = 1;
                orderSort = 0;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                getData();
                break;

            case R.id.rb_xinpan_price:
                ll_moren.setBackgroundResource(0);
                ll_moren.setTextColor(Color.BLACK);
                ll_price.setBackgroundResource(R.drawable.fenlei_line);
                tv_price.setTextColor(getResources().getColor(R.color.main_blue));
                ll_time.setBackgroundResource(0);
                tv_time.setTextColor(Color.BLACK);

                currentPage = 1;
                orderSort = 2;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                getData();
                break;

            case R.id.rb_xinpan_time:
                ll_moren.setBackgroundResource(0);
                ll_moren.setTextColor(Color.BLACK);
                ll_price.setBackgroundResource(0);
                tv_price.setTextColor(Color.BLACK);
                ll_time.setBackgroundResource(R.drawable.fenlei_line);
                tv_time.setTextColor(getResources().getColor(R.color.main_blue));

                currentPage = 1;
                orderSort = 1;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                getData();
                break;

            case R.id.tv_title_shaixuan:
                intent = new Intent(XinPanActivity.this, QiuZuShaiXuanActivity.class);
                intent.putExtra("type", "新盘");
                // Request code 1 is what onActivityResult checks before applying the returned
                // filters.
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_xinpan_search:
                // Text that is only spaces passes the empty check but trims to "". For example, "
                // garden " becomes "garden".
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    keyword = "";
                } else {
                    keyword = et_search.getText().toString().trim();
                }

                // Searching switches back to the default sort and reloads from page 1 with the new
                // keyword.
                ll_moren.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new dialog each time, which cannot be dismissed by touching outside it.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 0 is RESULT_CANCELED, so backing out of the filter screen keeps the current
        // filters.
        if (resultCode == 0) {
            return;
        }

        if (requestCode == 1) {
            // Each extra falls back to -1 when the filter screen does not return it. "rent" goes
            // to priceArea and "apartment" goes to status.
            propertyType = intent.getIntExtra("propertyType", -1);
            priceArea = intent.getIntExtra("rent", -1);
            status = intent.getIntExtra("apartment", -1);

            // Applying filters clears any search keyword, then reloads page 1 in the default sort.
            et_search.setText("");
            keyword = "";

            ll_moren.performClick();
        }
    }

    /**
     * 数据适配器
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<XinPanM.Data> arrayList;

        public MyAdapter(Context context, ArrayList<XinPanM.Data> arrayList) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and looks up the child views only for a new row. A recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_xinpan_lv, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.iv_xinpan_pic);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_xinpan_title);
                holder.tv_top = (TextView) convertView.findViewById(R.id.tv_xinpan_top);
                holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_xinpan_icon);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_xinpan_price);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_xinpan_time);
                holder.tv_wuye = (TextView) convertView.findViewById(R.id.tv_xinpan_wuye);
                holder.tv_add = (TextView) convertView.findViewById(R.id.tv_xinpan_address);
                holder.tv_kafashang = (TextView) convertView.findViewById(R.id.tv_xinpan_kaifashang);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_xinpan_user);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_xinpan_num);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cover image path is appended to the image host, with a placeholder drawable.
            UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getCoverImage(), holder.pic, R.drawable.tupian);
            holder.tv_title.setText(arrayList.get(position).getName());
            holder.tv_add.setText("楼盘地址: " + arrayList.get(position).getAddress());

            // Sale status codes -1, 0, 1 and 2 map to the labels all, on sale, upcoming and sold
            // out.
            if (arrayList.get(position).getStatus() == -1) {
                holder.tv_icon.setText("全部");
            }
            if (arrayList.get(position).getStatus() == 0) {
                holder.tv_icon.setText("在售");
            }
            if (arrayList.get(position).getStatus() == 1) {
                holder.tv_icon.setText("待售");
            }
            if (arrayList.get(position).getStatus() == 2) {
                holder.tv_icon.setText("售罄");
            }

            holder.tv_kafashang.setText("开发商: " + arrayList.get(position).getDeveloper());
            holder.tv_price.setText(arrayList.get(position).getPrice());
            holder.tv_time.setText("开盘时间: " + arrayList.get(position).getOpenTime());

            // Both property type fields use the same codes 0 to 9. Any other value leaves an empty
            // string, which gives text such as "物业类型: 住宅, ".
            int propertyType = arrayList.get(position).getPropertyType1();
            int propertyType2 = arrayList.get(position).getPropertyType2();
            String propertyTypeStr = "", propertyTypeStr2 = "";
            if (propertyType == 0) {
                propertyTypeStr = "不限";
            }

            if (propertyType == 1) {
                propertyTypeStr = "住宅";
            }

            if (propertyType == 2) {
                propertyTypeStr = "公寓";
            }

            if (propertyType == 3) {
                propertyTypeStr = "平房";
            }

            if (propertyType == 4) {
                propertyTypeStr = "商铺/店面/摊位";
            }

            if (propertyType == 5) {
                propertyTypeStr = "写字楼";
            }

            if (propertyType == 6) {
                propertyTypeStr = "别墅";
            }

            if (propertyType == 7) {
                propertyTypeStr = "仓库";
            }

            if (propertyType == 8) {
                propertyTypeStr = "厂房";
            }

            if (propertyType == 9) {
                propertyTypeStr = "其他";
            }


            if (propertyType2 == 0) {
                propertyTypeStr2 = "不限";
            }

            if (propertyType2 == 1) {
                propertyTypeStr2 = "住宅";
            }

            if (propertyType2 == 2) {
                propertyTypeStr2 = "公寓";
            }

            if (propertyType2 == 3) {
                propertyTypeStr2 = "平房";
            }

            if (propertyType2 == 4) {
                propertyTypeStr2 = "商铺/店面/摊位";
            }

            if (propertyType2 == 5) {
                propertyTypeStr2 = "写字楼";
            }

            if (propertyType2 == 6) {
                propertyTypeStr2 = "别墅";
            }

            if (propertyType2 == 7) {
                propertyTypeStr2 = "仓库";
            }

            if (propertyType2 == 8) {
                propertyTypeStr2 = "厂房";
            }

            if (propertyType2 == 9) {
                propertyTypeStr2 = "其他";
            }

            holder.tv_wuye.setText("物业类型: " + propertyTypeStr + ", " + propertyTypeStr2);

            // Only listings with isTop equal to 1 show the top badge, which reads topTime followed
            // by 天. For example, 3 shows 3天. Other rows hide it, so a recycled view does not keep
            // an old badge.
            if (arrayList.get(position).getIsTop() == 1) {
                holder.tv_top.setText(arrayList.get(position).getTopTime() + "天");
                holder.tv_top.setVisibility(View.VISIBLE);
            } else {
                holder.tv_top.setVisibility(View.GONE);
            }

            holder.tv_num.setText(arrayList.get(position).getVisits());
            holder.tv_user.setText("发布人 : " + arrayList.get(position).getMemNickName());

            return convertView;
        }

        /**
         * Caches the child views of one inflated row so scrolling does not repeat findViewById.
         */
        class ViewHolder {
            ImageView pic;
            TextView tv_title;
            TextView tv_top;
            TextView tv_icon;
            TextView tv_price;
            TextView tv_time;
            TextView tv_wuye;
            TextView tv_add;
            TextView tv_kafashang;
            TextView tv_user;
            TextView tv_num;
        }
    }

}
