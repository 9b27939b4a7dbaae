/*
 * Shows the coupons of the member whose id is stored in preferences, as either an unused or an
 * expired list chosen by two radio buttons. Checking a button sets `state`, clears the shared list
 * and starts a worker thread that fetches JSON by GET and parses it with Gson. The thread posts
 * code 0, 1 or 2 to `handler`, which closes the progress dialog and then either fills the list or
 * shows a toast. When opened with `comeFrom` equal to "确认订单", tapping a usable coupon returns its
 * id, amount and title as the activity result.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.YHQM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class YouHuiQuanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton rb_yhq_unuse, rb_yhq_outdate;// 未使用,已过期
    private ListView lv_yhq;

    /**
     * Replaced by each parse on the worker thread and then read by the handler on the UI thread,
     * so the handler always sees the most recent response.
     */
    private YHQM yhqM = new YHQM();
    /**
     * The same instance is handed to `MyAdapter`, so clearing or appending here changes the rows
     * once the adapter is notified.
     */
    private ArrayList<YHQM.Data> yhqList = new ArrayList<YHQM.Data>();
    private MyAdapter myAdapter;

    /**
     * Read by the worker thread to pick the URL, by the adapter to style rows and by the item
     * click listener to reject expired coupons.
     */
    private int state;// 优惠券状态,1未使用,2已过期
    private String jsonStr;
    private CustomProgressDialog pd;
    /**
     * One intent is reused for the result extras; `finish()` follows `setResult`, so it is filled
     * at most once per selection.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_you_hui_quan);
        changeMainTitle("我的优惠券");
        init();
    }

    public void init() {
        super.init();
        rb_yhq_unuse = (RadioButton) findViewById(R.id.rb_yhq_unuse);
        rb_yhq_outdate = (RadioButton) findViewById(R.id.rb_yhq_outdate);
        lv_yhq = (ListView) findViewById(R.id.lv_yhq);
        lv_yhq.setEmptyView((LinearLayout) findViewById(R.id.ll_yhq_null));

        rb_yhq_unuse.setOnCheckedChangeListener(this);
        rb_yhq_outdate.setOnCheckedChangeListener(this);

        // Clicking the unused button checks it and fires `onCheckedChanged`, which loads the first
        // list without a separate call.
        rb_yhq_unuse.performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischecked) {
        // Both the unchecked and the newly checked button report here, so only the checked one
        // triggers a fetch; switching tabs loads once.
        if (ischecked) {
            switch (view.getId()) {
                case R.id.rb_yhq_unuse:
                    state = 1;
                    // `showData` appends to this list, so clearing before the fetch stops the
                    // other tab's coupons from mixing in.
                    yhqList.clear();
                    getData();
                    break;
                case R.id.rb_yhq_outdate:
                    state = 2;
                    yhqList.clear();
                    getData();
                    break;
            }
        }
    }

    private void getData() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(YouHuiQuanActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(YouHuiQuanActivity.this, "id"));
                    if (state == 1) {
                        jsonStr = NetUtils.sendByGet(HttpIp.my_unuse_coupon, map);
                    }
                    if (state == 2) {
                        jsonStr = NetUtils.sendByGet(HttpIp.my_overdue_coupon, map);
                    }
                    // An empty body and any thrown exception, including a parse failure, both end
                    // as code 0, the generic error.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        yhqM = gson.fromJson(jsonStr, YHQM.class);
                        // Status 1 counts as success; any other status becomes code 2, which shows
                        // the server's own `msg`.
                        if (yhqM.getStatus() == 1) {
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
     * Appends the parsed coupons, creates the adapter on the first success and only notifies it
     * afterwards; the click listener is set again on each load.
     */
    private void showData() {
        yhqList.addAll(yhqM.getData());
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter = new MyAdapter(this, yhqList);
            lv_yhq.setAdapter(myAdapter);
        }
        lv_yhq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //来自个人中心
                if (getIntent().getStringExtra("comeFrom").equals("个人中心")) {

                }
                //来自确认订单
                if (getIntent().getStringExtra("comeFrom").equals("确认订单")) {
                    if (state == 2) {
                        Toast(YouHuiQuanActivity.this, "此优惠券已过期,已不能使用");
                    } else if (getIntent().getDoubleExtra("money", 0.00) <= Double.parseDouble(yhqList.get(position).getMoney())) {
                        Toast(YouHuiQuanActivity.this, "不能使用此优惠券");
                    } else {
                        intent.putExtra("couponId", yhqList.get(position).getId());
                        intent.putExtra("couponMoney", yhqList.get(position).getMoney());
                        intent.putExtra("name", yhqList.get(position).getTitle());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Built as a field during construction on the UI thread, so `handleMessage` runs there and may
     * touch views. Code 0 is a failure, 1 is success and 2 is a server-side refusal.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // `pd` is always created by `showDialog` before the thread starts, so it is set when
            // any message arrives.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The list was cleared before the fetch, so notifying here redraws the rows
                    // and lets the empty view show.
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast(YouHuiQuanActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast(YouHuiQuanActivity.this, yhqM.getMsg());
                    break;
            }
        }
    };

    /**
     * Holds a reference to the activity's list rather than its own copy, so `getCount` follows
     * every clear and append.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<YHQM.Data> arrayList;

        public MyAdapter(Context context, ArrayList<YHQM.Data> arrayList) {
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

        @Override
        public View getView(int position, View conView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered; the holder stored in the tag
            // avoids repeated `findViewById` calls.
            if (conView == null) {
                holder = new ViewHolder();
                conView = LayoutInflater.from(context).inflate(R.layout.item_yhq_lv, null);
                holder.pic = (ImageView) conView.findViewById(R.id.iv_yhq_item_outDate);
                holder.tv_title = (TextView) conView.findViewById(R.id.tv_yhq_item_title);
                holder.tv_duration = (TextView) conView.findViewById(R.id.tv_yhq_item_duration);
                holder.tv_price = (TextView) conView.findViewById(R.id.tv_yhq_item_price);
                conView.setTag(holder);
            } else {
                holder = (ViewHolder) conView.getTag();
            }

            // Every row takes the style of the current tab: expired rows show the marker image and
            // the other price background.
            if (state == 2) {
                holder.pic.setVisibility(View.VISIBLE);
                holder.tv_price.setBackgroundResource(R.drawable.yhq_03);
            } else {
                holder.pic.setVisibility(View.GONE);
                holder.tv_price.setBackgroundResource(R.drawable.yhq_02);
            }
            holder.tv_title.setText(arrayList.get(position).getTitle());
            holder.tv_price.setText("￥" + arrayList.get(position).getMoney());
            holder.tv_duration.setText("使用期限 " + arrayList.get(position).getStartTime() + " 至 " + arrayList.get(position).getEndTime());

            return conView;
        }

        class ViewHolder {
            ImageView pic;
            TextView tv_title, tv_duration, tv_price;
        }
    }

    /**
     * Creates a new dialog on every fetch and blocks outside touches from dismissing it, so only
     * the handler closes it.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

}
