/*
 * Builds a shopping home page from one server response, reloading it when the user pulls down and
 * fetching further pages of hot-selling products when the user pulls up. getData downloads JSON on
 * a worker thread, using the stored area id and currentPage, and replaces shouYeM with the parsed
 * result. It then posts a status code to handler, which runs on the handler's looper, toggles the
 * offline notice and calls showData on success. showData walks the server's column list, and each
 * column id decides whether the icon grid, carousel, four banner images and hot-sell grid are
 * shown and filled. Click handlers turn each item's type code and ids into an Intent for a detail
 * screen.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.BianMinActivity;
import com.selnolin.clcw.hnyc.activity.CaptureActivity;
import com.selnolin.clcw.hnyc.activity.ChuZuActivity;
import com.selnolin.clcw.hnyc.activity.DianPuZiXunActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.FangChanZiXunActivity;
import com.selnolin.clcw.hnyc.activity.FindJobsActivity;
import com.selnolin.clcw.hnyc.activity.HotSellActivity;
import com.selnolin.clcw.hnyc.activity.HuoDongActivity;
import com.selnolin.clcw.hnyc.activity.LunBoDetailActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuActivity;
import com.selnolin.clcw.hnyc.activity.QuanChengShopActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.SearchActivity;
import com.selnolin.clcw.hnyc.activity.ShoppingMainActivity;
import com.selnolin.clcw.hnyc.activity.ShopsActivity;
import com.selnolin.clcw.hnyc.activity.TCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.WebActivity;
import com.selnolin.clcw.hnyc.activity.XinPanActivity;
import com.selnolin.clcw.hnyc.activity.YHQDetailActivity;
import com.selnolin.clcw.hnyc.adapter.ShoppSYHotAdapter;
import com.selnolin.clcw.hnyc.adapter.ShoppSYLunBoAdapter;
import com.selnolin.clcw.hnyc.adapter.ShoppShouYeIconAdapter;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM.AppColumn;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM.ImageList;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM.ProductList;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM.ShowImageList;
import com.selnolin.clcw.hnyc.model.ShoppShouYeM.StoreIconsList;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.view.AutoScrollViewPager;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ShoppingShouYeFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
	   
	   private PullToRefreshScrollView sv_shouye;
	   private LinearLayout ll_shouye;
	   private TextView tv_unconnect;
	   
	   private TextView maintitle_car;
	   private Button main_title_back;
	   private TextView maintitle_name;
	   private TextView fenzhan;
	   private TextView sao;
	   
	   private TextView tv_indicator_title; 
	   private ViewGroup indicator;  //  点的布局
	   private MyGridView gv_icon,gv_hot;
	   private TextView tv_shouye_hotSell; //  热门销售标题 
	   private LinearLayout ll_shouye_banner,ll_shouye_remai,ll_shouye_hotsell;  //   显示图片的父布局    热门销售的父布局
	   private ImageView iv_shouye_tu1,iv_shouye_tu2,iv_shouye_tu3,iv_shouye_tu4;  //图片
	   private RelativeLayout rl_shouye_vp;  //ViewPager父布局
	   private AutoScrollViewPager vp_shouye;  // 轮播图

	   private Intent intent;
	   private ShoppShouYeM shouYeM = new ShoppShouYeM();  //   购物首页对象
	   /**
	    * Grows across pages: showData appends each page's products here, and only a pull-down
	    * refresh clears it, so gv_hot shows every page loaded so far.
	    */
	   private ArrayList<ProductList > Plist=new ArrayList<ProductList>(); // 热门销售的list
	   private ArrayList<ImageList> imageIdList=new ArrayList<ImageList>(); //  获取首页 轮播图片 自启动的viewpager 的list
	   /**
	    * Holds at most the entries that showData maps onto the four fixed banner images; onClick
	    * reads entries 0 to 3 by position.
	    */
	   private ArrayList<ShowImageList> showImageList=new ArrayList<ShowImageList>();  //  获取在viewpager下面的固定的图片
	   private ArrayList<AppColumn> appColumnList= new ArrayList<AppColumn>();  //  所有的栏目的list
	   private ArrayList<StoreIconsList> storeIconsList = new ArrayList<StoreIconsList>();  // 栏目图标的list
	   /**
	    * Created only when currentPage is 1 (see getData), so the handler dismisses it only under
	    * the same condition.
	    */
	   private CustomProgressDialog pd; 
	   /**
	    * Written by the worker thread in getData.
	    */
	   private String jsonStr = null;  //   获取服务器的字符串
	   /**
	    * Read from preferences on each request, with -1 when no area has been stored.
	    */
	   private int areaId;//区域代码
	   
	   /**
	    * One dot view per carousel image, rebuilt by initViewPagerTips each time the carousel is
	    * filled.
	    */
	   private ImageView[] tips;  // 判断轮播图小点的ImageView
	   /**
	    * Page number sent to the server. It starts at 1, goes up by one each time showData handles
	    * a visible column 12, and goes back to 1 on pull-down. For example, the first load
	    * requests page 1 and leaves 2, so the next pull-up requests page 2.
	    */
	   private int currentPage = 1;
	    
	   /**
	    * Factory that takes no arguments and sets none on the new fragment.
	    */
	   public static ShoppingShouYeFragment instantiation(){
		   ShoppingShouYeFragment fragment = new ShoppingShouYeFragment();
		   return fragment;
	   }
	   
	   /**
	    * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	    * The UI work below depends on that being the main thread.
	    */
	   Handler handler = new Handler(){
		   @Override
		public void handleMessage(Message msg) {
			   // A response can arrive after the fragment has been detached, and then there is no
			   // Activity to show views or toasts against.
			   if (getActivity() == null) {
				   return;
			   }
			   // This runs before the switch, so a first-page load still sees currentPage as 1
			   // here even though showData will then advance it.
			   if (currentPage == 1) {
					if(pd.isShowing()){
						pd.dismiss();
					}
               }
			   // Ends the refresh spinner for both pull directions, whatever the result.
			   sv_shouye.onRefreshComplete();
			   if(!CommonUtil.checkNetState(getActivity())){
				   tv_unconnect.setVisibility(View.VISIBLE);
				   ll_shouye.setVisibility(View.GONE);
			   }else{
				   tv_unconnect.setVisibility(View.GONE);
				   ll_shouye.setVisibility(View.VISIBLE);
			   }

				// 0 means an empty response, 1 means status 1 was parsed, and 2 means any other
				// status or an exception in getData.
				switch (msg.what) {
				case 0:
					Toast.makeText(getActivity(),"获取数据出错了!", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					showData();
					break;
				case 2:
					Toast.makeText(getActivity(), shouYeM.getMessage(),Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
		   }
	   };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Passing false leaves attaching the view to the fragment manager.
			View view=inflater.inflate(R.layout.fragment_shopping_shouye, container, false);
			return view;
		}


		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initViews(view);
			// With no network only the offline notice is shown and nothing is requested. A later
			// pull-to-refresh is the only other way to load.
			if(!CommonUtil.checkNetState(getActivity())){
				tv_unconnect.setVisibility(View.VISIBLE);
				ll_shouye.setVisibility(View.GONE);
			}else{
				tv_unconnect.setVisibility(View.GONE);
				ll_shouye.setVisibility(View.VISIBLE);
				getData();
			}
		}	   

	
	    
	   
	// 初始化这个fragment的单机 监听
			private void initViews(View view) {
				maintitle_car = (TextView) view.findViewById(R.id.maintitle_car);
				maintitle_car.setVisibility(View.VISIBLE);
				
				maintitle_name = (TextView) view.findViewById(R.id.tv_maintitle_name);
				maintitle_name.setVisibility(View.VISIBLE);
				maintitle_name.setText("购物首页");
				
				tv_unconnect = (TextView) view.findViewById(R.id.tv_shopp_unconnect);
				sv_shouye = (PullToRefreshScrollView) view.findViewById(R.id.sv_shopp_shouye);
				ll_shouye = (LinearLayout) view.findViewById(R.id.ll_shopp_shouye);
				fenzhan = (TextView) view.findViewById(R.id.maintitle_quyu);
				main_title_back = (Button) view.findViewById(R.id.main_title_back);
				fenzhan.setVisibility(View.GONE);
				main_title_back.setVisibility(View.VISIBLE);
			    
				sao = (TextView) view.findViewById(R.id.maintitle_right);
				
				tv_indicator_title = (TextView) view.findViewById(R.id.indicator_shopp_title);
				gv_icon = (MyGridView) view.findViewById(R.id.gv_shopp_shouye_icon);
				gv_hot = (MyGridView) view.findViewById(R.id.gv_shopp_shouye_hotSell);
				rl_shouye_vp = (RelativeLayout) view.findViewById(R.id.rl_shoppsy_vp);
				indicator = (ViewGroup) view.findViewById(R.id.indicator_shopp_shouye);
				vp_shouye = (AutoScrollViewPager) view.findViewById(R.id.vp_shopp_shouye);
				
				// Keeps the carousel at a 2.4:1 width-to-height ratio. For example, a 1080 px wide
				// screen gives 1080 / 2.4 = 450 px, and the cast drops any fraction.
				int height = (int) (CommonUtil.getScreenWidth(getActivity()) / 2.4);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				vp_shouye.setLayoutParams(params);
				
				tv_shouye_hotSell = (TextView) view.findViewById(R.id.tv_shopp_shouye_hotSell);
				ll_shouye_banner = (LinearLayout) view.findViewById(R.id.ll_shoppsy_banner);
				iv_shouye_tu1 = (ImageView) view.findViewById(R.id.iv_shopp_shouye_tu1);
				iv_shouye_tu2 = (ImageView) view.findViewById(R.id.iv_shopp_shouye_tu2);
				iv_shouye_tu3 = (ImageView) view.findViewById(R.id.iv_shopp_shouye_tu3);
				iv_shouye_tu4 = (ImageView) view.findViewById(R.id.iv_shopp_shouye_tu4);
				ll_shouye_remai = (LinearLayout) view.findViewById(R.id.ll_shoppsy_remai);
				ll_shouye_hotsell = (LinearLayout) view.findViewById(R.id.ll_shopp_shouye_hotSell);
				
				// 设置单机监听
				main_title_back.setOnClickListener(this);
				maintitle_car.setOnClickListener(this);
				sao.setOnClickListener(this);
				
				// BOTH enables pull-down (full reload) as well as pull-up (next page).
				sv_shouye.setMode(PullToRefreshBase.Mode.BOTH);
				sv_shouye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Restarting from page 1 and emptying Plist stops the reloaded first page
						// from being appended after the old products.
						currentPage = 1;
						Plist.clear();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Requests whatever page currentPage already points to, as advanced by the
						// last showData.
						getData();
					}
					
				});
			}

	
	
		   /**
		    * Clears the per-response lists but not Plist, because hot products accumulate across
		    * pages.
		    */
		   private void showData() {
			   showImageList.clear();
			   appColumnList.clear();
			   storeIconsList.clear();
			   if (shouYeM.getData().getAppColumn()!=null&&shouYeM.getData().getAppColumn().size()>0) {
				  appColumnList.addAll(shouYeM.getData().getAppColumn());
			}
			   
			   for (int i = 0; i < appColumnList.size(); i++) {
				   // Each column id is parsed as an integer. Only 9 (icon grid), 10 (carousel), 11
				   // (banner images) and 12 (hot sell) change the page, and other ids are ignored.
				   // An isHide of 0 means the column is shown.
				   switch (Integer.parseInt(appColumnList.get(i).getId())){
				case 9:  // 购物首页的 栏目
					if (appColumnList.get(i).getIsHide()==0) {
						if (shouYeM.getData().getStoreIconsList()!=null && shouYeM.getData().getStoreIconsList().size()>0) {
							storeIconsList.addAll(shouYeM.getData().getStoreIconsList());
							if (storeIconsList.size()==0) {
								gv_icon.setVisibility(View.GONE);
							}else {
								gv_icon.setVisibility(View.VISIBLE);
								gv_icon.setAdapter(new ShoppShouYeIconAdapter(getActivity(), storeIconsList));
							}
						}
					}else{
						gv_icon.setVisibility(View.GONE);
					}
					break;
				case 10:  // 购物首页的 轮播图
					if (appColumnList.get(i).getIsHide()==0) {
						rl_shouye_vp.setVisibility(View.VISIBLE);
						showLunBo();
					}else{
						rl_shouye_vp.setVisibility(View.GONE);
					}
					break;
				case 12:
					if (appColumnList.get(i).getIsHide()==0) {
						// Advancing here ties paging to the hot-sell column: if that column is
						// hidden, pull-up keeps requesting the same page.
						currentPage++;
						ll_shouye_remai.setVisibility(View.VISIBLE);
						if (shouYeM.getData().getProductList()!=null && shouYeM.getData().getProductList().size()>0) {
							// Appends this page's products and rebuilds the grid adapter over the
							// whole accumulated list, with the column name as the section title.
							Plist.addAll(shouYeM.getData().getProductList());
							tv_shouye_hotSell.setText(appColumnList.get(i).getName());
						   gv_hot.setAdapter(new ShoppSYHotAdapter(getActivity(), Plist));
						}
					}else{
						ll_shouye_remai.setVisibility(View.GONE);
					}
					break;
				case 11:   // 购物首页的 宣传图
					if (appColumnList.get(i).getIsHide()==0) {
						if (shouYeM.getData().getShowImageList()!=null&&shouYeM.getData().getShowImageList().size()>0) {
							ll_shouye_banner.setVisibility(View.VISIBLE);
							   showImageList.addAll(shouYeM.getData().getShowImageList());
							   // The index picks one of four fixed ImageViews, so entries beyond
							   // the fourth are not shown. Views without an entry keep their
							   // earlier visibility.
							   for (int j = 0; j < showImageList.size(); j++) {
								   switch (j) {
								case 0:
									// The image URL is the HttpIp.ImageIP prefix plus the entry's
									// image path, and dianpubg is shown while the image loads or
									// if it fails.
									UniversalImageloader.showImage(HttpIp.ImageIP+showImageList.get(0).getImage(), iv_shouye_tu1, R.drawable.dianpubg);
									iv_shouye_tu1.setVisibility(View.VISIBLE);
									break;
								case 1:
									UniversalImageloader.showImage(HttpIp.ImageIP+showImageList.get(1).getImage(), iv_shouye_tu2, R.drawable.dianpubg);
									iv_shouye_tu2.setVisibility(View.VISIBLE);
									break;
								case 2:
									UniversalImageloader.showImage(HttpIp.ImageIP+showImageList.get(2).getImage(), iv_shouye_tu3, R.drawable.dianpubg);
									iv_shouye_tu3.setVisibility(View.VISIBLE);
									break;
								case 3:
									UniversalImageloader.showImage(HttpIp.ImageIP+showImageList.get(3).getImage(), iv_shouye_tu4, R.drawable.dianpubg);
									iv_shouye_tu4.setVisibility(View.VISIBLE);
									break;

								default:
									break;
								}
							}
						}else{
							ll_shouye_banner.setVisibility(View.GONE);
						}
					}else{
						ll_shouye_banner.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			   }
			    // The banner listeners are set again on every showData call, whatever the banner
			    // column's state.
			    iv_shouye_tu4.setOnClickListener(this);
			    iv_shouye_tu3.setOnClickListener(this);
			    iv_shouye_tu2.setOnClickListener(this);
			    iv_shouye_tu1.setOnClickListener(this);
			    
				gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
							// Opens the product at the tapped grid position in the accumulated
							// Plist, with the stored area id.
							intent = new Intent(getActivity(), ProductDetailActivity.class);
						intent.putExtra("productId",Plist.get(position).getId());
						intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId"));
							startActivity(intent);
					}
				});
				
				gv_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                        // Type 0 icons encode an in-app destination in their url, and any other
                        // type is treated as a web link.
                        if (storeIconsList.get(position).getType()==0) {
                        	// The url is expected to hold two key=value pairs joined by "&", in
                        	// either order. For example, "kinds=7&category=3" gives kinds 7 and
                        	// category 3, which opens ChuZuActivity. "category=2&kinds=1" gives
                        	// kinds 1 and category 2, which opens ShopsActivity with category "2".
                        	// If the first pair does not start with "kinds", it is taken as the
                        	// category.
                        	String[] params = storeIconsList.get(position).getUrl().split("&");
                        	int kinds, category;
                        	if (params[0].startsWith("kinds")) {
                        		kinds = Integer.parseInt(params[0].substring(params[0].indexOf("=")+1));
                        		category = Integer.parseInt(params[1].substring(params[1].indexOf("=")+1));
							}else {
								category = Integer.parseInt(params[0].substring(params[0].indexOf("=")+1));
                        		kinds = Integer.parseInt(params[1].substring(params[1].indexOf("=")+1));
							}
        					// kinds picks the screen. Kinds 1 passes category as a String extra,
        					// kinds 5 passes it as an int under "type", and kinds 7 uses category
        					// to choose one of six property screens.
        					if (kinds==1) {
        						intent = new Intent(getActivity(),ShopsActivity.class);
        						intent.putExtra("category", category+"");
        					}
        					if (kinds==2) {
        						intent = new Intent(getActivity(),DianPuZiXunActivity.class);
        					}
        					if (kinds==3) {
        						intent = new Intent(getActivity(),QuanChengShopActivity.class);
        						intent.putExtra("category", "0");
        					}
        					if (kinds==4) {
        						intent = new Intent(getActivity(),HotSellActivity.class);
        						intent.putExtra("category", "0");
        					}
        					if (kinds==5) {
        						intent = new Intent(getActivity(),BianMinActivity.class);
        						intent.putExtra("type", category);
        					}
        					if (kinds==6) {
        						intent = new Intent(getActivity(),FindJobsActivity.class);
        					}
        					if (kinds==7) {
        						if (category==1) {
        							intent = new Intent(getActivity(),FangChanZiXunActivity.class);
        						}
        						if (category==2) {
        							intent = new Intent(getActivity(),XinPanActivity.class);
        						}
        						if (category==3) {
        							intent = new Intent(getActivity(),ChuZuActivity.class);
        						}
        						if (category==4) {
        							intent = new Intent(getActivity(),QiuZuActivity.class);
        						}
        						if (category==5) {
        							intent = new Intent(getActivity(),ErShouFangActivity.class);
        						}
        						if (category==6) {
        							intent = new Intent(getActivity(),QiuGouActivity.class);
        						}
        					}
        					if (kinds==8) {
        						intent = new Intent(getActivity(),ShoppingMainActivity.class);
        					}
        					// The icon name becomes the title of whichever screen was chosen
        					// above.
        					intent.putExtra("title", storeIconsList.get(position).getName());
							startActivity(intent);
						}else{
                        	// Only http: or https: urls open in WebActivity, and a tap on any
                        	// other url does nothing.
                        	if (storeIconsList.get(position).getUrl().startsWith("http:") || storeIconsList.get(position).getUrl().startsWith("https:")) {
								intent = new Intent(getActivity(),WebActivity.class);
								intent.putExtra("title", storeIconsList.get(position).getName());
								intent.putExtra("url", storeIconsList.get(position).getUrl());
								startActivity(intent);
							}
                        }
					}
				});

			
	   }
		   
		   /**
		    * A new dialog is created on each first-page load, and touches outside it do not
		    * dismiss it.
		    */
		   private void showDialog() {
				pd = CustomProgressDialog.createDialog(getActivity());
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在加载...");
				pd.show();
			}
		   
		   /**
		    * Runs the request off the main thread and reports back only through handler messages.
		    * It sends 0 for an empty body, 1 for status 1, and 2 for any other status or any
		    * exception. The parsed model replaces shouYeM from this thread, and the handler reads
		    * it afterwards.
		    */
		   private void getData() {
				if(currentPage == 1){
					showDialog();
				}
				new Thread() {

					public void run() {

						try {
							areaId = PreferencesUtils.getInt(getActivity(), "areaId",-1);
							// The query carries the area id and the page, for example
							// "?areaId=5&currentPage=2".
							jsonStr =  NetUtils.sendByGet(HttpIp.GouWuShouYe + "?areaId=" +areaId+"&currentPage="+currentPage, null);
							if (TextUtils.isEmpty(jsonStr)) {
								handler.sendEmptyMessage(0);
							} else {
								Log.i("111111", jsonStr);
								Gson gson = new Gson();

								shouYeM = gson.fromJson(jsonStr,ShoppShouYeM.class);
								Log.i("shouYeM", shouYeM.toString());
								if (shouYeM.getStatus() == 1) {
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

		   
		   
	    //  单机监听	   
		@Override
		public void onClick(View view) {
			// The back button finishes the host activity, while the two title buttons open search
			// and the code scanner.
			switch (view.getId()) {
			// 返回
			case R.id.main_title_back:
				getActivity().finish();
				break;
			// 搜索
			case R.id.maintitle_car:
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			// 扫一扫 
			case R.id.maintitle_right:
				intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
				break;
				//  购物首页宣传版图片的跳转 下面是四个图片
			case R.id.iv_shopp_shouye_tu1:
				// The banner type code picks the destination. Type 0 opens a news article by id
				// and title, 1 opens an image page by url, 2 opens a coupon by objectId and area
				// id, 3 opens an activity by objectId and area id, and 4 opens a city activity,
				// with objectId passed as a String. The three cases below repeat this for banner
				// positions 1 to 3.
				if (showImageList.get(0).getType() == 0) {
					intent = new Intent(getActivity(),ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("newsId", showImageList.get(0).getId());
					intent.putExtra("title", showImageList.get(0).getTitle());
				}
				if (showImageList.get(0).getType() == 1) {
					intent = new Intent(getActivity(), LunBoDetailActivity.class);
					intent.putExtra("imageUrl", showImageList.get(0).getUrl());
					intent.putExtra("title", showImageList.get(0).getTitle());
				}
				if (showImageList.get(0).getType() == 2) {
					intent = new Intent(getActivity(), YHQDetailActivity.class);
					intent.putExtra("couponId", showImageList.get(0).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId", -1));
				}
				if (showImageList.get(0).getType() == 3) {
					intent = new Intent(getActivity(), HuoDongActivity.class);
					intent.putExtra("activityId",showImageList.get(0).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
				}
                if (showImageList.get(0).getType() == 4) {
					intent = new Intent(getActivity(), TCHDDetailActivity.class);
					intent.putExtra("cityActivityId", showImageList.get(0).getObjectId() + "");
				}
				// Starts whichever intent the type checks above assigned.
				startActivity(intent);
				break;
			case R.id.iv_shopp_shouye_tu2:
				if (showImageList.get(1).getType() == 0) {
					intent = new Intent(getActivity(),ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("title", showImageList.get(1).getTitle());
					intent.putExtra("newsId", showImageList.get(1).getId());
				}
				if (showImageList.get(1).getType() == 1) {
					intent = new Intent(getActivity(), LunBoDetailActivity.class);
					intent.putExtra("imageUrl", showImageList.get(1).getUrl());
					intent.putExtra("title", showImageList.get(1).getTitle());
				}
				if (showImageList.get(1).getType() == 2) {
					intent = new Intent(getActivity(), YHQDetailActivity.class);
					intent.putExtra("couponId", showImageList.get(1).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId", -1));
				}
				if (showImageList.get(1).getType() == 3) {
					intent = new Intent(getActivity(),HuoDongActivity.class);
					intent.putExtra("activityId", showImageList.get(1).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
				}
                if (showImageList.get(1).getType() == 4) {
					intent = new Intent(getActivity(), TCHDDetailActivity.class);
					intent.putExtra("cityActivityId", showImageList.get(1).getObjectId() + "");
				}
				startActivity(intent);
				break;
			case R.id.iv_shopp_shouye_tu3:
				if (showImageList.get(2).getType() == 0) {
					intent = new Intent(getActivity(),ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("title", showImageList.get(2).getTitle());
					intent.putExtra("newsId", showImageList.get(2).getId());
				}
				if (showImageList.get(2).getType() == 1) {
					intent = new Intent(getActivity(), LunBoDetailActivity.class);
					intent.putExtra("imageUrl", showImageList.get(2).getUrl());
					intent.putExtra("title", showImageList.get(2).getTitle());
				}
				if (showImageList.get(2).getType() == 2) {
					intent = new Intent(getActivity(), YHQDetailActivity.class);
					intent.putExtra("couponId", showImageList.get(2).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId", -1));
				}
				if (showImageList.get(2).getType() == 3) {
					intent = new Intent(getActivity(),HuoDongActivity.class);
					intent.putExtra("activityId", showImageList.get(2).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
				}
                if (showImageList.get(2).getType() == 4) {
					intent = new Intent(getActivity(), TCHDDetailActivity.class);
					intent.putExtra("cityActivityId", showImageList.get(2).getObjectId() + "");
				}
				startActivity(intent);
				break;
			case R.id.iv_shopp_shouye_tu4:
				if (showImageList.get(3).getType() == 0) {
					intent = new Intent(getActivity(),ReadMagazineActivity.class);
					intent.putExtra("comefrom", "轮播图");
					intent.putExtra("title", showImageList.get(3).getTitle());
					intent.putExtra("newsId", showImageList.get(3).getId());
				}
				if (showImageList.get(3).getType() == 1) {
					// Unlike the other three positions, type 1 here passes only the image url and
					// no title.
					intent = new Intent(getActivity(), LunBoDetailActivity.class);
					intent.putExtra("imageUrl", showImageList.get(3).getUrl());
				}
				if (showImageList.get(3).getType() == 2) {
					intent = new Intent(getActivity(), YHQDetailActivity.class);
					intent.putExtra("couponId", showImageList.get(3).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId", -1));
				}
				if (showImageList.get(3).getType() == 3) {
					intent = new Intent(getActivity(),HuoDongActivity.class);
					intent.putExtra("activityId", showImageList.get(3).getObjectId());
					intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
				}
                if (showImageList.get(3).getType() == 4) {
					intent = new Intent(getActivity(), TCHDDetailActivity.class);
					intent.putExtra("cityActivityId", showImageList.get(3).getObjectId() + "");
				}
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	   

		//  触摸改变背景颜色
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Gives pressed feedback by tinting the view with main_bgcolor on touch down and
			// restoring white on up or cancel. Returning true consumes every event it receives, so
			// a view using this listener does not get its normal click handling.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.WHITE);
				switch (v.getId()) {
				case R.id.iv_shopp_shouye_tu1:
				
					break;
				case R.id.iv_shopp_shouye_tu2:
					
					break;
				case R.id.iv_shopp_shouye_tu3:
					
					break;
				case R.id.iv_shopp_shouye_tu4:
					
					break;

				default:
					break;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(Color.WHITE);
				break;
			}
			return true;
		}

		
		
		
		
		
		
		
		// 轮播图的显示 
		private void showLunBo() {
			// Emptied first so that a refresh replaces the carousel images instead of adding to
			// them. With no images, both the pager and its dots are hidden.
			imageIdList.clear();
			
			if (shouYeM.getData().getImageList() == null || shouYeM.getData().getImageList().size() <= 0) {
				vp_shouye.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			}else{
				vp_shouye.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
				imageIdList.addAll(shouYeM.getData().getImageList());
			// The infinite-loop adapter lets the pager run past the last image, which is why
			// onPageSelected takes the position modulo the list size.
			vp_shouye.setAdapter(new ShoppSYLunBoAdapter(getActivity(), imageIdList)
					.setInfiniteLoop(true));
			initViewPagerTips(imageIdList);
			// Auto-scroll advances a page every 2000 ms once started.
			vp_shouye.setInterval(2000);
			vp_shouye.startAutoScroll();
			vp_shouye.setOnPageChangeListener(new MyOnPageChangeListener());
			}
			    
		
		}
		
		// 轮播图的 下面的小点的初始化 
		private void initViewPagerTips(List<ImageList> bannerList) {

			// Old dots are removed so that a refresh does not stack a second row. Each new dot
			// gets 5 px margins on both sides, and the title starts as the first image's title.
			indicator.removeAllViews();
			// 将点点加入到ViewGroup中
			tips = new ImageView[bannerList.size()];
			for (int i = 0; i < bannerList.size(); i++) {
				ImageView mImageView = new ImageView(getActivity());
				tips[i] = mImageView;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.rightMargin = 5;
				layoutParams.leftMargin = 5;
				mImageView.setBackgroundResource(R.drawable.dian_01);
				indicator.addView(mImageView, layoutParams);
				tv_indicator_title.setText(imageIdList.get(0).getTitle());
			}
			// Marks the first dot, matching the page the pager starts on.
			setImageBackground(0);

		}
		
	// 轮播的点点 状态的判断和小标题的切换
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (imageIdList.size()!= 0) {
					// Maps the looping position back onto the real list. For example, with 3
					// images, position 7 gives 7 % 3 = 1, the second dot and title. The size check
					// avoids dividing by zero.
					setImageBackground(position % imageIdList.size());	
					tv_indicator_title.setText(imageIdList.get(position % imageIdList.size()).getTitle());
				}

			}
		}

		// 设置选中的点点状态
		private void setImageBackground(int selectItems) {
			// Gives the selected dot dian_02 and all others dian_01. It needs tips to be built
			// first, by initViewPagerTips.
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.dian_02);
				} else {
					tips[i].setBackgroundResource(R.drawable.dian_01);
				}
			}
		}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Hides the root view while the fragment is not the visible menu and shows it again when
		// it is. getView is null before onCreateView has run.
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}





}
