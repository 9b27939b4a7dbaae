/*
 * Shows a search screen with a grid of hot search terms fetched from the server for the stored
 * area id, and a list of past searches kept as one comma-joined string in preferences. Typing a
 * term, tapping a hot term or tapping a history row each add the term to that string if it is not
 * already contained in it, save it, and start ShopListActivity with the term as the
 * "searchConditions" extra. The fetch runs on a background thread and posts a status code to the
 * handler, which dismisses the loading dialog and either fills the grid or shows a toast. History
 * is re-read in onResume, so terms saved before leaving appear on return.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.SearchM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.MyListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_search_title_search;
    private Button btn_search_title_back,btn_search_title_search;
    private CustomGridView gv_search;
    private MyListView lv_search;
    private LinearLayout ll_search_clear;
    private SearchM searchM;
    private MyAdapter adapter;
    /**
     * Starts empty so the history list and the clear button work before any history exists;
     * showHistory replaces it only when the stored string is non-empty.
     */
    private String [] searchHistoryArr = new String[0];
    /**
     * One Intent is reused for every launch, and each launch overwrites the same
     * "searchConditions" extra.
     */
    private Intent intent = new Intent();
    private String searchHistory = "";
    protected int areaId;
    private String searchConditions = "";
    /**
     * Backs both the grid adapter (flag 1) and the grid click handler, so a grid position indexes
     * straight into this list.
     */
    private ArrayList<SearchM.Data> hotSearch = new ArrayList<SearchM.Data>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_search);
		// Read before getData runs, because it becomes the areaId query parameter of the
		// hot-search request.
		areaId = PreferencesUtils.getInt(SearchActivity.this, "areaId");
		init();
		getData();
    }

    @Override
    public void init() {
        et_search_title_search = (EditText) findViewById(R.id.et_search_title_search);
        btn_search_title_back = (Button) findViewById(R.id.btn_search_title_back);
        btn_search_title_search = (Button) findViewById(R.id.btn_search_title_search);
        gv_search = (CustomGridView) findViewById(R.id.gv_search);
        lv_search = (MyListView) findViewById(R.id.lv_search);
        ll_search_clear = (LinearLayout) findViewById(R.id.ll_search_clear);
        
		btn_search_title_back.setOnClickListener(this);
		btn_search_title_search.setOnClickListener(this);
		ll_search_clear.setOnClickListener(this);
		//lv的item点击事件
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			//position:点击的位置
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//设置搜索历史
				searchHistory = PreferencesUtils.getString(SearchActivity.this, "searchHistory");
				if(TextUtils.isEmpty(searchHistory)){
					searchHistory=searchHistoryArr[position];
				}else{
					// The duplicate test is a substring check on the whole joined string; with
					// history "apple,pear", the term "pea" is not added because "pear" contains
					// it.
					if(!searchHistory.contains(searchHistoryArr[position])){
						searchHistory +="," + searchHistoryArr[position];
					}
				}
				PreferencesUtils.putString(SearchActivity.this, "searchHistory", searchHistory);
				intent.setClass(SearchActivity.this, ShopListActivity.class);
				intent.putExtra("searchConditions", searchHistoryArr[position]);
				startActivity(intent);
			}
			
		});
	}
   

	@Override
	protected void onResume() {
		super.onResume();
		showHistory();
	}

	// 展示搜索历史
	private void showHistory() {
		searchHistory = PreferencesUtils.getString(this, "searchHistory");
		//如果搜索历史不为空，以,为分隔符将searchHistory转换为数组，显示到lv
		if(!TextUtils.isEmpty(searchHistory)){
			// For example, "shoes,cake" becomes ["shoes", "cake"]; a term that itself contains a
			// comma comes back as two rows.
			searchHistoryArr = searchHistory.split(",");
		}
		//有搜索历史时显示清除按钮
		if(searchHistoryArr.length>0){
			ll_search_clear.setVisibility(View.VISIBLE);
		}else{
			ll_search_clear.setVisibility(View.GONE);
		}
		// A new adapter with flag 2 renders the array as grey, left-aligned text with no
		// background.
		lv_search.setAdapter(new MyAdapter(this, searchHistoryArr,2));
		
	}
	 
	 /**
	  * Created on the UI thread, so messages from the worker thread are handled there: 0 means an
	  * empty response or any exception, 1 means status 1 and fills the grid, 2 means the server
	  * reported another status and its message is shown.
	  */
	 Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	            	CommonUtil.dismissDialog();
	                switch (msg.what) {
	                case 0:
	                    if (adapter != null) adapter.notifyDataSetChanged();
	                    Toast(SearchActivity.this,Params.Error);
	                    break;
	                case 1:
	                	showData();
	                    break;
	                case 2:
	                    if (adapter != null) adapter.notifyDataSetChanged();
	                    Toast(SearchActivity.this,searchM.getMsg());
	                    break;
	                }
	            }
	        };
	 
	    private void getData() {
	        CommonUtil.showDialog(SearchActivity.this,"正在加载中...");
	        new Thread() {
	            @Override
	            public void run() {
	                try {
	                    String result = NetUtils.sendByGet(HttpIp.init_search+"?areaId="+areaId,null);
	                    if(TextUtils.isEmpty(result)){
	                        handler.sendEmptyMessage(0);
	                    }else{
	                    	Log.i("-------", result.toString());
	                    	//校验返回内容是否为合法JSON
	                        new JSONObject(result);
	                        Gson gson = new Gson();
	                        // Assigned on the worker thread and read later on the UI thread by
	                        // showData and the handler.
	                        searchM = gson.fromJson(result, SearchM.class);
	                        //查询数据成功
	                        if(searchM.getStatus() == 1){
	                        	handler.sendEmptyMessage(1);
	                        }else{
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
			// Appends rather than replaces; getData is called only from onCreate, so the list is
			// filled once per activity instance.
			hotSearch.addAll(searchM.getData());
			// The two-argument constructor leaves arr null; flag 1 makes the adapter read
			// hotSearch instead.
			gv_search.setAdapter(new MyAdapter(SearchActivity.this,1));
			//对gv设置点击事件
				gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//设置搜索历史
						searchHistory = PreferencesUtils.getString(SearchActivity.this, "searchHistory");
						if(TextUtils.isEmpty(searchHistory)){
							searchHistory=hotSearch.get(position).getSearchConditions();
						}else{
							if(!searchHistory.contains(hotSearch.get(position).getSearchConditions())){
								searchHistory +="," + hotSearch.get(position).getSearchConditions();
							}
						}
						PreferencesUtils.putString(SearchActivity.this, "searchHistory", searchHistory);
						//跳转到搜索列表页面
						intent.setClass(SearchActivity.this, ShopListActivity.class);
						intent.putExtra("searchConditions",hotSearch.get(position).getSearchConditions());
						startActivity(intent);
					}
				});
				
		}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_search_title_back:
			finish();
			break;
		case R.id.btn_search_title_search:
			//查询商品
			//判断是否输入了内容
			searchConditions = et_search_title_search.getText().toString().trim();
			/**
			 * 1.如果SP值为空，直接将输入内容作为搜索历史。
			 * 2.如果SP值不包含输入内容，则在尾巴添加后保存在SP。
			 * 3.然后跳转到搜索列表页面。
			 */
			if(TextUtils.isEmpty(searchConditions)){
				Toast(SearchActivity.this, "请输入您要搜索的内容");
			}else{
				//从sp中得到的searchHistory为空时，直接将输入内容赋值到searchHistory
				searchHistory = PreferencesUtils.getString(SearchActivity.this, "searchHistory");
				if(TextUtils.isEmpty(searchHistory)){
					searchHistory=searchConditions;
				}else{
					if(!searchHistory.contains(searchConditions)){
						searchHistory +="," + searchConditions;
					}
				}
				//将searchHistory的值插入到sp中
				PreferencesUtils.putString(SearchActivity.this, "searchHistory", searchHistory);
				intent.setClass(SearchActivity.this, ShopListActivity.class);
				// The same trimmed text as searchConditions, read again from the field.
				intent.putExtra("searchConditions", et_search_title_search.getText().toString().trim());
				startActivity(intent);
			}
			break;
		case R.id.ll_search_clear:
			//清除sp的值，清除arr为0
			PreferencesUtils.putString(SearchActivity.this, "searchHistory", "");
			searchHistoryArr = new String[0];
			// The list and the clear button are reset at once instead of waiting for the next
			// onResume.
			lv_search.setAdapter(new MyAdapter(SearchActivity.this, searchHistoryArr,2));
			ll_search_clear.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Serves both views: flag 1 reads the shared hotSearch list and ignores arr, and flag 2 reads
	 * the arr passed to the constructor.
	 */
	public class MyAdapter extends BaseAdapter{
		private Context context;
		private String[] arr;
		private int flag;
		public MyAdapter (Context context,String[] arr,int flag){
			this.context = context;
			this.arr = arr;
			this.flag = flag;
		}
		
		public MyAdapter (Context context,int flag) {
			this.context = context;
			this.flag = flag;
		}
		@Override
		public int getCount() {
			// The flag must match the constructor used, because flag 1 objects have a null arr and
			// any other flag reads arr.
			return flag == 1 ? hotSearch.size() : arr.length;
		}
		@Override
		public Object getItem(int position) {
			return flag ==1 ? hotSearch.get(position) : arr[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both views share one row layout and are told apart only by the styling below.
			View view = LayoutInflater.from(context).inflate(R.layout.item_hotsell_select, null);
			TextView tv_shaixuan = (TextView) view.findViewById(R.id.tv_select);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_select);
			if(flag==1){
				tv_shaixuan.setBackgroundResource(R.drawable.input_bg);
				tv_shaixuan.setText(hotSearch.get(position).getSearchConditions());
			}
			if(flag==2){
				tv_shaixuan.setBackgroundResource(0);
				tv_shaixuan.setTextColor(context.getResources().getColor(R.color.main_grey2));
				tv_shaixuan.setGravity(Gravity.LEFT | Gravity.CENTER);
				tv_shaixuan.setText(arr[position]);
			}
			return view;
		}
		
	}

}
