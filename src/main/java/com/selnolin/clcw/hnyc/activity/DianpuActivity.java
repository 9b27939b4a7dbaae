/*
 * Shows one store's page under three tabs: a product catalogue (category list on the left, paged
 * product list on the right), a paged news list, and contact details. Each request runs on a new
 * background thread, parses the JSON reply with Gson into a shared model field, and posts a
 * numeric code to handler. On the main thread, handler dismisses the progress dialog and fills the
 * views from that model. The tab RadioGroup is moved between an inline container and a pinned top
 * bar by scroll offset, against a threshold measured once the window has focus. tag records which
 * paged list is active, so load-more and stopLoad act on the right one.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ZiXunAdapter;
import com.selnolin.clcw.hnyc.model.ContactUsM;
import com.selnolin.clcw.hnyc.model.ShopM;
import com.selnolin.clcw.hnyc.model.ZiXunM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.AlwaysMarqueeTextView;
import com.selnolin.view.CustomProgressDialog;
import com.selnolin.view.MyListView;
import com.selnolin.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * Implements the tab check listener, clicks on the favourite button, phone row and map row, the
 * scroll callback used to pin the tabs, and XListView pull-up paging.
 */
public class DianpuActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, MyScrollView.OnScrollListener, XListView.IXListViewListener {

    private MyScrollView sv_dianpu;
    private RadioGroup rg_dianpu;
    private TextView tv_title;
    private AlwaysMarqueeTextView tv_dianpu_xiuxi;
    private TextView tv_dianpu_name;
    private LinearLayout ll_dianpu_price;
    private TextView tv_dianpu_price;
    private TextView tv_dianpu_price1;
    private TextView tv_dianpu_beizhu;
    private ImageView tv_dianpu_self;
    private ImageView tv_dianpu_audit;
    private Button btn_collection;
    private ImageView iv_photo;
    private ImageView iv_photob;
    private LinearLayout ll_all;
    private LinearLayout ll_zixun;
    private LinearLayout ll_contact;
    private RelativeLayout rl_dianpu_top;
    private LinearLayout ll_dianpu_top;
    private LinearLayout ll_dianpu_radiogroup;
    private LinearLayout ll_dianpu_bottom;
    private MyListView lv_allproduct_left;
    private RadioButton rb_all;
    private RadioButton rb_zixun;
    private RadioButton rb_contact;

    /**
     * These three models start empty. A background thread replaces each with a Gson result, and
     * handler reads it on the main thread only after the matching message arrives.
     */
    private ShopM shopM = new ShopM();
    private ZiXunM ziXunM = new ZiXunM();
    private ContactUsM contactUsM = new ContactUsM();
    protected int areaId;
    /**
     * currentPage pages the products and currentPage1 pages the news. Both start at 1, advance in
     * handler only after a successful page, and reset to 1 when the category changes or the news
     * tab is selected.
     */
    protected int currentPage = 1;
    protected int currentPage1 = 1;
    protected int storeId;
    /**
     * Products from every page loaded so far. DianPuAdapter holds this same ArrayList, so clearing
     * or adding here changes the rows once notifyDataSetChanged runs.
     */
    private ArrayList<ShopM.Data.ProductList> list = new ArrayList<>();
    private ArrayList<ZiXunM.Data.NewsList> ziXunlist = new ArrayList<>();
    /**
     * Replaced wholesale by each product response. Its indexes match the left list's rows and the
     * flags in ItemClick.
     */
    private ArrayList<ShopM.Data.CustomProCategoryList> typeList = new ArrayList<>();
    protected Intent intent;
    private XListView lv_allproduct_right;
    /**
     * Stays 0 for the first product request. showData then sets it to the first category's id, and
     * a category click replaces it.
     */
    protected int customProCategoryId;
    private CustomProgressDialog pd;
    private XListView lv_zixun;
    /**
     * Scroll offset at which the tabs are pinned. It keeps 10 until onWindowFocusChanged measures
     * the real top of ll_dianpu_bottom.
     */
    private int layoutTop = 10;
    private int layoutTopHeight;
    /**
     * 1 means the product list is active and 2 the news list. getData, getZiXun and the products
     * tab set it; the contact tab leaves it unchanged.
     */
    private int tag = 0;
    /**
     * While this is 1, showData selects the first category on every response. A category click or
     * a product load-more sets it to 2, so the user's choice is kept.
     */
    private int FIRST = 1;
    /**
     * Stays 1 until the first checked-change event has run. That skips re-parenting the tabs for
     * the selection made during initViews.
     */
    private int firstTouch1 = 1;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:
                    if (dianPuAdapter != null){
                        dianPuAdapter.notifyDataSetChanged();
                    }
                    // stopLoad picks the list to reset from tag, ending that XListView's loading
                    // footer even when the page failed.
                    stopLoad ();
                    Toast(DianpuActivity.this, Params.Error);
                    break;
                case 1:
                    stopLoad ();
                    showData();
                    // The page number rises only after a page has been shown, so a failed
                    // load-more asks for the same page again. For example, after page 1 succeeds,
                    // currentPage becomes 2 for the next pull-up.
                    currentPage++;
                    break;
                case 2:
                    if (dianPuAdapter != null){
                        dianPuAdapter.notifyDataSetChanged();
                    }
                    stopLoad ();
                    Toast(DianpuActivity.this, shopM.getMsg());
                    break;
                case 3:
                    stopLoad ();
                    showZiXunData();
                    currentPage1++;
                    break;
                case 4:
                    if (ziXunAdapter != null) {
                        ziXunAdapter.notifyDataSetChanged();
                    }
                    stopLoad ();
                    Toast(DianpuActivity.this, ziXunM.getMsg());
                    break;
                case 5:
                    if (ziXunAdapter != null) {
                        ziXunAdapter.notifyDataSetChanged();
                    }
                    stopLoad ();
                    Toast(DianpuActivity.this, Params.Error);
                    break;
                case 6:
                    // Contact codes skip stopLoad because the contact request never uses a paged
                    // list.
                    showContactUsData();
                    break;
                case 7:
                    Toast(DianpuActivity.this, contactUsM.getMessage());
                    break;
                case 8:
                    Toast(DianpuActivity.this, Params.Error);
                    break;
                case 9:
                    Toast(DianpuActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private DianPuAdapter dianPuAdapter;
    private DianPuLeftAdapter dianPuLeftAdapter;
    private LinearLayout iv_contactus_tel;
    /**
     * Index of the currently highlighted category, so its flag can be cleared when another row is
     * picked.
     */
    private int pos = 0;
    /**
     * One flag per category row, where 1 marks the selected row. The same ArrayList is handed to
     * DianPuLeftAdapter, which reads it to draw the highlight.
     */
    private ArrayList<Integer> ItemClick = new ArrayList<>();
    private ZiXunAdapter ziXunAdapter;
    private int myScrollTop;
    private int scrollHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_dianpu);

        // storeId is -1 when the launching Intent has no "shopId" extra.
        storeId = getIntent().getIntExtra("shopId", -1);
        areaId = getIntent().getIntExtra("areaId", -1);
        // An areaId that is missing (-1) or 0 falls back to the value saved in preferences.
        if (areaId == -1 || areaId == 0) {
            areaId = PreferencesUtils.getInt(this, "areaId");
        }

        // initViews must run first: it finds every view used by the handlers and selects the
        // products tab. getData then requests product page 1.
        initViews();
        getData();
    }

    private void initViews() {
        sv_dianpu = (MyScrollView) findViewById(R.id.sv_dianpu);
        rg_dianpu = (RadioGroup) findViewById(R.id.rg_dianpu);
        tv_title = (TextView) findViewById(R.id.title_name);
        tv_dianpu_xiuxi = (AlwaysMarqueeTextView) findViewById(R.id.tv_dianpu_xiuxi);
        tv_dianpu_name = (TextView) findViewById(R.id.tv_dianpu_name);
        ll_dianpu_price = (LinearLayout) findViewById(R.id.ll_dianpu_price);
        tv_dianpu_price = (TextView) findViewById(R.id.tv_dianpu_price);
        tv_dianpu_price1 = (TextView) findViewById(R.id.tv_dianpu_price1);
        tv_dianpu_beizhu = (TextView) findViewById(R.id.tv_dianpu_beizhu);
        tv_dianpu_self = (ImageView) findViewById(R.id.iv_dianpu_self);
        tv_dianpu_audit = (ImageView) findViewById(R.id.iv_dianpu_audit);
        btn_collection = (Button) findViewById(R.id.btn_dianpu_collection);
        iv_photo = (ImageView) findViewById(R.id.iv_dianpu_photo);
        iv_photob = (ImageView) findViewById(R.id.iv_dianpu_photob);
        ll_all = (LinearLayout) findViewById(R.id.ll_dianpu_container);
        ll_zixun = (LinearLayout) findViewById(R.id.ll_dianpu_container1);
        ll_contact = (LinearLayout) findViewById(R.id.ll_dianpu_container2);
        iv_contactus_tel = (LinearLayout) findViewById(R.id.iv_contactus_tel);
        rl_dianpu_top = (RelativeLayout) findViewById(R.id.rl_dianpu_top);
        ll_dianpu_top = (LinearLayout) findViewById(R.id.ll_dianpu_top);
        ll_dianpu_radiogroup = (LinearLayout) findViewById(R.id.ll_dianpu_radiogroup);
        ll_dianpu_bottom = (LinearLayout) findViewById(R.id.ll_dianpu_bottom);


        lv_allproduct_left = (MyListView) findViewById(R.id.lv_dianpu_allproduct_left);
        lv_allproduct_right = (XListView) findViewById(R.id.lv_dianpu_allproduct_right);
        lv_allproduct_right.setEmptyView(findViewById(R.id.ll_dianpu_allproduct_null));
        lv_zixun = (XListView) findViewById(R.id.lv_dianpu_zixun);
        rb_all = (RadioButton) findViewById(R.id.rb_dianpu_all);
        rb_zixun = (RadioButton) findViewById(R.id.rb_dianpu_zixun);
        rb_contact = (RadioButton) findViewById(R.id.rb_dianpu_contact);

        // 设置checked的监听
        rb_all.setOnCheckedChangeListener(this);
        rb_zixun.setOnCheckedChangeListener(this);
        rb_contact.setOnCheckedChangeListener(this);
        // 默认选中rb_all
        rb_all.performClick();
    }


    /**
     * Views are laid out by the time the window gains focus, so heights and tops read here are
     * real rather than 0. They are re-read on every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            layoutTopHeight = ll_dianpu_radiogroup.getHeight();
            layoutTop = ll_dianpu_bottom.getTop();

            myScrollTop = sv_dianpu.getTop();
            Log.i("layoutTop", layoutTop + "/////myScrollTop" + myScrollTop);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        Log.i("scrollY", String.valueOf(scrollY));
        scrollHeight = scrollY;
        if (scrollY >= layoutTop) {
            if (rg_dianpu.getParent() != ll_dianpu_top) {
                ll_dianpu_radiogroup.removeView(rg_dianpu);
                ll_dianpu_top.addView(rg_dianpu);
                ll_dianpu_top.setVisibility(View.VISIBLE);
            }
        } else if (scrollY < layoutTop) {
            if (rg_dianpu.getParent() != ll_dianpu_radiogroup) {
                ll_dianpu_top.removeView(rg_dianpu);
                ll_dianpu_top.setVisibility(View.GONE);
                ll_dianpu_radiogroup.addView(rg_dianpu);
            }
        }
    }

    /**
     * A new dialog is created on each call and stored in pd, replacing the earlier reference.
     * handler dismisses whichever dialog pd holds.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }


    /**
     * Fires for both the button that was unchecked and the one that was checked; only the checked
     * one is acted on. The products tab only switches containers without refetching. The news tab
     * clears its list and reloads page 1, and the contact tab refetches, each time they are
     * selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton viewButton, boolean ischecked) {
        Log.i("滑动距离", scrollHeight + "顶部高度" + layoutTop);
        if (ischecked) {
            switch (viewButton.getId()) {
                case R.id.rb_dianpu_all:
                    ll_all.setVisibility(View.VISIBLE);
                    ll_zixun.setVisibility(View.GONE);
                    ll_contact.setVisibility(View.GONE);
                    tag = 1;
                    break;
                case R.id.rb_dianpu_zixun:
                    ll_all.setVisibility(View.GONE);
                    ll_zixun.setVisibility(View.VISIBLE);
                    ll_contact.setVisibility(View.GONE);
                    ziXunlist.clear();
                    currentPage1 = 1;
                    getZiXun();
                    break;
                case R.id.rb_dianpu_contact:
                    ll_all.setVisibility(View.GONE);
                    ll_zixun.setVisibility(View.GONE);
                    ll_contact.setVisibility(View.VISIBLE);
                    getContact();
                    break;
                default:
                    break;
            }
            // After the first event, the tabs are placed by visibility. isShown is true only when
            // the inline container and all its ancestors are visible: then the group returns
            // inline, otherwise it is pinned in the top bar.
            if (firstTouch1 != 1) {
                if (ll_dianpu_radiogroup.isShown()) {
                    if (rg_dianpu.getParent() != ll_dianpu_radiogroup) {
                        ll_dianpu_top.removeView(rg_dianpu);
                        ll_dianpu_top.setVisibility(View.GONE);
                        ll_dianpu_radiogroup.addView(rg_dianpu);
                    }
                } else {
                    if (rg_dianpu.getParent() != ll_dianpu_top) {
                        ll_dianpu_radiogroup.removeView(rg_dianpu);
                        ll_dianpu_top.addView(rg_dianpu);
                        ll_dianpu_top.setVisibility(View.VISIBLE);
                    }
                }
            }

            firstTouch1 = 2;
        }
    }

    /**
     * Requests one product page for the current category and page. An empty reply posts 0, status
     * 1 posts 1, any other status posts 2, and any exception (network or JSON) posts 0. shopM is
     * replaced on this thread and read by handler only after the message.
     */
    private void getData() {
        tag = 1;
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("currentPage", currentPage);
                    map.put("storeId", storeId);
                    map.put("customProCategoryId", customProCategoryId);
                    String jsonStr = NetUtils.sendByGet(HttpIp.Shop, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        shopM = gson.fromJson(jsonStr, ShopM.class);

                        if (shopM.getStatus() == 1) {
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
     * Same flow as getData for the news list, using currentPage1 and no category. An empty reply
     * posts 5, status 1 posts 3, and other statuses and exceptions both post 4.
     */
    private void getZiXun() {
        tag = 2;
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("currentPage", currentPage1);
                    map.put("storeId", storeId);
                    String jsonStr = NetUtils.sendByGet(HttpIp.ShopZiXun, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(5);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        ziXunM = gson.fromJson(jsonStr, ZiXunM.class);

                        if (ziXunM.getStatus() == 1) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }
        }.start();
    }


    /**
     * Fetches contact details with no paging. tag is left unchanged, so a later load-more still
     * targets the last paged list.
     */
    private void getContact() {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("storeId", storeId);
                    String jsonStr = NetUtils.sendByGet(HttpIp.ShopContactUs, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(8);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        contactUsM = gson.fromJson(jsonStr, ContactUsM.class);

                        if (contactUsM.getStatus() == 1) {
                            handler.sendEmptyMessage(6);
                        } else {
                            handler.sendEmptyMessage(7);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }
        }.start();
    }

    /**
     * Appends the new page to list but replaces typeList. It recreates the left adapter each time,
     * while the right adapter is created once and then only notified. The listeners are attached
     * here, after the first response.
     */
    protected void showData() {
        tv_title.setText(shopM.getData().getName());
        list.addAll(shopM.getData().getProductList());
        typeList.clear();
        typeList.addAll(shopM.getData().getCustomProCategoryList());
        // On the first response the request went out with category 0, so the first category's id
        // is stored for later pages.
        if (FIRST == 1 && !typeList.isEmpty()) {
            pos = 0;
            customProCategoryId = typeList.get(0).getCustomProCategoryId();
        }
        // Flags are appended on every response, so ItemClick can grow longer than typeList. The
        // adapter reads only indexes below typeList.size(). For example, with 3 categories, after
        // two responses ItemClick has 6 entries and indexes 0–2 are used.
        for (int i = 0; i < typeList.size(); i++) {
            ItemClick.add(0);
        }
        dianPuLeftAdapter = new DianPuLeftAdapter(this, typeList, ItemClick);
        if (!typeList.isEmpty()) {
            ItemClick.set(pos, 1);
        }
        lv_allproduct_left.setAdapter(dianPuLeftAdapter);//左边listview

        // A self-run store shows the self icon and skips the audit check entirely. Only other
        // stores show the audit icon when isAudit is 1.
        if (shopM.getData().getIsSelfSupport() == 1) {
            tv_dianpu_self.setImageResource(R.drawable.ico_self);
            tv_dianpu_self.setVisibility(View.VISIBLE);
        } else {
            tv_dianpu_self.setVisibility(View.GONE);
            if (shopM.getData().getIsAudit() == 1) {
                tv_dianpu_audit.setImageResource(R.drawable.ico_renzheng);
                tv_dianpu_audit.setVisibility(View.VISIBLE);
            } else {
                tv_dianpu_audit.setVisibility(View.GONE);
            }
        }

        tv_dianpu_name.setText(shopM.getData().getName());
        tv_dianpu_beizhu.setText(shopM.getData().getDescription());
        // openStatus 1 shows the scrolling notice; any other value hides it.
        if (shopM.getData().getOpenStatus() == 1) {
            tv_dianpu_xiuxi.setVisibility(View.VISIBLE);
        } else {
            tv_dianpu_xiuxi.setVisibility(View.GONE);
        }
        // The freight row appears only when isDoor is 1.
        if (shopM.getData().getIsDoor() == 1) {
            ll_dianpu_price.setVisibility(View.VISIBLE);
            tv_dianpu_price.setText(shopM.getData().getFreight());
            tv_dianpu_price1.setText(shopM.getData().getFreightAvoid());
        } else {
            ll_dianpu_price.setVisibility(View.GONE);
        }

        UniversalImageloader.showImage(HttpIp.ImageIP + shopM.getData().getThemeImage(), iv_photob, R.drawable.dianpubg);
        UniversalImageloader.showImage(HttpIp.ImageIP + shopM.getData().getLogoImage(), iv_photo, R.drawable.dl_img);

        if (dianPuAdapter != null) {
            dianPuAdapter.notifyDataSetChanged();
        } else {
            dianPuAdapter = new DianPuAdapter(this, list);
            lv_allproduct_right.setAdapter(dianPuAdapter);
        }
        lv_allproduct_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                intent = new Intent(DianpuActivity.this, ProductDetailActivity.class);
                // XListView puts a header row at position 0, so tapped position p maps to list
                // index p - 1.
                intent.putExtra("productId", list.get(position - 1).getId());
                intent.putExtra("areaId", areaId);
                startActivity(intent);
            }
        });

        sv_dianpu.setOnScrollListener(this);
        iv_contactus_tel.setOnClickListener(this);
        btn_collection.setOnClickListener(this);

        // Only pull-up paging is enabled; pull-to-refresh stays off, which leaves onRefresh empty.
        lv_allproduct_right.setPullLoadEnable(true);
        lv_allproduct_right.setPullRefreshEnable(false);
        lv_allproduct_right.setXListViewListener(this);

        lv_allproduct_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FIRST = 2;
                if (ll_dianpu_top.getVisibility() == View.VISIBLE) {
                    ll_dianpu_top.removeView(rg_dianpu);
                    ll_dianpu_top.setVisibility(View.GONE);
                    ll_dianpu_radiogroup.addView(rg_dianpu);
                }
                customProCategoryId = typeList.get(position).getCustomProCategoryId();
                ItemClick.set(pos, 0);
                ItemClick.set(position, 1);
                pos = position;
                dianPuLeftAdapter.notifyDataSetChanged();//刷新选中状态

                currentPage = 1;
                list.clear();
                getData();//筛选
            }
        });
    }

    /**
     * Appends the new news page to ziXunlist, which ZiXunAdapter shares. The adapter is created on
     * the first page and only notified after that.
     */
    protected void showZiXunData() {
        ziXunlist.addAll(ziXunM.getData().getNewsList());
        lv_zixun.setEmptyView(findViewById(R.id.ll_dianpu_zixun_null));
        if (ziXunAdapter != null) {
            ziXunAdapter.notifyDataSetChanged();
        } else {
            ziXunAdapter = new ZiXunAdapter(this, ziXunlist);
            lv_zixun.setAdapter(ziXunAdapter);
        }
        lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                intent = new Intent(DianpuActivity.this, ZiXunDetailActivity.class);
                // Same header offset as the product list: row p is news item p - 1.
                intent.putExtra("storeNewsId", ziXunlist.get(position - 1).getId());
                intent.putExtra("areaId", areaId);
                startActivity(intent);
            }
        });
        lv_zixun.setPullLoadEnable(true);
        lv_zixun.setPullRefreshEnable(false);
        lv_zixun.setXListViewListener(this);

    }

    /**
     * Looks up the contact views on each call and fills them from contactUsM. The map row becomes
     * clickable only here, after contact data has arrived.
     */
    protected void showContactUsData() {
        TextView tv_name = (TextView) findViewById(R.id.tv_contactus_shopname);
        TextView tv_qq = (TextView) findViewById(R.id.tv_contactus_qq);
        TextView tv_tel = (TextView) findViewById(R.id.tv_contactus_tel);
        TextView tv_add = (TextView) findViewById(R.id.tv_contactus_address);
        TextView tv_zhuying = (TextView) findViewById(R.id.tv_contactus_zhuying);
        TextView tv_jianjie = (TextView) findViewById(R.id.tv_contactus_jianjie);
        LinearLayout ll_map = (LinearLayout) findViewById(R.id.ll_contactus_map);

        tv_name.setText(contactUsM.getData().getName());
        tv_qq.setText(contactUsM.getData().getQq());
        tv_tel.setText(contactUsM.getData().getPhone());
        tv_add.setText(contactUsM.getData().getAddress());
        tv_zhuying.setText(contactUsM.getData().getMainProducts());
        tv_jianjie.setText(contactUsM.getData().getDescription());

        ll_map.setOnClickListener(this);
    }

    // 右边商品列表的adapter
    public class DianPuAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same ArrayList as the activity's list field, so the rows follow its additions and
         * clears.
         */
        private ArrayList<ShopM.Data.ProductList> list;

        public DianPuAdapter(Context context, ArrayList<ShopM.Data.ProductList> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int postion) {
            return list.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int position, View converView, ViewGroup group) {
            ViewHolder holder = null;
            // Rows are recycled through the ViewHolder stored in the view's tag, so only the first
            // use of a row inflates the layout.
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(context).inflate(R.layout.item_dpap_right_lv, null);

                holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_dpap_right_item_pic);
                holder.iv_soldout = (ImageView) converView.findViewById(R.id.iv_dpap_right_item_SoldOut);
                holder.iv_todoor = (ImageView) converView.findViewById(R.id.iv_dpap_right_item_todoor);
                holder.tv_title = (TextView) converView.findViewById(R.id.tv_dpap_right_item_title);
                holder.tv_xiaoliang = (TextView) converView.findViewById(R.id.tv_dpap_right_item_xiaoliang);
                holder.tv_sc = (TextView) converView.findViewById(R.id.tv_dpap_right_item_sc);
                holder.tv_price = (TextView) converView.findViewById(R.id.tv_dpap_right_item_price);

                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            // Both branches set visibility because a recycled row still shows the badge state of
            // its previous item.
            if (list.get(position).getIsSoldOut() == 1) {
                holder.iv_soldout.setVisibility(View.VISIBLE);
            } else {
                holder.iv_soldout.setVisibility(View.GONE);
            }
            if (list.get(position).getIsDoor() == 1) {
                holder.iv_todoor.setVisibility(View.VISIBLE);
            } else {
                holder.iv_todoor.setVisibility(View.GONE);
            }
            UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_pic, R.drawable.dianpu_moren);
            holder.tv_title.setText(list.get(position).getName());
            holder.tv_xiaoliang.setText("销量 : " + list.get(position).getSalesNum());
            holder.tv_sc.setText(list.get(position).getFavNum() + "");
            // The price shows with a yen sign prefix, for example "￥12.5" for a price of 12.5.
            holder.tv_price.setText("￥" + list.get(position).getPrice());

            return converView;
        }

        class ViewHolder {
            ImageView iv_pic;
            ImageView iv_soldout;
            ImageView iv_todoor;
            TextView tv_title;
            TextView tv_xiaoliang;
            TextView tv_sc;
            TextView tv_price;
        }

    }

    //左边的adapter
    public class DianPuLeftAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ShopM.Data.CustomProCategoryList> list;
        /**
         * Shared with the activity's ItemClick. The activity changes the flags and then calls
         * notifyDataSetChanged to redraw the highlight.
         */
        private ArrayList<Integer> itemClick;

        public DianPuLeftAdapter(Context context, ArrayList<ShopM.Data.CustomProCategoryList> list, ArrayList<Integer> itemClick) {
            this.context = context;
            this.list = list;
            this.itemClick = itemClick;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int postion) {
            return list.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int position, View converView, ViewGroup group) {
            ViewHolder holder = null;
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(context).inflate(R.layout.item_dpap_left_lv, null);

                holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_dpap_left_name);
                holder.iv = (TextView) converView.findViewById(R.id.iv_item_dpap_left);

                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            holder.tv_title.setText(list.get(position).getName());
            // A flag of 1 shows the marker and colours the name main_blue; any other value hides
            // the marker and uses black.
            if (itemClick.get(position) == 1) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.main_blue));
            } else {
                holder.iv.setVisibility(View.GONE);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
            }

            return converView;
        }

        class ViewHolder {
            TextView tv_title;
            TextView iv;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dianpu_collection:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(DianpuActivity.this, LoginActivity.class);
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
            // After the user confirms, ACTION_DIAL opens the dialer with the store's number filled
            // in. It does not place the call itself.
            case R.id.iv_contactus_tel:
                new ShowAlertDialog3(this, new ShowAlertDialog3.onBtnClickListener3() {

                    @Override
                    public void onSure() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactUsM.getData().getPhone()));
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }, "确定要拨打这个电话吗?", contactUsM.getData().getPhone()).show();
                break;
            case R.id.ll_contactus_map:
                // Coordinates that are empty, or that hold the literal text "null", produce a
                // toast instead of opening MapActivity.
                if (TextUtils.isEmpty(contactUsM.getData().getGlat()) || TextUtils.isEmpty(contactUsM.getData().getGlng()) || contactUsM.getData().getGlat().equals("null") || contactUsM.getData().getGlng().equals("null")) {
                    Toast(this, "没有找到该地址");
                } else {
                    intent = new Intent(this, MapActivity.class);
                    intent.putExtra("lat", contactUsM.getData().getGlat());
                    intent.putExtra("lng", contactUsM.getData().getGlng());
                    intent.putExtra("address", contactUsM.getData().getAddress());
                    intent.putExtra("comeFrom", "详情");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a favourite request for this store using the saved member id and the areaId from
     * preferences, not the areaId field. The reply's "msg" text is toasted through code 9 whatever
     * its status. An empty reply or any exception posts 8.
     */
    private void ShouCang() {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(DianpuActivity.this, "areaId"));
                    map.put("storeId", storeId);
                    map.put("membersId", PreferencesUtils.getInt(DianpuActivity.this, "id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangShop, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(8);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Message msg = handler.obtainMessage(9);
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(8);
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Continues the list that tag marks as active. For products, FIRST is set to 2 so the response
     * keeps the chosen category instead of jumping back to the first.
     */
    @Override
    public void onLoadMore() {
        if (tag == 1) {
            FIRST = 2;
            getData();
        } else {
            getZiXun();
        }
    }

    /**
     * Ends the loading state of the XListView chosen by tag, so it must be called while tag still
     * refers to the list that started loading.
     */
    private void stopLoad () {
        if (tag == 1) {
            lv_allproduct_right.stopLoadMore();
            lv_allproduct_right.stopRefresh();
        } else {
            lv_zixun.stopRefresh();
            lv_zixun.stopLoadMore();
        }
    }

}
