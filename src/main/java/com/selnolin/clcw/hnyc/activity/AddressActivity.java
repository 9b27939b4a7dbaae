/*
 * Shows the member's saved addresses and returns the tapped one to the caller. getData fetches the
 * list on a worker thread. The handler dismisses the progress dialog, then on success appends the
 * entries to addressList, the same list the adapter draws from. Tapping a row puts its id, name,
 * phone and address in a result intent with code 1 and finishes. A row's delete button stores its
 * position in index and calls delete. When the server's reply message contains 成功 (success), flush
 * removes that position locally without fetching again. The row whose id matches the launching
 * intent's addressId extra shows a marker image.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyAddressM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddressActivity extends BaseActivity {

    private MyAddressM myAddressM = new MyAddressM();
    /**
     * Each showDialog call creates a new dialog, and the handler dismisses whichever one is
     * current.
     */
    private CustomProgressDialog pd;
    /**
     * Written by both the list and the delete worker threads.
     */
    private String jsonStr;
    private ListView lv_address;
    /**
     * The adapter holds this same list object, so adding to it or removing from it and then
     * calling notifyDataSetChanged updates the ListView.
     */
    private ArrayList<MyAddressM.Data> addressList = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Position of the row whose delete was last pressed; set in the row click handler and read by
     * flush.
     */
    private int index;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is closed before any message is handled, so it closes on success and on
            // failure alike.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                default:
                    break;
                case 0:
                    // myAdapter stays null until the first successful load, so failures before
                    // then only toast.
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast(AddressActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    Toast(AddressActivity.this, myAddressM.getMsg());
                    break;
                case 3:
                    // msg.obj carries the "msg" string from the delete reply.
                    Toast(AddressActivity.this, (String) msg.obj);
                    // Only text containing 成功 removes the row; any other message leaves the list
                    // unchanged.
                    if (((String) msg.obj).contains("成功")) {
                        flush();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_address);
        changeMainTitle("历史地址");
        initViews();
        getData();
    }

    private void initViews() {
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The empty view shows whenever the adapter has no rows, including before the first load
        // and after the last delete.
        lv_address.setEmptyView((LinearLayout) findViewById(R.id.ll_address_null));
    }

    /**
     * 获取数据
     **/
    private void getData() {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Both ids are sent exactly as stored in preferences, without the fallback
                    // used by the splash screen.
                    map.put("areaId", PreferencesUtils.getInt(AddressActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(AddressActivity.this, "id"));
                    jsonStr = NetUtils.sendByGet(HttpIp.my_address_list, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        myAddressM = gson.fromJson(jsonStr, MyAddressM.class);
                        // Status 1 fills the list; any other status toasts the server's message
                        // through code 2.
                        if (myAddressM.getStatus() == 1) {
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

    protected void flush() {
        // Removal is by position: pressing delete on the third row sets index 2, and element 2 is
        // removed.
        addressList.remove(index);
        myAdapter.notifyDataSetChanged();
    }

    private void showData() {
        // Entries are appended without clearing, so addressList holds every entry from each
        // successful load.
        addressList.addAll(myAddressM.getData());

        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter = new MyAdapter(AddressActivity.this, addressList);
            lv_address.setAdapter(myAdapter);
        }

        // The listener reads addressList at click time, so positions match the list after any
        // deletions.
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("addressId", addressList.get(position).getId());
                intent.putExtra("realName", addressList.get(position).getRealName());
                intent.putExtra("phone", addressList.get(position).getPhone());
                intent.putExtra("address", addressList.get(position).getAddress());
                // Result code 1 and the four extra keys are what the calling screen receives.
                setResult(1, intent);
                finish();
            }
        });
    }

    protected void delete(final int addressId) {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(AddressActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(AddressActivity.this, "id"));
                    // The server deletes by id, while the local list is trimmed by the position
                    // saved in index.
                    map.put("addressId", addressId);
                    jsonStr = NetUtils.sendByGet(HttpIp.my_address_delete, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        // Only the "msg" field is read; if it is absent, getString throws and the
                        // error path posts code 0.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Message msg = handler.obtainMessage(3);
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    public class MyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<MyAddressM.Data> arrayList;

        public MyAdapter(Context context, ArrayList<MyAddressM.Data> arrayList) {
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
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View conView, ViewGroup parent) {
            final ViewHolder holder;
            if (conView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, and each new row's views are cached in a holder
                // stored as the tag.
                conView = LayoutInflater.from(context).inflate(R.layout.item_address_lv, null);
                holder.pic = (ImageView) conView.findViewById(R.id.iv_address_item);
                holder.tv_name = (TextView) conView.findViewById(R.id.tv_address_item_name);
                holder.tv_tel = (TextView) conView.findViewById(R.id.tv_address_item_tel);
                holder.tv_addr = (TextView) conView.findViewById(R.id.tv_address_item_addr);
                holder.btn_delete = (Button) conView.findViewById(R.id.btn_address_item_delete);

                conView.setTag(holder);
            } else {
                holder = (ViewHolder) conView.getTag();
            }

            // If the caller passed no addressId, -1 is compared, so the marker appears only for an
            // entry whose id is -1.
            if (getIntent().getIntExtra("addressId", -1) == arrayList.get(position).getId()) {
                holder.pic.setVisibility(View.VISIBLE);
            } else {
                holder.pic.setVisibility(View.GONE);
            }
            holder.tv_name.setText(arrayList.get(position).getRealName());
            holder.tv_tel.setText(arrayList.get(position).getPhone());
            holder.tv_addr.setText(arrayList.get(position).getAddress());
            // The listener is set on every getView because rows are recycled and must capture the
            // current position.
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int addressId = arrayList.get(position).getId();
                    // index is saved before the request starts, so flush removes the row that was
                    // clicked.
                    index = position;

                    delete(addressId);
                }
            });

            return conView;
        }

        class ViewHolder {
            TextView tv_name, tv_tel, tv_addr;
            ImageView pic;
            Button btn_delete;
        }

    }

    private void showDialog() {
        // Runs on the main thread before each worker thread starts, so pd is set before any
        // message arrives.
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }
}
