/*
 * Shows the detail page of one job-seeking post. On creation it binds the views, then fetches the
 * post on a background thread using the area id from preferences and the jobId intent extra, and
 * parses the reply with Gson into the shared qiuZhiM field. It then posts a code to the
 * main-thread handler, which fills the text views, a WebView description and an image pager.
 * Dialing, reporting and favoriting all read that same qiuZhiM, so they do nothing until the load
 * has produced data. Favoriting runs its own worker-thread GET and reports back through the same
 * handler; sharing goes through the Umeng share SDK.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.QiuZhiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 求职详情
 */
public class QiuZhiDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reused by the report and login click paths to hold the screen being opened.
     */
    private Intent intent;
    private TextView tv_qiuzhiDetail_title, tv_qiuzhiDetail_user, tv_qiuzhiDetail_leibie,
            tv_qiuzhiDetail_age, et_qiuzhiDetail_address, tv_qiuzhiDetail_jingyan,
            tv_qiuzhiDetail_num, tv_qiuzhiDetail_zhiwei,
            tv_qiuzhiDetail_gender, tv_qiuzhiDetail_salary, tv_qiuzhiDetail_xueli,
            tv_qiuzhiDetail_tel, tv_qiuzhiDetail_men;
    private WebView tv_qiuzhiDetail_miaoshu;
    private LinearLayout ll_share, ll_collection, ll_jubao;
    private Button btn_qiuzhiDetail_tel;
    /**
     * Full image URLs built in showData by prefixing the image host; they are filled even when an
     * image field is empty, so showlunbo checks the raw fields, not these strings.
     */
    private String lunBo1, lunBo2, lunBo3, lunBo4;
    /**
     * Starts as an empty model so the getData() null check in onClick works before loading;
     * getData's worker thread replaces the whole object with the parsed reply.
     */
    private QiuZhiM qiuZhiM = new QiuZhiM();
    private FrameLayout fl_qiuzhiDetail;

    /**
     * One full-size ImageView per carousel page, appended in showlunbo and read by MyPageAdapter;
     * nothing here clears it.
     */
    private ArrayList<View> listpage = new ArrayList<View>();
    private ViewPager vp_qiuzhiDetail;
    /**
     * Indicator dots, one per page, where dot i belongs to page i; MyListener recolors them on
     * page change.
     */
    private ImageView[] imageViews;
    private ViewGroup indicator;
    private String[] imgurls;

    /**
     * Main-thread sink for both worker threads. 0 means empty reply or exception while loading, 1
     * means loaded with status 1, 2 means the server status was not 1 and its msg is shown, 3
     * carries the favorite status in obj, and 4 means the favorite request threw. Each worker path
     * sends exactly one message, so dismissing the loading dialog here closes the dialog that path
     * opened.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtil.dismissDialog();
            switch (msg.what) {
                case 0:
                    Toast(QiuZhiDetailActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    Toast(QiuZhiDetailActivity.this, qiuZhiM.getMsg());
                    break;
                case 3:
                    // obj is the boxed status from ShouCang: 1 shows the saved toast, and any
                    // other value shows the already-favorited toast.
                    if ((int) msg.obj == 1) {
                        Toast(QiuZhiDetailActivity.this, "收藏成功!");
                    } else {
                        Toast(QiuZhiDetailActivity.this, "已收藏,请不要重复收藏!");
                    }
                    break;
                case 4:
                    Toast(QiuZhiDetailActivity.this, "收藏失败!");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen registers with the app-wide activity stack before its layout is set.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_qiu_zhi_detail);
        changeMainTitle("详情");
        // Views must be looked up before getData starts, because message 1 makes showData write
        // into these fields.
        initViews();
        getData();
    }

    private void initViews() {
        // The title bar's right button is hidden here, but it still gets the click listener below
        // and is the only trigger for the share panel.
        ll_share = (LinearLayout) findViewById(R.id.title_right);
        ll_share.setVisibility(View.GONE);

        fl_qiuzhiDetail = (FrameLayout) findViewById(R.id.fl_qiuzhiDetail);
        vp_qiuzhiDetail = (ViewPager) findViewById(R.id.vp_qiuzhiDetail);
        indicator = (ViewGroup) findViewById(R.id.qiuzhiDetail_indicator);

        ll_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
        ll_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
        tv_qiuzhiDetail_title = (TextView) findViewById(R.id.tv_qiuzhiDetail_title);
        tv_qiuzhiDetail_user = (TextView) findViewById(R.id.tv_qiuzhiDetail_user);
        tv_qiuzhiDetail_num = (TextView) findViewById(R.id.tv_qiuzhiDetail_num);
        tv_qiuzhiDetail_leibie = (TextView) findViewById(R.id.tv_qiuzhiDetail_leibie);
        tv_qiuzhiDetail_zhiwei = (TextView) findViewById(R.id.tv_qiuzhiDetail_zhiwei);
        tv_qiuzhiDetail_salary = (TextView) findViewById(R.id.tv_qiuzhiDetail_salary);
        tv_qiuzhiDetail_men = (TextView) findViewById(R.id.tv_qiuzhiDetail_men);
        tv_qiuzhiDetail_tel = (TextView) findViewById(R.id.tv_qiuzhiDetail_tel);
        tv_qiuzhiDetail_gender = (TextView) findViewById(R.id.tv_qiuzhiDetail_gender);
        tv_qiuzhiDetail_age = (TextView) findViewById(R.id.tv_qiuzhiDetail_age);
        tv_qiuzhiDetail_xueli = (TextView) findViewById(R.id.tv_qiuzhiDetail_xueli);
        et_qiuzhiDetail_address = (TextView) findViewById(R.id.et_qiuzhiDetail_address);
        tv_qiuzhiDetail_jingyan = (TextView) findViewById(R.id.tv_qiuzhiDetail_jingyan);
        tv_qiuzhiDetail_miaoshu = (WebView) findViewById(R.id.tv_qiuzhiDetail_miaoshu);
        btn_qiuzhiDetail_tel = (Button) findViewById(R.id.btn_qiuzhiDetail_tel);

        ll_collection.setOnClickListener(this);
        ll_jubao.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        btn_qiuzhiDetail_tel.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog and fetches the post off the main thread; the result reaches the UI
     * only through handler messages 0, 1 or 2.
     */
    private void getData() {
        CommonUtil.showDialog(this, "正在加载中...");
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(QiuZhiDetailActivity.this, "areaId"));
                    // If the jobId extra is missing, -1 is sent to the server as is.
                    map.put("jobId", getIntent().getIntExtra("jobId", -1));

                    String jsonStr = NetUtils.sendByGet(HttpIp.QiuZhiDetail, map);
                    // A null or empty body counts as a network failure (code 0), not as a server
                    // refusal.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // The field is replaced from the worker thread, and the main thread reads
                        // it only after the message sent below, which follows this assignment.
                        qiuZhiM = gson.fromJson(jsonStr, QiuZhiM.class);
                        if (qiuZhiM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including malformed JSON from Gson, lands here and shows the
                    // generic error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void showData() {
        // Maps the numeric category id to its label, for example 13 gives "计算机|通信". An id outside
        // 0–24 leaves the label empty.
        int catedoryId = qiuZhiM.getData().getPositionCategoryId();
        String category = "";
        if (catedoryId == 0) {
            category = "全部";
        }
        if (catedoryId == 1) {
            category = "营销|公关";
        }
        if (catedoryId == 2) {
            category = "广告|设计";
        }
        if (catedoryId == 3) {
            category = "法律|策划";
        }
        if (catedoryId == 4) {
            category = "行政|文员";
        }
        if (catedoryId == 5) {
            category = "采购|外贸";
        }
        if (catedoryId == 6) {
            category = "物业|保安";
        }
        if (catedoryId == 7) {
            category = "家政|服务";
        }
        if (catedoryId == 8) {
            category = "促销|收银";
        }
        if (catedoryId == 9) {
            category = "经理|管理";
        }
        if (catedoryId == 10) {
            category = "销售";
        }
        if (catedoryId == 11) {
            category = "保健|医药";
        }
        if (catedoryId == 12) {
            category = "客服|前台";
        }
        if (catedoryId == 13) {
            category = "计算机|通信";
        }
        if (catedoryId == 14) {
            category = "餐饮|食品";
        }
        if (catedoryId == 15) {
            category = "教育|培训";
        }
        if (catedoryId == 16) {
            category = "旅游|酒店";
        }
        if (catedoryId == 17) {
            category = "技工|普工";
        }
        if (catedoryId == 18) {
            category = "金融";
        }
        if (catedoryId == 19) {
            category = "物流|仓储";
        }
        if (catedoryId == 20) {
            category = "财务";
        }
        if (catedoryId == 21) {
            category = "房产|建筑";
        }
        if (catedoryId == 22) {
            category = "司机";
        }
        if (catedoryId == 23) {
            category = "娱乐|影视";
        }
        if (catedoryId == 24) {
            category = "其他职位";
        }

        tv_qiuzhiDetail_title.setText(qiuZhiM.getData().getTitle());
        tv_qiuzhiDetail_user.setText("发布人 : " + qiuZhiM.getData().getMemNickName());
        tv_qiuzhiDetail_num.setText(qiuZhiM.getData().getVisits());
        tv_qiuzhiDetail_leibie.setText(category);
        tv_qiuzhiDetail_zhiwei.setText(qiuZhiM.getData().getPositionName());
        // Appending "" turns the salary value into text before setText.
        tv_qiuzhiDetail_salary.setText(qiuZhiM.getData().getSalary() + "");
        tv_qiuzhiDetail_men.setText(qiuZhiM.getData().getContacts());
        tv_qiuzhiDetail_tel.setText(qiuZhiM.getData().getPhone());
        // Only 1 shows male; 0 or any other value shows female.
        if (qiuZhiM.getData().getSex() == 1) {
            tv_qiuzhiDetail_gender.setText("男");
        } else {
            tv_qiuzhiDetail_gender.setText("女");
        }
        tv_qiuzhiDetail_age.setText(qiuZhiM.getData().getAge());
        tv_qiuzhiDetail_xueli.setText(qiuZhiM.getData().getEducation());
        et_qiuzhiDetail_address.setText(qiuZhiM.getData().getWorkplace());
        tv_qiuzhiDetail_jingyan.setText(qiuZhiM.getData().getExperience());
        // The description HTML is inserted unchanged inside the con div, so the CSS above controls
        // its width, line height and image scaling.
        tv_qiuzhiDetail_miaoshu.getSettings().setJavaScriptEnabled(false);
        String str_canshu = "<!doctype html><html>\n"
                + "<meta charset=\"utf-8\"><style type=\"text/css\">"
                + "body{padding:0; margin:0;}\n"
                + ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
                + ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
                + ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
                + ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
                + "</style>\n" + "<body style=\"padding:0; margin:0; \"><div class=\"con\">"
                + qiuZhiM.getData().getDescription() + "</div></body><ml>";
        // Using the image host as base URL lets relative image paths inside the description load
        // from that host.
        tv_qiuzhiDetail_miaoshu.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

        lunBo1 = HttpIp.ImageIP + qiuZhiM.getData().getImage1();
        lunBo2 = HttpIp.ImageIP + qiuZhiM.getData().getImage2();
        lunBo3 = HttpIp.ImageIP + qiuZhiM.getData().getImage3();
        lunBo4 = HttpIp.ImageIP + qiuZhiM.getData().getImage4();
        // The carousel is built last, once every lunBo URL has been assigned.
        showlunbo();
    }

    @Override
    public void onClick(View v) {
        // The image is created on every click but is used only by the share case.
        UMImage image = new UMImage(this, R.drawable.icon80);
        // Every action except share needs loaded data. Because qiuZhiM starts non-null, the
        // getData() check is what stops a tap made before loading finishes, and that tap is
        // dropped silently.
        if (v.getId() != R.id.title_right
                && (qiuZhiM == null || qiuZhiM.getData() == null)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_qiuzhiDetail_tel:
                // The dialog shows the number; confirming opens the dialer with it filled in
                // through ACTION_DIAL, so the user still places the call.
                new ShowAlertDialog3(this, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        Uri uri = Uri.parse("tel:" + qiuZhiM.getData().getPhone());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }, "您确定要拨打这个电话吗?", qiuZhiM.getData().getPhone()).show();
                break;
            case R.id.ll_qiuzhiDetail_jubao:
                // A stored login flag of 1 means signed in; otherwise a dialog offers to open
                // LoginActivity and the action is not retried afterwards.
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZhiDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();
                } else {
                    // The report screen gets the category type, the post id under the key jobId,
                    // and the post title.
                    intent = new Intent(this, JuBaoActivity.class);
                    intent.putExtra("type", "求职");
                    intent.putExtra("jobId", qiuZhiM.getData().getId());
                    intent.putExtra("title", qiuZhiM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            case R.id.ll_qiuzhiDetail_collection:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZhiDetailActivity.this, LoginActivity.class);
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
            case R.id.title_right:
                // Opens the share board for four platforms; results arrive in umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.portal.example,微信公众号:示例门户。").withMedia(image)
                        .withTitle("示例门户").withTargetUrl("http://portal.example")
                        .setCallback(umShareListener).open();
                break;
            default:
                break;
        }
    }

    /**
     * 收藏
     */
    private void ShouCang() {
        // Sends the area id, post id and member id from preferences. An empty reply maps to code
        // 0, and an exception or missing status maps to code 4.
        CommonUtil.showDialog(this, "正在加载中...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", PreferencesUtils.getInt(QiuZhiDetailActivity.this, "areaId"));
                    map.put("jobId", qiuZhiM.getData().getId());
                    map.put("membersId", PreferencesUtils.getInt(QiuZhiDetailActivity.this, "id"));

                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangQiuZhi, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        Message msg = handler.obtainMessage(3);
                        // getInt throws when status is absent or not numeric, and the catch below
                        // turns that into the favorite-failed toast.
                        msg.obj = jsonObject.getInt("status");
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
     * ViewPager的自动切换
     */
    int index = 0;
    /**
     * Carousel auto-advance: each message 1 moves one page and schedules the next after 3000 ms,
     * so once started it loops every 3 seconds. index keeps growing and the modulo wraps it, so
     * index 5 gives page 1. Exceptions are swallowed.
     */
    private Handler handler_SCroller = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        index++;
                        vp_qiuzhiDetail.setCurrentItem(index % 4);
                        handler_SCroller.sendEmptyMessageDelayed(1, 3000);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Pages come from listpage. instantiateItem returns the page view itself as the key, which is
     * why isViewFromObject compares by identity.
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
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Marks the selected dot dian_02 and all others dian_01. With three dots and page 1
            // selected, dot 1 is dian_02 and dots 0 and 2 are dian_01.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.dian_02);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }
            }
        }
    }

    /**
     * Builds the carousel from up to four image fields. Each later non-empty field replaces the
     * array with all URLs up to that slot. For example, if image1 and image3 are set and image2 is
     * empty, the result has three entries and the second is the bare host prefix.
     */
    private void showlunbo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        imgurls = new String[]{};
        if (!TextUtils.isEmpty(qiuZhiM.getData().getImage1())) {
            imgurls = new String[]{lunBo1};
        }
        if (!TextUtils.isEmpty(qiuZhiM.getData().getImage2())) {
            imgurls = new String[]{lunBo1, lunBo2};
        }
        if (!TextUtils.isEmpty(qiuZhiM.getData().getImage3())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3};
        }
        if (!TextUtils.isEmpty(qiuZhiM.getData().getImage4())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3, lunBo4};
        }

        // With no images the whole carousel frame is hidden; with one image only the dots are
        // hidden.
        if (imgurls.length == 0) {
            fl_qiuzhiDetail.setVisibility(View.GONE);
        } else {
            if (imgurls.length == 1) {
                indicator.setVisibility(View.GONE);
            }

            imageViews = new ImageView[imgurls.length];
            for (int i = 0; i < imgurls.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(layoutParams);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // dianpubg is the placeholder while the URL loads.
                UniversalImageloader.showImage(imgurls[i], iv, R.drawable.dianpubg);
                listpage.add(iv);

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixel values, not dp.
                layoutParams1.setMargins(4, 4, 4, 0);
                imageView.setLayoutParams(layoutParams1);
                imageViews[i] = imageView;
                // The first dot starts selected because the pager opens on page 0.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_02);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }

                indicator.addView(imageViews[i]);
            }

            // The adapter is attached after listpage is filled, so getCount already reflects every
            // page.
            MyPageAdapter adapter = new MyPageAdapter();
            vp_qiuzhiDetail.setAdapter(adapter);
            vp_qiuzhiDetail.setOnPageChangeListener(new MyListener());

        }
    }

    /**
     * Each outcome shows a toast with the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(QiuZhiDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(QiuZhiDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(QiuZhiDetailActivity.this, platform + " 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so the share SDK can deliver umShareListener
        // callbacks after returning from a platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
