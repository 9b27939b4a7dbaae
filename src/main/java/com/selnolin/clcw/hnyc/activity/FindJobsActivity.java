/*
 * Shows a paged, pull-to-refresh list of job postings or talent profiles, chosen by the category
 * extra (1 or 2). getData runs the GET request on a background thread, parses the reply into
 * findJobsM and posts a result code to handler. On the main thread, the handler closes the loading
 * dialog and then either appends the page through showData and advances currentPage, or shows a
 * toast. Pull-down, search and a filter result from ShaiXuanActivity each reset currentPage to 1
 * and clear jobList before reloading, while pull-up only asks for the next page.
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
import com.selnolin.clcw.hnyc.model.FindJobsM;
import com.selnolin.clcw.hnyc.model.RenCaiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;
import java.util.HashMap;

public class FindJobsActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private EditText et_findjobs_search;
    private Button btn_findjobs_search;
    private FindJobsM findJobsM = new FindJobsM();
    private RenCaiM renCaiM = new RenCaiM();
    private ArrayList<RenCaiM.Data> renCaiList = new ArrayList<>();
    private ArrayList<FindJobsM.Data> jobList = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Next page to request. It starts at 1, and the handler raises it only after a page loads
     * successfully, so a failed pull-up asks for the same page again.
     */
    protected int currentPage = 1;
    protected String jsonStr;
    private TextView tv_shaixuan;
    private PullToRefreshListView lv;
    private String keyword = "";
    /**
     * 1 selects the job endpoint and 2 the talent endpoint. It is -1 when the extra is absent, and
     * then getData sends no request.
     */
    protected int category;
    /**
     * Position filter sent with every request. It stays 0 until ShaiXuanActivity returns a
     * position, and becomes -1 if that result lacks the extra.
     */
    protected int positionId;
    /**
     * Shared by the search, filter and row-click handlers; each one builds a new Intent before
     * using it.
     */
    private Intent intent;
    private LinearLayout title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_finad_jobs);
        title = getIntent().getStringExtra("title");
        category = getIntent().getIntExtra("category", -1);
        if (title == null) title = category == 1 ? "找工作" : "找人才"; // the home icons (kinds 12) send only the category
        changeMainTitle(title);
        initViews();
        getData();
    }

    private void initViews() {
        et_findjobs_search = (EditText) findViewById(R.id.et_findjobs_search);
        btn_findjobs_search = (Button) findViewById(R.id.btn_findjobs_search);
        tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        lv = (PullToRefreshListView) findViewById(R.id.lv_findjobs);

        title_right.setVisibility(View.GONE);
        tv_shaixuan.setOnClickListener(this);
        tv_shaixuan.setVisibility(View.VISIBLE);
        btn_findjobs_search.setOnClickListener(this);

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                ILoadingLayout startLabels = refreshView
                        .getLoadingLayoutProxy(true, false);
                startLabels.setLastUpdatedLabel(label);
                // Reset before getData so the request asks for page 1. The list is cleared now so
                // the new first page replaces the old rows instead of following them.
                currentPage = 1;
                jobList.clear();
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(
                        false, true);
                endLabels.setLastUpdatedLabel(label);
                // Uses currentPage as left by the last successful load. For example, after page 1
                // loads it is 2, so this fetches page 2 and appends it.
                getData();
            }
        });
    }

    //数据加载
    private void getData() {
        // The handler closes this dialog for every result code.
        CommonUtil.showDialog(FindJobsActivity.this, "正在加载...");
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // areaId is read from saved preferences, so the list follows the area stored
                    // elsewhere in the app.
                    map.put("areaId", PreferencesUtils.getInt(FindJobsActivity.this, "areaId"));
                    map.put("currentPage", currentPage);
                    map.put("positionId", positionId);
                    map.put("keyword", keyword);
                    // When category is neither 1 nor 2, no request is made and the previous
                    // jsonStr is checked instead; that value is null on the first load, which
                    // leads to code 0.
                    if (category == 1) {
                        jsonStr = NetUtils.sendByGet(HttpIp.FindJob, map);
                    }
                    if (category == 2) {
                        jsonStr = NetUtils.sendByGet(HttpIp.RenCai, map);
                    }
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Replies from both endpoints are parsed into FindJobsM. Status 1 means
                        // the data can be shown; any other status sends code 2, whose message is
                        // shown in a toast.
                        findJobsM = gson.fromJson(jsonStr, FindJobsM.class);
                        if (findJobsM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Network and parse failures are reported the same way as an empty reply.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread, so list and dialog changes happen here and not on the worker
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            CommonUtil.dismissDialog();
            switch (msg.what) {
                // Empty reply or exception: refresh the list and end the pull animation if an
                // adapter already exists, then show the generic error text.
                case 0:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                    }
                    Toast(FindJobsActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    // Advanced only after the page is appended, so the next pull-up requests the
                    // following page.
                    currentPage++;
                    break;
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                    }
                    Toast(FindJobsActivity.this, findJobsM.getMsg());
                    break;
            }
        }
    };

    private void showData() {
        // Appends rather than replaces. Callers that want a fresh list clear jobList before
        // calling getData.
        jobList.addAll(findJobsM.getData());
        // The title, which defaults from category in onCreate, picks which empty-state view the
        // list shows.
        if (title.contains("工作")) {
            lv.setEmptyView(findViewById(R.id.ll_findjobs_null));
        } else if (title.contains("人才")) {
            lv.setEmptyView(findViewById(R.id.ll_findjobs1_null));
        }
        // The first successful load creates the adapter over this same jobList. Later loads only
        // notify it and end the refresh animation.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
            lv.onRefreshComplete();
        } else {
            myAdapter = new MyAdapter(FindJobsActivity.this, jobList);
            lv.setAdapter(myAdapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (title.contains("工作")) {
                    intent = new Intent(FindJobsActivity.this, ZhiWeiDetailActivity.class);
                    // The pull-to-refresh list keeps its header at position 0, so data rows are
                    // shifted by one. Tapping position 1 opens jobList.get(0).
                    intent.putExtra("hiringId", jobList.get(position - 1).getId());
                } else if (title.contains("人才")) {
                    intent = new Intent(FindJobsActivity.this, QiuZhiDetailActivity.class);
                    intent.putExtra("jobId", jobList.get(position - 1).getId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_findjobs_search:
                // A new search starts again from page 1 and keeps the current positionId.
                keyword = et_findjobs_search.getText().toString().trim();
                if (keyword.length() == 0) {
                    keyword = "";
                }
                jobList.clear();
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                currentPage = 1;
                getData();
                break;
            case R.id.tv_title_shaixuan:
                intent = new Intent(FindJobsActivity.this, ShaiXuanActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen leaves the list and paging unchanged.
        if (resultCode == RESULT_CANCELED) {
        } else if (requestCode == 100 & resultCode == 2) {
            // Filter result (request 100, result 2): apply the position and clear the keyword and
            // search box, so only the filter narrows the new page-1 request.
            positionId = data.getIntExtra("positionId", -1);
            Log.i("职位", positionId + "");
            currentPage = 1;
            et_findjobs_search.setText("");
            keyword = "";
            jobList.clear();
            if (myAdapter != null) myAdapter.notifyDataSetChanged();
            getData();
        }
    }

    /**
     * Holds the activity's own jobList instance rather than a copy. As a result, clear and addAll
     * in the activity show up after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<FindJobsM.Data> jobList;

        public MyAdapter(Context context, ArrayList<FindJobsM.Data> jobList) {
            this.context = context;
            this.jobList = jobList;
        }

        @Override
        public int getCount() {
            return jobList.size();
        }

        @Override
        public Object getItem(int position) {
            return jobList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and looks up its child views once. Recycled rows take their holder
            // back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_findjob_lv, null);
                holder.iv_pic = (ImageView) convertView
                        .findViewById(R.id.iv_item_findjob);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_name);
                holder.tv_salary = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_salary);
                holder.tv_add = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_address);
                holder.tv_company = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_company);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_time);
                holder.tv_top = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_top);
                holder.tv_user = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_user);
                holder.tv_num = (TextView) convertView
                        .findViewById(R.id.tv_item_findjob_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // These three views are hidden on every row, so each row shows only the picture,
            // title, salary, time, top badge and count.
            holder.tv_add.setVisibility(View.GONE);
            holder.tv_company.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.GONE);
            // The image URL is the server image prefix plus the item's path, with dianpubg as the
            // placeholder.
            UniversalImageloader.showImage(HttpIp.ImageIP + jobList.get(position).getImage(), holder.iv_pic,
                    R.drawable.dianpubg);
            holder.tv_title.setText(jobList.get(position).getTitle());
            holder.tv_user.setText("发布时间 : " + jobList.get(position).getEditTime());
            // Both lists share this layout; only the salary label changes with the title.
            if (title.contains("工作")) {
                holder.tv_salary.setText("薪资: " + jobList.get(position).getSalary());
            } else if (title.contains("人才")) {
                holder.tv_salary.setText("期望薪资: " + jobList.get(position).getSalary());
            }
            // Visibility is set both ways because a recycled row may have shown the badge before.
            // isTop 0 hides the badge; any other value shows topTime in days, so topTime 3 reads
            // 3天.
            if (jobList.get(position).getIsTop() == 0) {
                holder.tv_top.setVisibility(View.GONE);
            } else {
                holder.tv_top.setVisibility(View.VISIBLE);
                holder.tv_top.setText(jobList.get(position).getTopTime() + "天");
            }
            holder.tv_num.setText(jobList.get(position).getVisits());
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder {
            ImageView iv_pic;
            TextView tv_add, tv_salary, tv_title, tv_company, tv_top, tv_num,
                    tv_user, tv_time;
        }
    }
}
