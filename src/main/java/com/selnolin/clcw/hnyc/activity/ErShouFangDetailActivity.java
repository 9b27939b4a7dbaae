/*
 * Shows one second-hand house listing and its actions. onCreate picks an area id, binds the views,
 * then getData fetches the listing on a worker thread, parses it with Gson into fangDetailM and
 * posts a what-code to handler. On the main thread, handler closes the progress dialog and then
 * either fills the screen through showData or shows a toast. showData builds the text fields, an
 * HTML description and up to four image URLs, and showlunbo turns those URLs into pager pages and
 * indicator dots and starts the handler_SCroller rotation. Click actions read the same
 * fangDetailM, and a collection request reports back through handler with code 3.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ErShouFangDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Most click targets are disabled until fangDetailM holds data; only the title_right share entry
 * works before the load finishes.
 */
public class ErShouFangDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ll_share is bound to the title bar's right slot; it is hidden in initViews but keeps its
     * click listener.
     */
    private LinearLayout ll_chuZuDetail_jubao, ll_chuZuDetail_collection, ll_chuZuDetail_jingjiren, ll_share;
    private LinearLayout ll_qiuzhiDetail_jubao, ll_qiuzhiDetail_collection;
    private TextView tv_erShouDetail_name, tv_erShouDetail_icon, tv_erShouDetail_time, tv_erShouDetail_user, tv_erShouDetail_num,
            tv_erShouDetail_price, tv_erShouDetail_tel, tv_erShouDetail_xiaoqu,
            tv_erShouDetail_huxing, tv_erShouDetail_chanquan,
            tv_erShouDetail_lianxiren, tv_erShouDetail_wuye, tv_erShouDetail_gaikuang,
            tv_erShouDetail_address;
    private TextView tv_jingji_ren, tv_jingji_tel;
    private CustomProgressDialog pd;
    /**
     * Starts as an empty model so onClick can test getData() for null before the load finishes;
     * getData replaces it with the Gson result on the worker thread.
     */
    private ErShouFangDetailM fangDetailM = new ErShouFangDetailM();
    private Intent intent;
    private ViewPager vp_erShouDetail;
    /**
     * Holds one dot per image; showlunbo adds the dots and MyListener highlights the one for the
     * current page.
     */
    private ViewGroup indicator;
    private ImageView[] imageViews;
    /**
     * Set by showlunbo; its length drives the rotation modulo, the dot count and the page count.
     */
    private String[] imgurls;
    /**
     * The pager's page views, created once in showlunbo and reused by MyPageAdapter on every
     * instantiate and destroy.
     */
    private ArrayList<View> listpage = new ArrayList<View>();
    private View foot1, foot2;
    /**
     * Comes from the "areaId" intent extra, or from the saved preference when the extra is absent.
     */
    private int areaId;
    private WebView tv_erShouDetail_xq;
    private ImageView btn_erShouDetail_tel;
    private FrameLayout fl_erShouDetail;
    /**
     * Full image URLs built by prefixing HttpIp.ImageIP to each relative image path from the
     * listing.
     */
    private String lunBo1, lunBo2, lunBo3, lunBo4;

    /**
     * Receives results from the worker threads on the thread that created the activity. Codes: 0
     * means no reply or an exception, 1 means the listing loaded, 2 means the server status was
     * not 1 and carries its msg, 3 means a collection reply whose text is in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // pd is always created by showDialog before a worker thread starts, so it exists by
            // the time any message arrives here.
            if (pd.isShowing())
                pd.dismiss();

            switch (msg.what) {
                case 0:
                    ErShouFangDetailActivity.this.Toast(ErShouFangDetailActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    ErShouFangDetailActivity.this.Toast(ErShouFangDetailActivity.this, fangDetailM.getMsg());
                    break;
                case 3:
                    String colloction = (String) msg.obj;
                    ErShouFangDetailActivity.this.Toast(ErShouFangDetailActivity.this, colloction);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Grows by one on each tick and is never reset; the modulo below maps it onto the images, so
     * with 3 images, index 4 shows page 1.
     */
    int index = 0;// 广告条轮播索引
    @SuppressLint("HandlerLeak")
    private Handler handler_SCroller = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If anything here throws, the next message is never queued, so the rotation
                    // stops.
                    try {
                        index++;
                        vp_erShouDetail.setCurrentItem(index % imgurls.length);
                        // Rescheduling from inside the handler keeps the rotation going until
                        // onDestroy removes pending messages.
                        handler_SCroller.sendEmptyMessageDelayed(1, 3000);// 等待3秒，再去轮询
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_er_shou_fang_detail);
        // -1 marks a missing extra; the stored preference is used in that case.
        areaId = getIntent().getIntExtra("areaId", -1);
        if (areaId == -1) {
            areaId = PreferencesUtils.getInt(this, "areaId");
        }
        changeMainTitle("二手房详情");
        // initViews must run before getData, because the handler's showData writes into the views
        // bound here.
        initViews();
        getData();
    }

    private void initViews() {
        ll_share = (LinearLayout) findViewById(R.id.title_right);
        // The share entry is hidden, but onClick still handles title_right if it is clicked.
        ll_share.setVisibility(View.GONE);
        ll_chuZuDetail_jubao = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jubao);
        ll_chuZuDetail_collection = (LinearLayout) findViewById(R.id.ll_chuZuDetail_collection);
        ll_chuZuDetail_jingjiren = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jingjiren);
        tv_jingji_ren = (TextView) findViewById(R.id.tv_jingji_ren);
        tv_jingji_tel = (TextView) findViewById(R.id.tv_jingji_tel);
        foot1 = findViewById(R.id.erShouDetail_foot1);
        foot2 = findViewById(R.id.erShouDetail_foot2);

        ll_qiuzhiDetail_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
        ll_qiuzhiDetail_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
        ll_qiuzhiDetail_jubao.setOnClickListener(this);
        ll_qiuzhiDetail_collection.setOnClickListener(this);

        fl_erShouDetail = (FrameLayout) findViewById(R.id.fl_erShouDetail);
        vp_erShouDetail = (ViewPager) findViewById(R.id.vp_erShouDetail);
        indicator = (ViewGroup) findViewById(R.id.erShouDetail_indicator);

        tv_erShouDetail_name = (TextView) findViewById(R.id.tv_erShouDetail_name);
        tv_erShouDetail_icon = (TextView) findViewById(R.id.tv_erShouDetail_icon);
        tv_erShouDetail_time = (TextView) findViewById(R.id.tv_erShouDetail_time);
        tv_erShouDetail_user = (TextView) findViewById(R.id.tv_erShouDetail_user);
        tv_erShouDetail_num = (TextView) findViewById(R.id.tv_erShouDetail_num);
        tv_erShouDetail_price = (TextView) findViewById(R.id.tv_erShouDetail_price);
        tv_erShouDetail_tel = (TextView) findViewById(R.id.tv_erShouDetail_tel);
        btn_erShouDetail_tel = (ImageView) findViewById(R.id.btn_erShouDetail_tel);
        tv_erShouDetail_xiaoqu = (TextView) findViewById(R.id.tv_erShouDetail_xiaoqu);
        tv_erShouDetail_huxing = (TextView) findViewById(R.id.tv_erShouDetail_huxing);
        tv_erShouDetail_chanquan = (TextView) findViewById(R.id.tv_erShouDetail_chanquan);
        tv_erShouDetail_lianxiren = (TextView) findViewById(R.id.tv_erShouDetail_lianxiren);
        tv_erShouDetail_wuye = (TextView) findViewById(R.id.tv_erShouDetail_wuye);
        tv_erShouDetail_gaikuang = (TextView) findViewById(R.id.tv_erShouDetail_gaikuang);
        tv_erShouDetail_address = (TextView) findViewById(R.id.tv_erShouDetail_address);
        tv_erShouDetail_xq = (WebView) findViewById(R.id.tv_erShouDetail_xq);

        btn_erShouDetail_tel.setOnClickListener(this);
        ll_chuZuDetail_collection.setOnClickListener(this);
        ll_chuZuDetail_jubao.setOnClickListener(this);
        ll_chuZuDetail_jingjiren.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    /**
     * Each call creates a new dialog and overwrites pd, so the handler dismisses the most recent
     * one.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    private void getData() {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    // A missing houseId extra is still sent to the server, as -1.
                    int houseId = getIntent().getIntExtra("houseId", -1);
                    map.put("houseId", houseId);

                    String jsonStr = NetUtils.sendByGet(HttpIp.ErShouFangDetail, map);
                    // An empty or null reply is reported to the handler as code 0.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());

                        Gson gson = new Gson();
                        // fangDetailM is assigned before the message is posted, so the handler
                        // reads the new model when it runs showData.
                        fangDetailM = gson.fromJson(jsonStr, ErShouFangDetailM.class);
                        // A status of 1 counts as success; any other status shows the server's msg
                        // through code 2.
                        if (fangDetailM.getStatus() == 1) {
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

    @SuppressLint("SetJavaScriptEnabled")
    private void showData() {
        // Runs only after a status-1 reply, and every field read below goes through getData() of
        // that reply.
        tv_erShouDetail_name.setText(fangDetailM.getData().getTitle());
        // idtype 0 shows the personal label with footer 2, and idtype 1 shows the agent label with
        // footer 1 plus the contact name and phone. For any other value both footers and the label
        // keep their layout state.
        if (fangDetailM.getData().getIdtype() == 0) {
            tv_erShouDetail_icon.setText("个人");
            tv_erShouDetail_icon.setBackgroundResource(R.drawable.fabu_geren);
            foot2.setVisibility(View.VISIBLE);
            foot1.setVisibility(View.GONE);
        }
        if (fangDetailM.getData().getIdtype() == 1) {
            tv_erShouDetail_icon.setText("中介");
            tv_erShouDetail_icon.setBackgroundResource(R.drawable.zhongjie_ico);
            foot1.setVisibility(View.VISIBLE);
            foot2.setVisibility(View.GONE);
            tv_jingji_ren.setText(fangDetailM.getData().getContacts());
            tv_jingji_tel.setText(fangDetailM.getData().getPhone());
        }
        tv_erShouDetail_time.setText("发布时间 :" + fangDetailM.getData().getEditTime());
        // Visits and the total price are passed straight to setText, so they are used as the
        // string or resource overload that their getter types select.
        tv_erShouDetail_num.setText(fangDetailM.getData().getVisits());
        tv_erShouDetail_user.setText("发布人 : " + fangDetailM.getData().getMemNickName());
        tv_erShouDetail_price.setText(fangDetailM.getData().getTotalMoney());
        tv_erShouDetail_tel.setText(fangDetailM.getData().getPhone());
        tv_erShouDetail_xiaoqu.setText(fangDetailM.getData().getCommunityName());

        // Maps apartment codes 0 to 5 to room labels. Any other code leaves the label empty, so an
        // area of 90 would show only "     90平米".
        int apartment = fangDetailM.getData().getApartment();
        String apartmentStr = "";
        if (apartment == 0) {
            apartmentStr = "不限";
        }
        if (apartment == 1) {
            apartmentStr = "一室";
        }
        if (apartment == 2) {
            apartmentStr = "两室";
        }
        if (apartment == 3) {
            apartmentStr = "三室";
        }
        if (apartment == 4) {
            apartmentStr = "四室";
        }
        if (apartment == 5) {
            apartmentStr = "五室以上";
        }
        // The room label and the area are joined with five spaces and the square-metre unit.
        tv_erShouDetail_huxing.setText(apartmentStr + "     " + fangDetailM.getData().getArea() + "平米");

        tv_erShouDetail_lianxiren.setText(fangDetailM.getData().getContacts());

        // Maps propertyType codes 0 to 9 to labels; codes outside that range give an empty string.
        int propertyType = fangDetailM.getData().getPropertyType();
        String propertyTypeStr = "";
        if (propertyType == 0) {
            propertyTypeStr = "不限";
        }
        if (propertyType == 1) {
            propertyTypeStr = "住宅";
        }
        if (propertyType == 2) {
            propertyTypeStr = "公寓";
        }
        if (propertyType == 3) {
            propertyTypeStr = "平房";
        }
        if (propertyType == 4) {
            propertyTypeStr = "商铺/店面/摊位";
        }
        if (propertyType == 5) {
            propertyTypeStr = "写字楼";
        }
        if (propertyType == 6) {
            propertyTypeStr = "别墅";
        }
        if (propertyType == 7) {
            propertyTypeStr = "仓库";
        }
        if (propertyType == 8) {
            propertyTypeStr = "厂房";
        }
        if (propertyType == 9) {
            propertyTypeStr = "其他";
        }
        tv_erShouDetail_chanquan.setText(propertyTypeStr + "     " + fangDetailM.getData().getPropertyRight());

        // The property-management field shows the same property-type label that prefixes the
        // property-right line.
        tv_erShouDetail_wuye.setText(propertyTypeStr);

        // Renovation, direction and floor count are joined with five spaces, so floors 6 ends as
        // "6层".
        tv_erShouDetail_gaikuang.setText(fangDetailM.getData().getRenovation() + "     "
                + fangDetailM.getData().getDirection() + "     " + fangDetailM.getData().getFloors() + "层");
        tv_erShouDetail_address.setText(fangDetailM.getData().getAddress());

        // Scripts are turned off for the server-supplied description.
        tv_erShouDetail_xq.getSettings().setJavaScriptEnabled(false);

        // Wraps the listing's description HTML in a div with class con. The styles keep images
        // within the screen width and shrink h1 to h6 to body size.
        String str_canshu = "<!doctype html><html>\n" + "<meta charset=\"utf-8\"><style type=\"text/css\">"
                + "body{padding:0; margin:0;}\n"
                + ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
                + ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
                + ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
                + ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"
                +// H1~6
                // 的字体大小
                " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" + "</style>\n" + "<body "
                + "style=\"padding:0; margin:0; \">" + "<div class=\"con\">" + fangDetailM.getData().getDescription()
                + "</div></body><ml>";

        // Uses ImageIP as the base URL so that relative image paths inside the description resolve
        // against the image server.
        tv_erShouDetail_xq.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

        // These are built even when an image field is empty; in that case the URL is ImageIP
        // alone, and showlunbo decides from the raw fields which URLs it uses.
        lunBo1 = HttpIp.ImageIP + fangDetailM.getData().getImage1();
        lunBo2 = HttpIp.ImageIP + fangDetailM.getData().getImage2();
        lunBo3 = HttpIp.ImageIP + fangDetailM.getData().getImage3();
        lunBo4 = HttpIp.ImageIP + fangDetailM.getData().getImage4();

		showlunbo();
    }

    // 显示轮播图
    private void showlunbo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The array starts empty. Each non-empty image field replaces it with a prefix of the four
        // URLs, so its length is set by the last non-empty field: if only image3 is set, there are
        // three entries and the first two are ImageIP alone.
        imgurls = new String[]{};
        if (!TextUtils.isEmpty(fangDetailM.getData().getImage1())) {
            imgurls = new String[]{lunBo1};
        }
        if (!TextUtils.isEmpty(fangDetailM.getData().getImage2())) {
            imgurls = new String[]{lunBo1, lunBo2,};
        }
        if (!TextUtils.isEmpty(fangDetailM.getData().getImage3())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3};
        }
        if (!TextUtils.isEmpty(fangDetailM.getData().getImage4())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3, lunBo4};
        }
        // With no images, the whole pager frame is hidden, and neither the adapter nor the
        // rotation is set up.
        if (imgurls.length == 0) {
            fl_erShouDetail.setVisibility(View.GONE);
            return;
        }
        // With one image, the dots are hidden, but the rotation still runs and keeps showing page
        // 0, since index % 1 is 0.
        if (imgurls.length == 1) {
            indicator.setVisibility(View.GONE);
        }

        imageViews = new ImageView[imgurls.length];

        // Each pass adds a full-size page view and its matching dot, so listpage and imageViews
        // stay aligned by index.
        for (int i = 0; i < imgurls.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            UniversalImageloader.showImage(imgurls[i], iv, R.drawable.tupian);
            listpage.add(iv);

            ImageView imageView = new ImageView(this);
            // -2 is WRAP_CONTENT for both width and height of each dot.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams1.setMargins(4, 4, 4, 0);
            imageView.setLayoutParams(layoutParams1);
            imageViews[i] = imageView;

            // Page 0 is shown first, so its dot starts in the selected style.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.dian_02);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.dian_01);
            }
            indicator.addView(imageViews[i]);
        }

        MyPageAdapter adapter = new MyPageAdapter();
        vp_erShouDetail.setAdapter(adapter);
        // The listener keeps the dots in step with both swipes and the automatic setCurrentItem
        // calls.
        vp_erShouDetail.setOnPageChangeListener(new MyListener());
        // The first advance comes after 2 seconds; after that, handler_SCroller reschedules itself
        // every 3 seconds.
        handler_SCroller.sendEmptyMessageDelayed(1, 2000);// 启动轮询 发消息更换广告
    }

    @Override
    public void onClick(View v) {
        // The app icon image is used only by the share action below.
        UMImage image = new UMImage(this, R.drawable.icon80);
        // Every action except share needs fangDetailM.getData(), so clicks are ignored until a
        // listing has loaded.
        if (v.getId() != R.id.title_right
                && (fangDetailM == null || fangDetailM.getData() == null)) {
            return;
        }
        switch (v.getId()) {
            // Asks for confirmation in a dialog showing the number, then opens the dialer
            // prefilled with the listing's phone without placing the call.
            case R.id.btn_erShouDetail_tel:// 打电话
                ShowAlertDialog3 showAlertDialog = new ShowAlertDialog3(ErShouFangDetailActivity.this, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        Uri uri = Uri.parse("tel:" + fangDetailM.getData().getPhone());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }, "您确定要拨打这个电话吗?", fangDetailM.getData().getPhone());
                showAlertDialog.show();
                break;

            // Opens the share panel with fixed text, title, link and icon, and reports the outcome
            // through umShareListener.
            case R.id.title_right:
                new ShareAction(ErShouFangDetailActivity.this).setDisplayList(
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.portal.example,微信公众号:邻里资讯。")
                        .withMedia(image)
                        .withTitle("邻里资讯")
                        .withTargetUrl("http://portal.example")
                        .setCallback(umShareListener)
                        .open();
                break;
            // Users who are not logged in get a dialog that offers the login screen; logged-in
            // users go to the report screen with the house id and title.
            case R.id.ll_qiuzhiDetail_jubao:// 举报
                // A stored "login" value of 1 means logged in; any other value, including an
                // absent one, goes to the login prompt.
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(ErShouFangDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        /**
                         * 确定
                         */
                        @Override
                        public void onSure() {
                            intent = new Intent(ErShouFangDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        /**
                         * 取消
                         */
                        @Override
                        public void onExit() {

                        }
                    }).show();
                } else {
                    intent = new Intent(this, JuBaoActivity.class);
                    intent.putExtra("type", "二手房");
                    intent.putExtra("houseId", fangDetailM.getData().getId());
                    intent.putExtra("title", fangDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            // Collecting needs a login too; when logged in, ShouCang sends the request.
            case R.id.ll_qiuzhiDetail_collection:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(ErShouFangDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(ErShouFangDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {
                        }
                    }).show();
                } else
                    ShouCang();
                break;
            // Same flow as the other report button: login prompt or report screen.
            case R.id.ll_chuZuDetail_jubao:// 举报
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(ErShouFangDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(ErShouFangDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {
                        }
                    }).show();
                } else {
                    intent = new Intent(this, JuBaoActivity.class);
                    intent.putExtra("type", "二手房");
                    intent.putExtra("houseId", fangDetailM.getData().getId());
                    intent.putExtra("title", fangDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            // Same flow as the other collection button.
            case R.id.ll_chuZuDetail_collection:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(ErShouFangDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(ErShouFangDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {
                        }
                    }).show();
                } else
                    ShouCang();
                break;
            // Opens the agent's shop screen, passing the poster's member id and the current area
            // id.
            case R.id.ll_chuZuDetail_jingjiren:
                intent = new Intent(this, ZhongJieShopActivity.class);
                intent.putExtra("membersId", fangDetailM.getData().getMembersId());
                intent.putExtra("areaId", areaId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a collection request on a worker thread and shows the server's message. It uses the
     * stored areaId preference rather than the areaId field, and the stored "id" preference as the
     * member id.
     */
    private void ShouCang() {
        showDialog();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(ErShouFangDetailActivity.this, "areaId"));
                    map.put("houseId", fangDetailM.getData().getId());
                    map.put("membersId", PreferencesUtils.getInt(ErShouFangDetailActivity.this, "id"));

                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangErShouFang, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());

                        // A reply without a "msg" key throws here and is reported as code 0 by the
                        // catch below.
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

    /**
     * Keeps the dots in step with the pager: only the dot at the selected position gets the
     * selected style.
     */
    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        // position是当前Item的位置
        public void onPageSelected(int position) {
            // The selected dot is set again on every pass, and every other dot is reset, so after
            // the loop only position keeps dian_02.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.dian_02);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }
            }
        }
    }

    /**
     * Serves the fixed page views from listpage; getCount follows the list size.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listpage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in listpage so it can be attached again when the
            // page comes back.
            container.removeView(listpage.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            container.addView(listpage.get(position));
            return listpage.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    //umeng分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(ErShouFangDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(ErShouFangDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(ErShouFangDetailActivity.this, platform + " 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share API, which uses them to finish share flows started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Removes pending rotation messages so no page change is posted after the activity is
        // gone; messages queued for handler are not removed.
        handler_SCroller.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
