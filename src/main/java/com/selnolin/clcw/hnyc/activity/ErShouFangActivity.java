/*
 * Shows a paged, sortable and filterable list of listings fetched from the server. Each load runs
 * getData on a worker thread, which sends an HTTP GET built from the current sort, filter, keyword
 * and page fields and parses the JSON reply with Gson. It then posts a result code to the
 * main-thread handler, which appends rows, advances the page counter or shows an error toast. The
 * sort tabs, the search button and the filter screen's result all reset to page 1 and reload; the
 * search and filter paths do this by clicking the default tab. Pulling down reloads from page 1,
 * and pulling up fetches the next page.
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
import com.selnolin.clcw.hnyc.model.ErShouFangM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ErShouFangActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView lv;
    private TextView ll_moren;
    private LinearLayout ll_price,ll_time;
    private Intent intent;
    private MyAdapter myAdapter;
    private TextView tv_price,tv_time;
    private Button btn_search;
    private EditText et_search;
    private CustomProgressDialog pd;
    /**
     * Holds the most recently parsed response: the worker thread writes it and the handler reads
     * it.
     */
    private ErShouFangM fangM = new ErShouFangM();
    /**
     * Accumulates rows across pages; the adapter is given this same list instance, so clearing or
     * appending here changes what the list shows after the next notifyDataSetChanged.
     */
    private ArrayList<ErShouFangM.Data> arrayList = new ArrayList<>();
    private TextView tv_shaixuan;
    private String title;
    /**
     * The next page to request: reset to 1 before a fresh load and incremented only after a
     * successful one, so a failed page is requested again on the next pull-up.
     */
    protected int currentPage = 1;
    /**
     * Sort code sent to the server: the default tab sets 0, the time tab 1 and the price tab 2.
     */
    protected int orderSort = 0;
    /**
     * The filter fields stay 0 until the filter screen returns; after that, any extra the screen
     * did not supply becomes -1.
     */
    protected int totalMoney = 0;
    protected int propertyType = 0;
    protected int apartment = 0;
    private int area = 0;
    protected String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这里需要对所有Activity关闭进行管理
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_er_shou_fang);
        title = getIntent().getStringExtra("title");
        changeMainTitle(title);
        initViews();
    }

    private void initViews() {
        tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
        tv_shaixuan.setVisibility(View.VISIBLE);
        ll_moren = (TextView) findViewById(R.id.rb_ershoufang_moren);
        ll_price = (LinearLayout) findViewById(R.id.rb_ershoufang_price);
        ll_time = (LinearLayout) findViewById(R.id.rb_ershoufang_time);
        tv_price = (TextView) findViewById(R.id.tv_ershoufang_price);
        tv_time = (TextView) findViewById(R.id.tv_ershoufang_time);
        et_search = (EditText) findViewById(R.id.et_ershoufang_search);
        btn_search = (Button) findViewById(R.id.btn_ershoufang_search);
        lv = (PullToRefreshListView) findViewById(R.id.lv_ershoufang);
        // 设置可以上拉或者下拉
        lv.setMode(PullToRefreshBase.Mode.BOTH);

        // 添加上拉和下拉事件：
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获得时间、
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 设置最后更新的时间
                ILoadingLayout startLables = refreshView
                        .getLoadingLayoutProxy(true, false);
                startLables.setLastUpdatedLabel(label);

                // A pull-down discards every loaded page and restarts at page 1; notifying before
                // the request makes the list go empty while it loads.
                currentPage = 1;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获得时间
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
                        false, true);
                endLables.setLastUpdatedLabel(label);
                // No reset here: currentPage already points one past the last loaded page, so the
                // new rows are appended after the existing ones.
                getData();

            }
        });
        btn_search.setOnClickListener(this);
        ll_moren.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        tv_shaixuan.setOnClickListener(this);

        // Clicking the default tab on purpose applies its styling, sets orderSort to 0 and makes
        // the first request.
        ll_moren.performClick();

    }

    /**
     * Shows a new progress dialog and then builds the query on a background thread. Every outcome
     * reaches the handler as one of three codes: 0 for an empty body, 1 for status 1, and 2 for
     * any other status or any exception.
     */
    private void getData() {
        showDialog();
       new Thread(){
           @Override
           public void run() {
               try {
                   HashMap<String, Object> map = new HashMap<>();
                   // The area id comes from shared preferences rather than from this screen's
                   // state.
                   map.put("areaId", PreferencesUtils.getInt(ErShouFangActivity.this,"areaId"));
                   map.put("currentPage", currentPage);
                   map.put("orderSort", orderSort);
                   map.put("propertyType", propertyType);
                   map.put("totalMoney", totalMoney);
                   map.put("apartment", apartment);
                   map.put("keyword", keyword);
                   map.put("area", area);
                   String jsonStr = NetUtils.sendByGet(HttpIp.ErShouFang, map);

                   // An empty or null reply is kept apart from a server error, so that the generic
                   // error text is shown instead of a server message.
                   if (TextUtils.isEmpty(jsonStr)) {
                       handler.sendEmptyMessage(0);
                   } else {
                       Log.i("-------", jsonStr.toString());
                       Gson gson = new Gson();
                       fangM = gson.fromJson(jsonStr,ErShouFangM.class);
                       // Only status 1 counts as success; any other status keeps the parsed model
                       // so its message can be shown.
                       if (fangM.getStatus() == 1) {
                           handler.sendEmptyMessage(1);
                       } else {
                           handler.sendEmptyMessage(2);
                       }
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   handler.sendEmptyMessage(2);
               }

           }
       }.start();

    }

    /**
     * Created during construction, so it runs on the main thread, which makes it safe for the
     * handler to touch views and the adapter here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog whatever the result code is, because each request opens one
            // through showDialog.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Failure paths still notify the adapter, so a list cleared before the request
                    // is redrawn empty. They also stop the pull indicator, which would otherwise
                    // keep spinning.
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    lv.onRefreshComplete();
                    Toast(ErShouFangActivity.this, Params.Error);
                    break;
                case 1:
                    // The page only advances after the rows are appended; for example, loading
                    // page 1 leaves currentPage at 2 for the next pull-up.
                    showData();
                    currentPage++;
                    break;
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    lv.onRefreshComplete();
                    // Shows the server's message from the parsed model rather than a fixed text.
                    Toast(ErShouFangActivity.this, fangM.getMsg());
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Appends the newly fetched page, creates the adapter on the first success and only notifies
     * after that, then ends the refresh animation.
     */
    private void showData() {
        arrayList.addAll(fangM.getData());
        // Registers the placeholder view, which the list shows in place of the rows whenever the
        // adapter reports zero rows.
        lv.setEmptyView(this.findViewById(R.id.ll_ershoufang_null));
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter = new MyAdapter(this, arrayList);
            lv.setAdapter(myAdapter);
        }
        lv.onRefreshComplete();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                intent = new Intent(ErShouFangActivity.this,ErShouFangDetailActivity.class);
                // The list position counts the header row that the pull-to-refresh list puts ahead
                // of the data, so position 1 maps to arrayList index 0. The item's id is passed to
                // the detail screen as "houseId".
                intent.putExtra("houseId", arrayList.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Each sort tab highlights itself, clears the other two, sets its sort code and reloads from
     * page 1 with an emptied list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_ershoufang_moren:
                ll_moren.setBackgroundResource(R.drawable.fenlei_line);
                ll_moren.setTextColor(getResources().getColor(R.color.main_blue));
                ll_price.setBackgroundResource(0);
                tv_price.setTextColor(Color.BLACK);
                ll_time.setBackgroundResource(0);
                tv_time.setTextColor(Color.BLACK);
                currentPage = 1;
                orderSort = 0;
                arrayList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                getData();
                break;
            case R.id.rb_ershoufang_price:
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
            case R.id.rb_ershoufang_time:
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
            case R.id.btn_ershoufang_search:
                // A blank box clears the keyword; otherwise the trimmed text is used, so spaces at
                // either end are never sent.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    keyword = "";
                } else {
                    keyword = et_search.getText().toString().trim();
                }

                // Routes the search through the default tab, so a search always restarts at page 1
                // with the default sort.
                ll_moren.performClick();
                break;
            case R.id.tv_title_shaixuan:
                // Opens the filter screen with request code 1, which onActivityResult matches to
                // read back the chosen filters.
                intent = new Intent(this,QiuZuShaiXuanActivity.class);
                intent.putExtra("type", "二手房");
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result code of 0, which is what the filter screen returns when it is left without
        // choosing, changes no filter.
        if(resultCode == 0){

        } else {
            switch(requestCode ){
                case 1:
                    // Missing extras default to -1, which is sent to the server as is, unlike the
                    // initial 0.
                    propertyType = intent.getIntExtra("propertyType", -1);
                    totalMoney = intent.getIntExtra("totalMoney", -1);
                    apartment = intent.getIntExtra("apartment", -1);
                    area = intent.getIntExtra("area", -1);
                    // Applying filters clears both the search box and the keyword, so filters and
                    // a previous search never combine.
                    et_search.setText("");
                    keyword = "";

                    // Reloads from page 1 with the default sort, using the new filters.
                    ll_moren.performClick();
                    break;
            }
        }
    }

    /**
     * Renders rows from the list reference given in the constructor, which is the activity's own
     * list, so the rows change along with the activity's list.
     */
    public class MyAdapter extends BaseAdapter{
        private Context context;
        ArrayList<ErShouFangM.Data> arrayList;
        public MyAdapter(Context context,ArrayList<ErShouFangM.Data> arrayList){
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
            // Uses the row position as its id because the rows carry no separate stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and looks up the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_zjshop_lv, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.iv_zjshop_pic);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_zjshop_title);
                holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_zjshop_icon);
                holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_zjshop_jiage);
                holder.tv_jiage1 = (TextView) convertView.findViewById(R.id.tv_zjshop_jiage1);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_zjshop_price);
                holder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_zjshop_huxing);
                // Hidden once at inflation, because this row layout is shared and the field is not
                // used for these items.
                holder.tv_huxing.setVisibility(View.GONE);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_zjshop_time);
                holder.tv_top = (TextView) convertView.findViewById(R.id.tv_zjshop_top);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_item_zjshop_user);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_item_zjshop_num);
                // 将holder绑定到convertView
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_jiage.setText("价格 : ");
            holder.tv_jiage1.setText("万元");
            // Builds the image URL from the image host prefix plus the item's path, with a
            // placeholder drawable while it loads or if it fails.
            UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImage(), holder.pic,R.drawable.tupian);
            holder.tv_title.setText(arrayList.get(position).getTitle());

            // Idtype 0 gets the personal badge and 1 gets the agency badge.
            if(arrayList.get(position).getIdtype()==0){
                holder.tv_icon.setText("个人");
                holder.tv_icon.setBackgroundResource(R.drawable.fabu_geren);
            }
            if(arrayList.get(position).getIdtype()==1){
                holder.tv_icon.setText("中介");
                holder.tv_icon.setBackgroundResource(R.drawable.zhongjie_ico);
            }
            holder.tv_price.setText(arrayList.get(position).getTotalMoney());
            holder.tv_time.setText("发布时间 : " + arrayList.get(position).getEditTime());
            // Both branches set the visibility because rows are recycled; without the else branch,
            // a pinned row's badge and day count would reappear on rows that are not pinned. The
            // badge shows the top time followed by a days suffix.
            if (arrayList.get(position).getIsTop()==1) {
                holder.tv_top.setText(arrayList.get(position).getTopTime()+"天");
                holder.tv_top.setVisibility(View.VISIBLE);
            } else {
                holder.tv_top.setVisibility(View.GONE);
            }
            holder.tv_user.setText("发布人 : " + arrayList.get(position).getMemNickName());
            holder.tv_num.setText(arrayList.get(position).getVisits());

            return convertView;

        }


        class ViewHolder {
            public TextView tv_num;
            public TextView tv_user;
            public TextView tv_huxing;
            ImageView pic;
            TextView tv_title, tv_jiage,tv_jiage1, tv_price, tv_time, tv_top,tv_icon;
        }
    }

    /**
     * Creates a fresh dialog for each request and stores it in pd, which the handler dismisses.
     * Touches outside the dialog do not cancel it.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

}
