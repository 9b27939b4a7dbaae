/*
 * Loads a paged list of city activities for the stored area from the server, optionally filtered
 * by a title, and shows it in a pull-to-refresh list. getData runs the GET on a worker thread,
 * parses the JSON into the shared tchdM field and posts a result code to handler. On the main
 * thread, handler either appends the page through showData or ends the refresh and shows a toast.
 * A search or a pull-down clears list and resets currentPage to 1 before fetching, while a pull-up
 * increments currentPage so the next page is appended. Tapping a row opens the detail screen with
 * that item's id.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.TCHDAdapter;
import com.selnolin.clcw.hnyc.model.TCHDListM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

//同城活动页面
public class TongChengHuoDongActivity extends BaseActivity {

  
    
    private PullToRefreshListView gv;
    private EditText et_search;
    private Button btn_search;
    
    /**
     * Backs the adapter, so pages accumulate here; it is cleared only before a fresh page-1 load.
     */
    private ArrayList<TCHDListM.Data> list = new ArrayList<TCHDListM.Data>();
    private Intent intent = new Intent();
    
    /**
     * 1-based page number sent to the server; it also decides whether the loading dialog is shown.
     */
    private int currentPage = 1;
    private TCHDAdapter adapter;
    
    /**
     * Written by the worker thread in getData and read on the main thread by showData and by
     * handler case 2.
     */
    private TCHDListM tchdM = new TCHDListM();
    
    /**
     * Title filter sent with every request; it stays empty until a search runs and is kept for
     * later pages and refreshes.
     */
    private String title = "";
    private LinearLayout ll_title_search;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_tong_cheng_huo_dong);
        changeMainTitle("同城活动");
        
        initViews();
        getData();
    }

    private void initViews() {
        ll_title_search = (LinearLayout) findViewById(R.id.ll_title_search);
        ll_title_search.setVisibility(View.GONE);
        gv = (PullToRefreshListView) findViewById(R.id.gv_tchd);
        gv.setEmptyView(findViewById(R.id.ll_tchd_null));
        et_search = (EditText) findViewById(R.id.et_tchd_search);
        btn_search = (Button) findViewById(R.id.btn_tchd_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // A search restarts paging: the trimmed text becomes the filter, old rows are
               // dropped and page 1 is fetched.
               title = et_search.getText().toString().trim();
               list.clear();
               currentPage = 1;
               getData();
            }
        });
        
    }
    
    private void getData() {
    	// Only page-1 loads show the blocking dialog; later pages load without it, and handler
    	// dismisses it for every result code.
    	if (currentPage == 1) {
          CommonUtil.showDialog(this, "正在加载中...");
    	}
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(TongChengHuoDongActivity.this, "areaId"));
                    map.put("title", title);
                    map.put("currentPage", currentPage);
                    // An empty response or any exception maps to code 0; a parsed body with status
                    // 1 maps to 1, and any other status maps to 2.
                    String jsonStr = NetUtils.sendByGet(HttpIp.city_act_list, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        tchdM = gson.fromJson(jsonStr, TCHDListM.class);
                        if (tchdM.getStatus() == 1) {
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

    private void showData() {
        // Appends rather than replaces, so after pulling up twice the list holds pages 1, 2 and 3
        // in order.
        list.addAll(tchdM.getData());
        // The adapter is created on the first successful load; later loads only notify it and end
        // the refresh animation.
        if (adapter == null) {
            adapter = new TCHDAdapter(this, list);
            gv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            gv.onRefreshComplete();
        }
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                intent.setClass(TongChengHuoDongActivity.this, TCHDDetailActivity.class);
                // position counts the header row that PullToRefreshListView adds to its list, so
                // position 1 maps to list index 0.
                intent.putExtra("cityActivityId", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        gv.setMode(PullToRefreshBase.Mode.BOTH);
        gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                getData();
            }

        });
    }
    
    
    /**
     * Created on the main thread, so handleMessage runs there and may update views posted from the
     * worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	CommonUtil.dismissDialog();
            switch (msg.what) {
            //请求失败
            case 0:
                // On failure the adapter is refreshed and the pull animation ended, so the list
                // does not stay in its refreshing state.
                if (adapter != null){adapter.notifyDataSetChanged();gv.onRefreshComplete();}
                Toast(TongChengHuoDongActivity.this, Params.Error);
                break;
            //请求数据成功
            case 1:
                showData();
                break;
            //服务器返回失败
            case 2:
                if (adapter != null){adapter.notifyDataSetChanged();gv.onRefreshComplete();}
                // Shows the server's own message from the response parsed into tchdM.
                Toast(TongChengHuoDongActivity.this, tchdM.getMsg());
                break;
            }
        }
    };

}
