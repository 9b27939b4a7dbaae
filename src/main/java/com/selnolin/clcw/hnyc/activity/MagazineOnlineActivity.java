/*
 * Fetches a list of articles for the user's stored area, using one of three endpoints chosen by
 * the "newsCategory" extra (1, 2 or 4, with 2 as the default), and shows them in a ListView.
 * getData opens a loading dialog, then downloads and parses the JSON on a background thread and
 * posts a result code to handler. On the main thread, handler closes the dialog and then either
 * calls showData or shows a toast. showData appends the parsed items to magazineList, which the
 * adapter holds by reference, and tapping an item opens ReadMagazineActivity with that item's id,
 * title and category.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MagazineM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineOnlineActivity extends BaseActivity {

    private ListView lv_magazine_online;
    /**
     * Written by the worker thread and read by handler on the main thread after the message is
     * posted.
     */
    private MagazineM magazineM = new MagazineM();
    /**
     * The same list object is given to MyAdapter, so adding to it and calling notifyDataSetChanged
     * updates the rows.
     */
    private ArrayList<MagazineM.Data> magazineList = new ArrayList<>();
    private MyAdapter myAdapter;
    private CustomProgressDialog pd;
    private Intent intent;
    private int newsCategory = 0;
    /**
     * The worker thread fills this in; it stays "" when no endpoint is matched.
     */
    protected String jsonStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_magazine_online);
        changeMainTitle(getIntent().getStringExtra("title"));
        newsCategory = getIntent().getIntExtra("newsCategory", 2);
        init();
        getData();
    }

    @Override
    public void init() {
        super.init();

        lv_magazine_online = (ListView) findViewById(R.id.lv_magazine_online);
        // When the adapter has no items, including before the first successful load, the
        // ll_magazine_null layout is shown instead.
        lv_magazine_online.setEmptyView((LinearLayout) findViewById(R.id.ll_magazine_null));

    }

    private void getData() {
        // pd must be set before the thread starts, because handler dereferences it for every
        // result code.
        showDialog(); // 显示加载框
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("areaId", PreferencesUtils.getInt(MagazineOnlineActivity.this,"areaId"));
                    // These checks are independent, so a category other than 1, 2 or 4 sends no
                    // request, leaves jsonStr empty, and ends as result 0.
                    if (newsCategory == 1) {
                        jsonStr = NetUtils.sendByGet(HttpIp.news_list, params);
                    }
                    if (newsCategory == 2) {
                        jsonStr = NetUtils.sendByGet(HttpIp.Online_Magazine_List, params);
                    }
                    if (newsCategory == 4) {
                        jsonStr = NetUtils.sendByGet(HttpIp.notice_news_list, params);
                    }
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------",jsonStr.toString());
                        Gson gson = new Gson();
                        // Result codes work as follows: an empty body or any exception gives 0, a
                        // status of 1 gives 1, and any other status gives 2, which shows the
                        // server's msg.
                        magazineM = gson.fromJson(jsonStr, MagazineM.class);

                        if (magazineM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON also lands here and is reported as result 0, the generic
                    // error.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * This Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // The adapter is still null if no load has succeeded yet; otherwise the rows
                    // already shown stay in place and are refreshed.
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(MagazineOnlineActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(MagazineOnlineActivity.this, magazineM.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showData() {
        // The new items are appended, not swapped in, so a second successful load would add the
        // same items again after the first ones.
        magazineList.addAll(magazineM.getData());
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter = new MyAdapter(this, magazineList);
            lv_magazine_online.setAdapter(myAdapter);
        }

        // The listener is set again on every showData call. position indexes magazineList, the
        // same list the adapter draws.
        lv_magazine_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                intent = new Intent(MagazineOnlineActivity.this, ReadMagazineActivity.class);
                intent.putExtra("comefrom", "在线读报");//我自己的标注，不是服务器的
                intent.putExtra("newsCategory", newsCategory);//1，新闻；2，杂志；4，通知
                intent.putExtra("newsId", magazineList.get(position).getId());//id查询详情
                intent.putExtra("title", magazineList.get(position).getTitle());

                startActivity(intent);
            }
        });
    }

    public class MyAdapter extends BaseAdapter {

        private ArrayList<MagazineM.Data> arrayList;
        private Context context;

        public MyAdapter(Context context, ArrayList<MagazineM.Data> arrayList) {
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
            // The row's position doubles as its id, since the items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse, and the looked-up child
            // views are cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_magazine_lv, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.iv_magazine_item_pic);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_magazine_item_title);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_magazine_item_from);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_magazine_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Server image paths are relative, so HttpIp.ImageIP is prefixed; dianpubg is shown
            // while the image loads or if it fails.
            UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImageUrl(), holder.pic, R.drawable.dianpubg);
            holder.tv_from.setText("来源 : " + arrayList.get(position).getSource());
            holder.tv_time.setText("更新时间 : " + arrayList.get(position).getEditTime());
            holder.tv_title.setText(arrayList.get(position).getTitle());
            return convertView;
        }

        class ViewHolder {
            ImageView pic;
            TextView tv_title;
            TextView tv_content;
            TextView tv_from;
            TextView tv_time;
        }
    }

    private void showDialog() {
        // Each call builds a new dialog and replaces pd.
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }
}
