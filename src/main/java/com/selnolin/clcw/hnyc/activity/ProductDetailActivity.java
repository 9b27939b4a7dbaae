/*
 * Shows one product's detail screen: it loads the product and its paged buyer comments from the
 * server, and lets the user view images, call the seller, add to cart, collect, share or open the
 * store. Each network request runs on a plain background Thread, parses the JSON reply, and sends
 * a numbered message to the main-thread handler. The handler closes the loading dialog and updates
 * views or shows a toast. The fields detailM, commentsM, arrayList and currentPage are written by
 * those threads and read by the handler and the click code. Data from getData must arrive before
 * the buy, call and store actions have a product to work on.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ProductCommentsM;
import com.selnolin.clcw.hnyc.model.ProductCommentsM.Data;
import com.selnolin.clcw.hnyc.model.ProductDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog.onBtnClickListener;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3.onBtnClickListener3;
import com.selnolin.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONObject;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/**
 * Activity for a single product, identified by the productId intent extra. It acts as its own
 * click, checked-change and XListView listener, so onClick and onCheckedChanged dispatch on the
 * view id.
 */
@SuppressWarnings("deprecation")
public class ProductDetailActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, IXListViewListener {

    private LinearLayout ll_jubao,ll_collection,ll_enter,ll_buy,ll_right;
    private FrameLayout fl_productDetail;
    private ViewPager vp_productDetail;
    private ViewGroup indicator;
    private TextView tv_productDetail_name,tv_productDetail_tel,tv_productDetail_guige,
    tv_productDetail_price,tv_productDetail_jiazhi,tv_productDetail_shouhou;
    private ImageView tv_productDetail_self,tv_productDetail_toDoor,iv_productDetail_SoldOut,iv_productDetail_audit;
    private WebView wv_productDetail_content;
    private RadioButton rb_productDetai_detail,rb_productDetai_comment;

    /**
     * openStatus is copied from the detail response in showData and is read later by the buy flow;
     * areaId is the area sent with detail and comment requests.
     */
    private int productId,areaId, openStatus;
    /**
     * Starts as an empty model and is replaced by the parsed detail reply on the worker thread;
     * showData and onClick read it only after message 1.
     */
    private ProductDetailM detailM = new ProductDetailM();
    private ArrayList<View> listpage = new ArrayList<View>();
    private ImageView[] imageViews;
    private Intent intent;
    /**
     * Image URLs for the carousel, rebuilt in showlunbo from whichever of the four image fields
     * are non-empty.
     */
    private String[] imgurls;
    private String lunBo1,lunBo2,lunBo3,lunBo4;
    /**
     * Starts at 1, the sold-out value, so the buy button reports sold out until showData copies
     * the server value.
     */
    private int soldOut = 1;
    private XListView lv_productDetail_comment;
    private CommentsAdapter commentsAdapter;
    /**
     * Page number for the next comment request: reset to 1 when the comment tab is checked and
     * raised by one after each successful page.
     */
    protected int currentPage;
    /**
     * Holds the last parsed comment page; handler code 6 appends its data and code 7 shows its
     * message.
     */
    private ProductCommentsM commentsM = new ProductCommentsM();
    /**
     * Accumulated comments across all loaded pages; CommentsAdapter keeps this same list, so
     * appending here and notifying the adapter is enough to show a new page.
     */
    private ArrayList<Data> arrayList = new ArrayList<Data>();

    /**
     * Receives every worker thread's result on the main thread and dispatches on msg.what. Each
     * case runs after the shared loading dialog has been dismissed, because every request shows
     * that dialog before it starts.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            CommonUtil.dismissDialog();
            switch (msg.what) {
            // Codes 0 and 4 both show the generic error text: 0 means an empty reply from detail,
            // cart or collect, and 4 means an exception in cart or collect.
            case 0:
                Toast(ProductDetailActivity.this, Params.Error);
                break;
            case 1:
                showData();
                break;
            case 2:
                Toast(ProductDetailActivity.this, detailM.getMsg());
                break;
            case 3:
                Toast(ProductDetailActivity.this, (String) msg.obj);
                break;
            case 4:
                Toast(ProductDetailActivity.this, Params.Error);
                break;
                
            // A failed detail request has nothing to show, so the screen closes after the toast.
            case 5:
            	ProductDetailActivity.this.Toast(ProductDetailActivity.this, "Sorry,没有找到此商品");
                finish();
                break;
                
            // Comment page loaded: append and display it, advance the page so the next load-more
            // asks for the following page, and stop the list's loading footer.
            case 6:
				showCommentData();
				currentPage++;
				onLoad();
				break;
			// Code 7 is a comment reply whose status was not 1; the server message is shown and
			// the footer is stopped, leaving already loaded comments in place.
			case 7:
				if (commentsAdapter!=null) {
					commentsAdapter.notifyDataSetChanged();
				}
				Toast(ProductDetailActivity.this, commentsM.getMsg());
				onLoad();
				break;
			// Code 8 covers an empty comment reply or an exception while fetching or parsing it.
			case 8:
				if (commentsAdapter!=null) {
					commentsAdapter.notifyDataSetChanged();
				}
				Toast(ProductDetailActivity.this, Params.Error);
				onLoad();
				break;
            }
        }

    };

    int index = 0;
    private Handler handler_SCroller = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                try {
                    index++;
                    vp_productDetail.setCurrentItem(index % 4);
                    handler_SCroller.sendEmptyMessageDelayed(1, 3000);
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_product_detail);

        changeMainTitle("商品详情");
        
        // A missing productId extra gives -1, which is still sent to the server; an areaId of -1
        // or 0 falls back to the area saved in preferences.
        productId = getIntent().getIntExtra("productId", -1);
        areaId = getIntent().getIntExtra("areaId", -1);
        if(areaId == -1 || areaId ==0){
        	areaId = PreferencesUtils.getInt(this, "areaId");
        }

        // Views must be bound before getData starts, because the handler's showData writes into
        // them when the reply arrives.
        initViews();
        getData();
    }

    private void initViews() {
    	ll_right = (LinearLayout) findViewById(R.id.title_right);
    	ll_right.setVisibility(View.GONE);
    	ll_jubao = (LinearLayout) findViewById(R.id.ll_productDetail_jubao);
        ll_collection = (LinearLayout) findViewById(R.id.ll_productDetail_collection);
        ll_enter = (LinearLayout) findViewById(R.id.ll_productDetail_enter);
        ll_buy = (LinearLayout) findViewById(R.id.ll_productDetail_buy);
        fl_productDetail = (FrameLayout) findViewById(R.id.fl_productDetail);
        vp_productDetail = (ViewPager) findViewById(R.id.vp_productDetail);
        indicator = (ViewGroup) findViewById(R.id.productDetail_indicator);
        tv_productDetail_name = (TextView) findViewById(R.id.tv_productDetail_name);
        tv_productDetail_tel = (TextView) findViewById(R.id.tv_productDetail_tel);
        tv_productDetail_price = (TextView) findViewById(R.id.tv_productDetail_price);
        tv_productDetail_self = (ImageView) findViewById(R.id.iv_productDetail_self);
        iv_productDetail_audit = (ImageView) findViewById(R.id.iv_productDetail_audit);
        tv_productDetail_toDoor = (ImageView) findViewById(R.id.iv_productDetail_toDoor);
        iv_productDetail_SoldOut = (ImageView) findViewById(R.id.iv_productDetail_SoldOut);
        tv_productDetail_jiazhi = (TextView) findViewById(R.id.tv_productDetail_jiazhi);
        tv_productDetail_shouhou = (TextView) findViewById(R.id.tv_productDetail_shouhou);
        tv_productDetail_guige = (TextView) findViewById(R.id.tv_productDetail_guige);
        wv_productDetail_content = (WebView) findViewById(R.id.wv_productDetail_content);
		rb_productDetai_detail = (RadioButton) findViewById(R.id.rb_productDetai_detail);
		rb_productDetai_comment = (RadioButton) findViewById(R.id.rb_productDetai_comment);
		lv_productDetail_comment = (XListView) findViewById(R.id.lv_productDetail_comment);
		// Comments load page by page through the pull-up footer, which calls onLoadMore; pull-down
		// refresh is switched off.
		lv_productDetail_comment.setPullLoadEnable(true);
		lv_productDetail_comment.setPullRefreshEnable(false);
		lv_productDetail_comment.setXListViewListener(this);
		
        ll_right.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_enter.setOnClickListener(this);
        ll_jubao.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
        tv_productDetail_tel.setOnClickListener(this);
        rb_productDetai_detail.setOnCheckedChangeListener(this);
        rb_productDetai_comment.setOnCheckedChangeListener(this);
        
        // Clicking the detail tab checks it, which runs onCheckedChanged and shows the web content
        // in place of the comment list before any data has loaded.
        rb_productDetai_detail.performClick();
    }

    /**
     * Handles only the button that became checked, so the tab losing its check does nothing.
     * Selecting the comment tab starts again from page 1 with an empty list each time.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischecked) {
    	if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_productDetai_detail:
				wv_productDetail_content.setVisibility(View.VISIBLE);
				lv_productDetail_comment.setVisibility(View.GONE);
				findViewById(R.id.ll_comment_null).setVisibility(View.GONE);
				break;
			case R.id.rb_productDetai_comment:
				wv_productDetail_content.setVisibility(View.GONE);
				lv_productDetail_comment.setVisibility(View.VISIBLE);
				currentPage = 1;
				// Clearing first keeps comments from a previous visit to this tab from being shown
				// twice when page 1 is appended again.
				arrayList.clear();
				getComment();
				break;

			default:
				break;
			}
		}
	}
    
    /**
     * Requests one page of comments for this product using the current currentPage and reports
     * back through handler codes 6, 7 or 8. It is called from the comment tab and from onLoadMore.
     */
    private void getComment() {
    	CommonUtil.showDialog(this, "正在全力加载...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    // currentPage is read on the worker thread; the handler raises it only after a
                    // successful reply, so a failed page is requested again on the next load-more.
                    map.put("currentPage", currentPage);
                    map.put("storeProductId", productId);
                    String jsonStr = NetUtils.sendByGet(HttpIp.pro_evaluate_list, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(8);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        commentsM = gson.fromJson(jsonStr, ProductCommentsM.class);

                        // Status 1 is the only success value checked; the page data is appended
                        // later on the main thread, not here.
                        if (commentsM.getStatus() == 1) {
                            handler.sendEmptyMessage(6);
                        } else {
                            handler.sendEmptyMessage(7);
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    handler.sendEmptyMessage(8);
                }
            }
        }.start();
	}
    
    /**
     * Fetches the product detail for productId and areaId. Status 1 leads to showData through code
     * 1, any other status shows the server message through code 2, and an exception closes the
     * screen through code 5.
     */
    private void getData() {
        CommonUtil.showDialog(this, "正在全力加载...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("productId", productId);
                    map.put("areaId", areaId);
                    String jsonStr = NetUtils.sendByGet(HttpIp.ProductDetail, map);

                    // An empty reply shows the generic error but, unlike an exception, leaves the
                    // screen open.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        detailM = gson.fromJson(jsonStr, ProductDetailM.class);

                        if (detailM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }
        }.start();
    }
    
    
    /**
     * Appends the latest page to the accumulated list, switches between the empty placeholder and
     * the list, and creates the adapter on the first page or refreshes it afterwards.
     */
    private void showCommentData() {
    	arrayList.addAll(commentsM.getData());
    	
    	// The placeholder depends on the total count, so an empty later page after earlier
    	// comments keeps the list visible.
    	if (arrayList.size() == 0) {
    		findViewById(R.id.ll_comment_null).setVisibility(View.VISIBLE);
    		lv_productDetail_comment.setVisibility(View.GONE);
    	}else {
    		findViewById(R.id.ll_comment_null).setVisibility(View.GONE);
    		lv_productDetail_comment.setVisibility(View.VISIBLE);
    	}
    	
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
        } else {
            commentsAdapter = new CommentsAdapter(this, arrayList);
            lv_productDetail_comment.setAdapter(commentsAdapter);
        }
	}
    
    
	/**
	 * Pull-down refresh is disabled in initViews, so this callback has nothing to do.
	 */
	@Override
	public void onRefresh() {
		
	}

	/**
	 * Requests the page held in currentPage, which the last successful load has already advanced.
	 */
	@Override
	public void onLoadMore() {
		getComment();
	}

	/**
	 * Ends both the refresh and the load-more animations; the handler calls it after every comment
	 * reply, success or failure.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		lv_productDetail_comment.stopRefresh();
		lv_productDetail_comment.stopLoadMore();
	}

    

    /**
     * Copies the loaded detail into the views, builds an HTML page around the product content for
     * the WebView, and then builds the image carousel.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showData() {
        // Both values are kept in fields because the buy flow in onClick checks them later.
        openStatus = detailM.getData().getOpenStatus();
        soldOut = detailM.getData().getIsSoldOut();
        if(soldOut ==1){
        	iv_productDetail_SoldOut.setVisibility(View.VISIBLE);
        }else{
        	iv_productDetail_SoldOut.setVisibility(View.GONE);
        }
        // The self-support badge and the audit badge do not appear together: audit is checked only
        // when the product is not self-supported.
        if(detailM.getData().getIsSelfSupport()==1)
        {

			tv_productDetail_self.setImageResource(R.drawable.ico_self);
			tv_productDetail_self.setVisibility(View.VISIBLE);
			
        }else{
            tv_productDetail_self.setVisibility(View.GONE);
        	if(detailM.getData().getIsAudit()==1){
                iv_productDetail_audit.setImageResource(R.drawable.ico_renzheng);
                iv_productDetail_audit.setVisibility(View.VISIBLE);
        	}else{
            	iv_productDetail_audit.setVisibility(View.GONE);
        	}
        }
        
        if(detailM.getData().getIsDoor() == 1){
        	tv_productDetail_toDoor.setImageResource(R.drawable.ico_todoor);
        	tv_productDetail_toDoor.setVisibility(View.VISIBLE);
        }else{
        	tv_productDetail_toDoor.setVisibility(View.GONE);
        }
        
        
        tv_productDetail_name.setText(detailM.getData().getName());
        tv_productDetail_price.setText("￥" + detailM.getData().getPrice());
        tv_productDetail_jiazhi.setText("原价: ￥" + detailM.getData().getProductValue());
        tv_productDetail_shouhou.setText("售后及服务: " + detailM.getData().getSaleService());
        tv_productDetail_tel.setText(detailM.getData().getPhone());
        tv_productDetail_guige.setText(detailM.getData().getExplanation());

        wv_productDetail_content.getSettings().setJavaScriptEnabled(true);
        // The server's content HTML is placed inside a styled wrapper that centres the text at 90%
        // width and scales images to the screen width.
        String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n.view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n.view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n.con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n.con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>\n<body style=\"padding:0; margin:0; \"><div class=\"con\">"
                + detailM.getData().getContent() + "</div></body><ml>";
        // Using the image server as base URL lets relative image paths inside the content resolve
        // against it.
        wv_productDetail_content.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);
        
        // Each carousel URL is the image host plus the relative path from the detail reply.
        lunBo1 = HttpIp.ImageIP + detailM.getData().getImages1();
        lunBo2 = HttpIp.ImageIP + detailM.getData().getImages2();
        lunBo3 = HttpIp.ImageIP + detailM.getData().getImages3();
        lunBo4 = HttpIp.ImageIP + detailM.getData().getImages4();
        showlunbo();
    }


    /**
     * Back first steps back through the WebView's own history if it has any, and only then leaves
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_productDetail_content.canGoBack()) {
            wv_productDetail_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the image carousel and its dot indicator from the four product image fields, or hides
     * the carousel frame when none are set.
     */
    private void showlunbo() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The last non-empty image field decides how many URLs are used, and every slot up to it
        // is included; for example, if images 1 to 3 are set and image 4 is empty, three URLs
        // result.
        imgurls = new String[] {};
        if(!TextUtils.isEmpty(detailM.getData().getImages1())){
        	imgurls = new String[] { lunBo1};
        }
        if(!TextUtils.isEmpty(detailM.getData().getImages2())){
        	imgurls = new String[] { lunBo1, lunBo2};
        }
        if(!TextUtils.isEmpty(detailM.getData().getImages3())){
        	imgurls = new String[] { lunBo1, lunBo2, lunBo3};
        }
        if(!TextUtils.isEmpty(detailM.getData().getImages4())){
        	imgurls = new String[] { lunBo1, lunBo2, lunBo3, lunBo4};
        }
        // With no images the whole carousel frame is hidden and no adapter is set.
        if (imgurls.length == 0) {
            fl_productDetail.setVisibility(View.GONE);
        } else {
            // A single image needs no page dots, so the indicator is hidden.
            if(imgurls.length == 1){
            	indicator.setVisibility(View.GONE);
            }
            // imageViews holds the indicator dots, one per page, in the same order as the page
            // views added to listpage.
            imageViews = new ImageView[imgurls.length];
            for (int i = 0; i < imgurls.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ScaleType.FIT_XY);
                
                // Each page view loads its URL asynchronously and shows the placeholder image
                // until the load finishes.
                UniversalImageloader.showImage(imgurls[i], imageView,R.drawable.dianpubg);
                listpage.add(imageView);
                
                
                
                // Dot view with wrap-content size and a small margin; -2 is the value for wrap
                // content.
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMargins(4, 4, 4, 0);
                image.setLayoutParams(lp);
                imageViews[i] = image;
                // The first page starts selected, so only dot 0 gets the selected drawable.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_02);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }
                indicator.addView(imageViews[i]);
                
            }

            // The adapter and page listener are attached only after listpage and imageViews are
            // complete, because both read them by position.
            MyPageAdapter adapter = new MyPageAdapter();
            vp_productDetail.setAdapter(adapter);
            vp_productDetail.setOnPageChangeListener(new MyListener());
        }
    }

    /**
     * Pager adapter over the prebuilt views in listpage: pages are added to and removed from the
     * container, never recreated.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listpage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listpage.get(position));
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject below compares by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listpage.get(position));
            return listpage.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Keeps the dot indicator in step with the visible carousel page.
     */
    public class MyListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * The selected dot gets dian_02 and every other dot gets dian_01; for example, with 3 dots
         * and position 1, dots 0 and 2 are unselected and dot 1 is selected.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.dian_02);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }
            }
        }
    }

    /**
     * Single click handler for the title share button, the phone number and the bottom actions.
     * The cart, collect and buy actions require the saved login flag to equal 1; otherwise a
     * dialog offers to open LoginActivity.
     */
    @Override
    public void onClick(View v) {
        // The share thumbnail is created on every click but only used by the share branch.
        UMImage image = new UMImage(this, R.drawable.icon80);
        switch (v.getId()) {
        case R.id.tv_productDetail_tel:// 拨打电话
            // Shows the number in a confirmation dialog; confirming opens the dialer with the
            // number filled in and does not place the call.
            new ShowAlertDialog3(this, new onBtnClickListener3() {

                @Override
                public void onSure() {
                    Uri uri = Uri.parse("tel:" + detailM.getData().getPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }

                @Override
                public void onExit() {

                }
            }, "您确定要拨打这个电话吗?", detailM.getData().getPhone()).show();

            break;
        case R.id.ll_productDetail_jubao:// 购物车
            // Opens MyShoppingCarActivity when logged in; the product itself is not sent.
            if (PreferencesUtils.getInt(this, "login") != 1) {
                new ShowAlertDialog(ProductDetailActivity.this, new onBtnClickListener() {

                    @Override
                    public void onSure() {
                        intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }).show();
            } else {
                // intent is a field reused by several branches and overwritten on each click.
                intent = new Intent(this, MyShoppingCarActivity.class);
                startActivity(intent);
            }

            break;
        case R.id.ll_productDetail_collection:// 收藏
            // When logged in, ShouCang posts the collect request, and the server's msg is shown
            // through handler code 3.
            if (PreferencesUtils.getInt(this, "login") != 1) {
                new ShowAlertDialog(ProductDetailActivity.this, new onBtnClickListener() {

                    @Override
                    public void onSure() {
                        intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }).show();
            } else {
                ShouCang();
            }
            break;
        // Opens the product's store using the storeId from the detail reply, so this branch needs
        // the detail to have loaded.
        case R.id.ll_productDetail_enter:// 进入店铺
            intent = new Intent(this, DianpuActivity.class);
            intent.putExtra("shopId", detailM.getData().getStoreId());
            // Passes on the resolved areaId, which may be the preference fallback chosen in
            // onCreate.
            intent.putExtra("areaId", areaId);
            startActivity(intent);
            break;
        case R.id.ll_productDetail_buy:// 购买
            // Buying adds one unit to the cart when the product allows online payment and is not
            // sold out.
            if (PreferencesUtils.getInt(this, "login") != 1) {
                new ShowAlertDialog(ProductDetailActivity.this, new onBtnClickListener() {

                    @Override
                    public void onSure() {
                        intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }).show();
            } else {
                // Checks run in this order: online payment, then sold-out, then openStatus. The
                // first check that fails shows its toast and stops.
                if (detailM.getData().getOnLinePayStatus() == 1) {// 0：不支持在线付款  1：支持在线付款
                    if (soldOut == 0) { // 0 正常状态，1：售罄

                        // When openStatus is 1, a notice dialog is shown first, and the cart
                        // request runs only if the user confirms; any other value adds directly.
                        if (openStatus == 1) {

                            new ShowAlertDialog3(ProductDetailActivity.this, new onBtnClickListener3() {

                                @Override
                                public void onSure() {
                                    addToCar();
                                }

                                @Override
                                public void onExit() {

                                }
                            }, "温馨提示", "店铺正在休息中,营业后会立即处理您的订单").show();
                        } else {
                            addToCar();
                        }
                    } else {
                        Toast(this, "此商品已售罄");
                    }
                } else {
                    Toast(this, "此商品暂不支持在线购买");
                }

            }
            break;
        // Opens the Umeng share panel for QQ, QZone, WeChat and WeChat Moments with fixed text and
        // the app icon; results go to umShareListener.
        case R.id.title_right:// 分享
            new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("网址:www.shop.example,微信公众号:示例商城。").withMedia(image).withTitle("示例商城").withTargetUrl("http://shop.example")
                    .setCallback(umShareListener).open();

            break;

        default:
            break;
        }
    }

    /**
     * Adds this product to the user's cart on the server with quantity 1 and shows the server's
     * msg text through handler code 3.
     */
    private void addToCar() {
        CommonUtil.showDialog(this, "正在全力加载...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The area and member id come from saved preferences, not from the activity's
                    // areaId field.
                    map.put("areaId", PreferencesUtils.getInt(ProductDetailActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(ProductDetailActivity.this, "id"));
                    map.put("storeProductId", productId);
                    map.put("totalNum", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.my_shopping_car_save, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        // A reply that is not a JSON object, or that has no msg field, throws and
                        // is reported as handler code 4.
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        // obtainMessage reuses a pooled Message already targeted at this handler;
                        // the text rides in msg.obj, which case 3 casts back to String.
                        Message msg = handler.obtainMessage(3);
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }
        }.start();
    }

    /**
     * Sends the collect request for this product and, like addToCar, shows the server's msg or the
     * generic error through codes 3, 0 or 4.
     */
    private void ShouCang() {
        CommonUtil.showDialog(this, "正在全力加载...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(ProductDetailActivity.this, "areaId"));
                    // The collect request uses the key productId, while the cart request names the
                    // same id storeProductId.
                    map.put("productId", productId);
                    map.put("membersId", PreferencesUtils.getInt(ProductDetailActivity.this, "id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCang, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Message msg = handler.obtainMessage(3);
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }
        }.start();
    }

    /**
     * Reports the share result as a toast that names the platform, with separate texts for
     * success, failure and cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast(ProductDetailActivity.this, platform + " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(ProductDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(ProductDetailActivity.this, platform + " 分享取消了");
        }
    };

    /**
     * Passes activity results to UMShareAPI so the share SDK receives results from the platform
     * screens it opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    
	/**
	 * List adapter for the comment list. It shows the author, time, star rating, text, optional
	 * store reply and up to three pictures per comment.
	 */
	public class CommentsAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Data> arrayList;

		/**
		 * Keeps the list it is given rather than a copy; the activity passes arrayList, so pages
		 * appended there are seen after notifyDataSetChanged.
		 */
		public CommentsAdapter(Context context,ArrayList<Data> arrayList){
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

		/**
		 * Reuses recycled rows through a ViewHolder stored in the view tag. Every visibility and
		 * image is set again on each call, because a recycled row still shows the previous
		 * comment's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row inflates the layout and looks up its children; a recycled row takes
			// them from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product_comments_lv,null);
				holder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_product_comment_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_product_comment_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_product_comment_time);

				holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star1);
				holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star2);
				holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star3);
				holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star4);
				holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_product_comment_star5);

				holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic1);
				holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic2);
				holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_product_comment_pic3);

				
				holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_product_comment_huifu);
				holder.ll_shophuifu = (LinearLayout) convertView.findViewById(R.id.ll_product_comment_shophuifu);
				holder.tv_shophuifu= (TextView) convertView.findViewById(R.id.tv_product_comment_shophuifu);
				holder.tv_shopTime= (TextView) convertView.findViewById(R.id.tv_product_comment_shophuifu_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			UniversalImageloader.showImage(HttpIp.ImageIP+arrayList.get(position).getMemHeadImage(), holder.iv_photo, R.drawable.dl_img);
			// Uses the nickname when there is one and falls back to the username when it is empty.
			if(TextUtils.isEmpty(arrayList.get(position).getMemNickName())){
				holder.tv_name.setText(arrayList.get(position).getMemUsername());
			}else{
				holder.tv_name.setText(arrayList.get(position).getMemNickName());
			}
			holder.tv_time.setText(arrayList.get(position).getCreateTime());
			// 0：0星 1：1星 2：2星 3：3星 4：4星 5：5星

			if (arrayList.get(position).getAverageStar() == 0) {
				// averageStar from 0 to 5 gives that many star_01 stars followed by star_02 for
				// the rest; for example, 3 gives three star_01 and two star_02. A value outside 0
				// to 5 matches no branch and sets no stars.
				holder.iv_star1.setBackgroundResource(R.drawable.star_02);
				holder.iv_star2.setBackgroundResource(R.drawable.star_02);
				holder.iv_star3.setBackgroundResource(R.drawable.star_02);
				holder.iv_star4.setBackgroundResource(R.drawable.star_02);
				holder.iv_star5.setBackgroundResource(R.drawable.star_02);
			}
			if (arrayList.get(position).getAverageStar() == 1) {
				holder.iv_star1.setBackgroundResource(R.drawable.star_01);
				holder.iv_star2.setBackgroundResource(R.drawable.star_02);
				holder.iv_star3.setBackgroundResource(R.drawable.star_02);
				holder.iv_star4.setBackgroundResource(R.drawable.star_02);
				holder.iv_star5.setBackgroundResource(R.drawable.star_02);
			}
			if (arrayList.get(position).getAverageStar() == 2) {
				holder.iv_star1.setBackgroundResource(R.drawable.star_01);
				holder.iv_star2.setBackgroundResource(R.drawable.star_01);
				holder.iv_star3.setBackgroundResource(R.drawable.star_02);
				holder.iv_star4.setBackgroundResource(R.drawable.star_02);
				holder.iv_star5.setBackgroundResource(R.drawable.star_02);
			}
			if (arrayList.get(position).getAverageStar() == 3) {
				holder.iv_star1.setBackgroundResource(R.drawable.star_01);
				holder.iv_star2.setBackgroundResource(R.drawable.star_01);
				holder.iv_star3.setBackgroundResource(R.drawable.star_01);
				holder.iv_star4.setBackgroundResource(R.drawable.star_02);
				holder.iv_star5.setBackgroundResource(R.drawable.star_02);
			}
			if (arrayList.get(position).getAverageStar() == 4) {
				holder.iv_star1.setBackgroundResource(R.drawable.star_01);
				holder.iv_star2.setBackgroundResource(R.drawable.star_01);
				holder.iv_star3.setBackgroundResource(R.drawable.star_01);
				holder.iv_star4.setBackgroundResource(R.drawable.star_01);
				holder.iv_star5.setBackgroundResource(R.drawable.star_02);
			}
			if (arrayList.get(position).getAverageStar() == 5) {
				holder.iv_star1.setBackgroundResource(R.drawable.star_01);
				holder.iv_star2.setBackgroundResource(R.drawable.star_01);
				holder.iv_star3.setBackgroundResource(R.drawable.star_01);
				holder.iv_star4.setBackgroundResource(R.drawable.star_01);
				holder.iv_star5.setBackgroundResource(R.drawable.star_01);
			}
			holder.tv_huifu.setText(arrayList.get(position).getContent());
			
			// The store reply block is shown only when reply content is non-empty; otherwise it is
			// hidden so a recycled row does not keep an old reply.
			if (TextUtils.isEmpty(arrayList.get(position).getReplyContent())) {
				holder.ll_shophuifu.setVisibility(View.GONE);
			}else {
				holder.ll_shophuifu.setVisibility(View.VISIBLE);
				holder.tv_shophuifu.setText(arrayList.get(position).getReplyContent());
				holder.tv_shopTime.setText(arrayList.get(position).getReplyTime());
			}

			
			
			// Each picture slot is hidden when its path is empty or the literal text null;
			// otherwise it is shown, loaded, and its full URL is added to urlList in slot order.
			String image1 = arrayList.get(position).getImage1();
			String image2 =  arrayList.get(position).getImage2();
			String image3 =  arrayList.get(position).getImage3();
			
			ArrayList<String> urlList = new ArrayList<String>();
			if (TextUtils.isEmpty(image1) || image1.equals("null")) {
				holder.iv_pic1.setVisibility(View.GONE);
			}else {
				holder.iv_pic1.setVisibility(View.VISIBLE);
				UniversalImageloader.showImage(HttpIp.ImageIP+image1, holder.iv_pic1,
						R.drawable.dianpubg);
				urlList.add(HttpIp.ImageIP+image1);
			}
			
			if (TextUtils.isEmpty(image2) || image2.equals("null")) {
				holder.iv_pic2.setVisibility(View.GONE);
			}else {
				holder.iv_pic2.setVisibility(View.VISIBLE);
				UniversalImageloader.showImage(HttpIp.ImageIP+image2, holder.iv_pic2,
						R.drawable.dianpubg);
				urlList.add(HttpIp.ImageIP+image2);
			}
			
			if (TextUtils.isEmpty(image3) || image3.equals("null")) {
				holder.iv_pic3.setVisibility(View.GONE);
			}else {
				holder.iv_pic3.setVisibility(View.VISIBLE);
				UniversalImageloader.showImage(HttpIp.ImageIP+image3, holder.iv_pic3,
						R.drawable.dianpubg);
				urlList.add(HttpIp.ImageIP+image3);
			}
			
			
			// urlList holds only the slots that had pictures, so the array can hold from zero to
			// three URLs.
			String[] urlArray = urlList.toArray(new String[urlList.size()]);
			// One intent carrying the URL array is shared by the three click listeners, and each
			// sets its own image_index just before starting the pager.
			final Intent intent1 = new Intent(ProductDetailActivity.this, ImagePagerActivity.class);
			intent1.putExtra("image_urls", urlArray);
			
			// Picture views 1, 2 and 3 open the pager at indexes 0, 1 and 2.
			holder.iv_pic1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent1.putExtra("image_index", 0);
				startActivity(intent1);
			}
		});
			
			holder.iv_pic2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent1.putExtra("image_index", 1);
					startActivity(intent1);
				}
			});
			
			holder.iv_pic3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent1.putExtra("image_index", 2);
					startActivity(intent1);
				}
			});
			

			return convertView;
			
		}
		
		/**
		 * Caches the row's child views so getView finds them only once, when the row is inflated.
		 */
		class ViewHolder{
			CircleImageView iv_photo;
			TextView tv_name,tv_time,tv_huifu
			,tv_shophuifu,tv_shopTime;
			ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5,
			iv_pic1,iv_pic2,iv_pic3;
			LinearLayout ll_shophuifu;
			

		}
	}
    
}
