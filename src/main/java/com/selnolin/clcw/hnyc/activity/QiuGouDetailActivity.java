/*
 * Shows the details of one purchase request: onCreate resolves the area id, binds the views and
 * starts getData, which fetches the record on a worker thread with NetUtils.sendByGet, parses it
 * with Gson into qiuGouDetailM and posts a message code to handler. The handler runs on the main
 * thread, closes the progress dialog and, for code 1, calls showData to fill the text views,
 * choose the personal or agency footer and render the HTML description in a WebView. Footer clicks
 * read the same shared model to report, collect, dial or open the agent's shop. Collecting runs
 * ShouCang, which sends the server's message back through the same handler. Sharing uses the Umeng
 * share library, which needs activity results passed to it in onActivityResult.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.QiuGouDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

import org.json.JSONObject;

public class QiuGouDetailActivity extends BaseActivity implements View.OnClickListener {
    // 分享按钮
    private LinearLayout ll_right;
    // 中介底部栏：举报、收藏、经纪人
    private LinearLayout ll_jubao, ll_collection, ll_jingjiren;
    // foot视图
    private View foot1, foot2;
    // 求购详情界面(个人)
    private ImageView iv_qiuGouDetail_tel;

    private LinearLayout ll_qiuzhiDetail_jubao, ll_qiuzhiDetail_collection;

    private TextView tv_qiuGouDetail_name, tv_qiuGouDetail_icon, tv_qiuGouDetail_time, tv_qiuGouDetail_user, tv_qiuGouDetail_num, tv_qiuGouDetail_price, tv_qiuGouDetail_huxing, tv_qiuGouDetail_mianji,
            tv_qiuGouDetail_wuye, tv_qiuGouDetail_lianxiren, tv_qiuGouDetail_address, tv_qiuGouDetail_gongqiu, tv_qiuGouDetail_huxing1, tv_qiuGouDetail_mianji1, tv_qiuGouDetail_jiage, tv_qiuGouDetail_peitao,
            tv_qiuGouDetail_zhuangxiu,tv_qiuGouDetail_tel;
    // 中介
    private TextView tv_jingji_ren, tv_jingji_tel;
    // 求购详情数据实体类
    private QiuGouDetailM qiuGouDetailM = new QiuGouDetailM();
    // 购买需求详情介绍
    private WebView tv_qiuGouDetail_xq;
    /**
     * Shared by every navigation branch; each branch assigns a fresh Intent before starting it.
     */
    private Intent intent;
    /**
     * Set by showDialog before each worker thread starts, so handleMessage can dismiss it without
     * a null check; a second showDialog call replaces the reference with a new dialog.
     */
    private CustomProgressDialog pd;
    // 地域id
    private int areaId;

    /**
     * Message codes: 0 is an empty response or a collect failure, 1 is a loaded record, 2 is a
     * non-success status or a load exception, 3 is the collect request's server message.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissing before the switch means every outcome, errors included, closes the
            // loading dialog.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Code 0 shows the generic Params.Error text.
                    Toast(QiuGouDetailActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;

                case 2:
                	// Code 2 shows the msg held by qiuGouDetailM; after an exception thrown by
                	// fromJson the assignment never happened, so this is the msg of the previous
                	// model.
                	Toast(QiuGouDetailActivity.this,qiuGouDetailM.getMsg());
                    break;

                case 3:
                    // Code 3 carries ShouCang's server message string in msg.obj.
                    Toast(QiuGouDetailActivity.this, (String) msg.obj);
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
        setContentView(R.layout.activity_qiu_gou_detail);
        // -1 marks a missing extra, in which case the area id saved in preferences under "areaId"
        // is used instead.
        areaId = getIntent().getIntExtra("areaId", -1);
        if (areaId == -1) {
            areaId = PreferencesUtils.getInt(QiuGouDetailActivity.this, "areaId");
        }
        changeMainTitle("求购详情");
        initViews();
        // getData must come after initViews because the handler's showData writes to the views
        // bound there.
        getData();
    }

    private void initViews() {
        ll_right = (LinearLayout) findViewById(R.id.title_right);
        // The share button is hidden, but its listener is still set, and onClick lets it through
        // even before data has loaded.
        ll_right.setVisibility(View.GONE);
        ll_right.setOnClickListener(this);
        ll_jubao = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jubao);
        ll_collection = (LinearLayout) findViewById(R.id.ll_chuZuDetail_collection);
        ll_jingjiren = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jingjiren);
        tv_jingji_ren = (TextView) findViewById(R.id.tv_jingji_ren);
        tv_jingji_tel = (TextView) findViewById(R.id.tv_jingji_tel);
        ll_jubao.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_jingjiren.setOnClickListener(this);
        // foot
        foot1 = findViewById(R.id.qiugouDetail_foot1);
        foot2 = findViewById(R.id.qiugouDetail_foot2);

        // 求购详情（个人）
        ll_qiuzhiDetail_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
        ll_qiuzhiDetail_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
        ll_qiuzhiDetail_jubao.setOnClickListener(this);
        ll_qiuzhiDetail_collection.setOnClickListener(this);

        tv_qiuGouDetail_name = (TextView) findViewById(R.id.tv_qiuGouDetail_name);
        tv_qiuGouDetail_icon = (TextView) findViewById(R.id.tv_qiuGouDetail_icon);
        tv_qiuGouDetail_time = (TextView) findViewById(R.id.tv_qiuGouDetail_time);
        tv_qiuGouDetail_user = (TextView) findViewById(R.id.tv_qiuGouDetail_user);
        tv_qiuGouDetail_num = (TextView) findViewById(R.id.tv_qiuGouDetail_num);
        tv_qiuGouDetail_price = (TextView) findViewById(R.id.tv_qiuGouDetail_price);
        tv_qiuGouDetail_tel = (TextView) findViewById(R.id.tv_qiuGouDetail_tel);
        iv_qiuGouDetail_tel = (ImageView) findViewById(R.id.iv_qiuGouDetail_tel);
        tv_qiuGouDetail_huxing = (TextView) findViewById(R.id.tv_qiuGouDetail_huxing);
        tv_qiuGouDetail_mianji = (TextView) findViewById(R.id.tv_qiuGouDetail_mianji);
        tv_qiuGouDetail_wuye = (TextView) findViewById(R.id.tv_qiuGouDetail_wuye);
        tv_qiuGouDetail_lianxiren = (TextView) findViewById(R.id.tv_qiuGouDetail_lianxiren);
        tv_qiuGouDetail_address = (TextView) findViewById(R.id.tv_qiuGouDetail_address);
        tv_qiuGouDetail_gongqiu = (TextView) findViewById(R.id.tv_qiuGouDetail_gongqiu);
        tv_qiuGouDetail_huxing1 = (TextView) findViewById(R.id.tv_qiuGouDetail_huxing1);
        tv_qiuGouDetail_mianji1 = (TextView) findViewById(R.id.tv_qiuGouDetail_mianji1);
        tv_qiuGouDetail_jiage = (TextView) findViewById(R.id.tv_qiuGouDetail_jiage);
        tv_qiuGouDetail_peitao = (TextView) findViewById(R.id.tv_qiuGouDetail_peitao);
        tv_qiuGouDetail_zhuangxiu = (TextView) findViewById(R.id.tv_qiuGouDetail_zhuangxiu);
        tv_qiuGouDetail_xq = (WebView) findViewById(R.id.tv_qiuGouDetail_xq);
        iv_qiuGouDetail_tel.setOnClickListener(this);
    }

    // 获取求购详情数据
    private void getData() {

        showDialog();
        // The network call runs off the main thread; results return only through handler messages
        // because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> keyMap = new HashMap<String, Object>();
                    keyMap.put("areaId", areaId);
                    // 求购ID
                    keyMap.put("houseId", getIntent().getIntExtra("houseId", -1));
                    String jsonStr = NetUtils.sendByGet(HttpIp.QiuGouDetail, keyMap);
                    // A null or empty response is treated as a network failure (code 0).
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        qiuGouDetailM = gson.fromJson(jsonStr, QiuGouDetailM.class);

                        // Status 1 means success and leads to showData; any other status shows the
                        // server's msg via code 2.
                        if (qiuGouDetailM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network and parsing exceptions are also reported as code 2.
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    // 展示求购数据
    @SuppressLint("SetJavaScriptEnabled")
    private void showData() {

        // Runs on the main thread only, from handler code 1.
        tv_qiuGouDetail_name.setText(qiuGouDetailM.getData().getTitle());

        // idtype 0 gives the personal label and foot2; 1 gives the agency label and foot1 plus the
        // agent's name and phone; any other value leaves the label and both footers as the layout
        // set them.
        if (qiuGouDetailM.getData().getIdtype() == 0) {
            tv_qiuGouDetail_icon.setText("个人");
            tv_qiuGouDetail_icon.setBackgroundResource(R.drawable.fabu_geren);
            foot2.setVisibility(View.VISIBLE);
            foot1.setVisibility(View.GONE);
        }
        if (qiuGouDetailM.getData().getIdtype() == 1) {
            tv_qiuGouDetail_icon.setText("中介");
            tv_qiuGouDetail_icon.setBackgroundResource(R.drawable.zhongjie_ico);
            foot1.setVisibility(View.VISIBLE);
            foot2.setVisibility(View.GONE);
            tv_jingji_ren.setText(qiuGouDetailM.getData().getContacts());
            tv_jingji_tel.setText(qiuGouDetailM.getData().getPhone());
        }
        tv_qiuGouDetail_time.setText("发布时间 : " + qiuGouDetailM.getData().getEditTime());
        tv_qiuGouDetail_user.setText("发布人 : " + qiuGouDetailM.getData().getMemNickName());
        tv_qiuGouDetail_num.setText(qiuGouDetailM.getData().getVisits());
        // Appending "" turns the numeric total into text, e.g. 120 gives "120" here, while the
        // price row further down adds the unit as "120万元".
        tv_qiuGouDetail_price.setText(qiuGouDetailM.getData().getTotalMoney() + "");
        tv_qiuGouDetail_tel.setText(qiuGouDetailM.getData().getPhone());

        // Apartment codes 0 to 5 map to room-count labels, e.g. 3 gives "三室"; any other value
        // leaves an empty string. The label is shown in both the summary and the detail rows.
        int apartment = qiuGouDetailM.getData().getApartment();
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
        tv_qiuGouDetail_huxing.setText(apartmentStr);
        tv_qiuGouDetail_mianji.setText(qiuGouDetailM.getData().getArea() + "平米");

        // Property codes 0 to 9 map to type labels, e.g. 4 gives "商铺/店面/摊位"; an unknown code
        // leaves the view empty.
        int propertyType = qiuGouDetailM.getData().getPropertyType();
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
        tv_qiuGouDetail_wuye.setText(propertyTypeStr);
        tv_qiuGouDetail_lianxiren.setText(qiuGouDetailM.getData().getContacts());
        tv_qiuGouDetail_address.setText(qiuGouDetailM.getData().getAddress());
        // Always "求购", since this screen only shows purchase requests.
        tv_qiuGouDetail_gongqiu.setText("求购");

        tv_qiuGouDetail_huxing1.setText(apartmentStr);
        tv_qiuGouDetail_mianji1.setText(qiuGouDetailM.getData().getArea() + "平米");

        tv_qiuGouDetail_jiage.setText(qiuGouDetailM.getData().getTotalMoney() + "万元");
        tv_qiuGouDetail_peitao.setText(qiuGouDetailM.getData().getConfigure());
        tv_qiuGouDetail_zhuangxiu.setText(qiuGouDetailM.getData().getRenovation());

        WebSettings settings1 = tv_qiuGouDetail_xq.getSettings();
        // JavaScript stays off because the description is server HTML inserted into the page
        // without changes.
        settings1.setJavaScriptEnabled(false);
        // Wraps the description in a page with a centered 90%-wide column, small headings and
        // images scaled down to at most the column width.
        String str_canshu = "<!doctype html><html>\n" + "<meta charset=\"utf-8\">"
                + "<style type=\"text/css\">" + "body{padding:0; margin:0;}\n"
                + ".view_h1{ width:90%%;" + "display:block; overflow:hidden; margin:0 auto;"
                + " font-size:1.2em; color:#333; padding:1em 0;" + " line-height:1.2em; text-align:center;}\n"
                + ".view_time{ width:90%; display:block; text-align:center;" + "overflow:hidden; margin:0 auto; "
                + "font-size:1em; color:#999;}\n"
                + ".con{width:90%; margin:0 auto; color:#fff; color:#333;"
                + " padding:0.5em 0; overflow:hidden; "

                + "display:block; font-size:0.92em; line-height:1.8em;}\n"
                + ".con h1,h2,h3,h4,h5,h6{" + " font-size:1em;}\n" + " .con img"
                + "{width: auto; max-width: 100%;"
                + "height: auto;margin:0 auto;}\n" + "</style>\n" + "<body style=\"padding:0; margin:0; "
                + "\">" + "<div class=\"con\">" + qiuGouDetailM.getData().getDescription() + "</div></body><ml>";

        // The base URL HttpIp.ImageIP lets relative image paths in the description resolve against
        // that host; no history URL is kept.
        tv_qiuGouDetail_xq.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

    }

    private void showDialog() {
        // A new dialog is built on every call and cannot be closed by touching outside it.
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the share branch.
        UMImage image = new UMImage(QiuGouDetailActivity.this, R.drawable.icon80);
        // Every button except share needs loaded data; returning early keeps the branches below
        // from calling getData() on a null model or null data.
        if (v.getId() != R.id.title_right
                && (qiuGouDetailM == null || qiuGouDetailM.getData() == null)) {
            return;
        }
        switch (v.getId()) {
            // 求购详情（个人）
            case R.id.iv_qiuGouDetail_tel:
                // A confirmation dialog shows the number first; onSure opens the dialer prefilled
                // through a "tel:" URI with ACTION_DIAL, and onExit does nothing.
                new ShowAlertDialog3(QiuGouDetailActivity.this, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        Uri uri = Uri.parse("tel:" + qiuGouDetailM.getData().getPhone());
                        Intent intent2 = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent2);
                    }

                    @Override
                    public void onExit() {
                    }
                }, "您确定要拨打这个电话吗?", qiuGouDetailM.getData().getPhone()).show();
                break;


            case R.id.ll_qiuzhiDetail_jubao:
                // A "login" preference equal to 1 counts as logged in; otherwise a prompt appears
                // whose onSure opens LoginActivity, and the report is not resumed after login.
                if (PreferencesUtils.getInt(QiuGouDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuGouDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuGouDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {
                        }
                    }).show();
                } else {
                    // The report screen receives the fixed type "求购" with the record's id and
                    // title.
                    intent = new Intent(QiuGouDetailActivity.this, JuBaoActivity.class);
                    intent.putExtra("type", "求购");
                    intent.putExtra("houseId", qiuGouDetailM.getData().getId());
                    intent.putExtra("title", qiuGouDetailM.getData().getTitle());
                    startActivity(intent);
                }

                break;
            case R.id.ll_qiuzhiDetail_collection:
                // Collecting needs the same login check, then calls ShouCang.
                if (PreferencesUtils.getInt(QiuGouDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuGouDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuGouDetailActivity.this, LoginActivity.class);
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

            // 求购详情（中介）
            case R.id.ll_chuZuDetail_jubao:
                // The agency footer's report behaves exactly like the personal one.
                if (PreferencesUtils.getInt(QiuGouDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuGouDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuGouDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {
                        }
                    }).show();
                } else {
                    intent = new Intent(QiuGouDetailActivity.this, JuBaoActivity.class);
                    intent.putExtra("type", "求购");
                    intent.putExtra("houseId", qiuGouDetailM.getData().getId());
                    intent.putExtra("title", qiuGouDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            case R.id.ll_chuZuDetail_collection:
                // The agency footer's collect behaves exactly like the personal one.
                if (PreferencesUtils.getInt(QiuGouDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuGouDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuGouDetailActivity.this, LoginActivity.class);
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
            case R.id.ll_chuZuDetail_jingjiren:
                // Opening the agent's shop needs no login; it passes the publisher's membersId and
                // this screen's areaId.
                intent = new Intent(QiuGouDetailActivity.this, ZhongJieShopActivity.class);
                intent.putExtra("membersId", qiuGouDetailM.getData().getMembersId());
                intent.putExtra("areaId", areaId);
                startActivity(intent);
                break;
            case R.id.title_right:

                // Opens the share panel for QQ, QZone, WeChat and WeChat Moments with fixed text,
                // title, target page and the app icon; outcomes go to umShareListener.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.portal.example,微信公众号:示例信息平台。")
                        .withMedia(image)
                        .withTitle("示例信息平台")
                        .withTargetUrl("http://portal.example")
                        .setCallback(umShareListener)
                        .open();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a collect request for the loaded record on a worker thread and reports the server's
     * msg string as code 3; an empty response, a missing "msg" key or any exception become code 0.
     */
    private void ShouCang() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> keyMap = new HashMap<String, Object>();
                    // Takes the area id from preferences, not the areaId field, so it can differ
                    // from the one used to load the record when the intent supplied its own.
                    keyMap.put("areaId", PreferencesUtils.getInt(QiuGouDetailActivity.this, "areaId"));
                    keyMap.put("houseId", qiuGouDetailM.getData().getId());
                    // The member id comes from the "id" preference saved for the logged-in user.
                    keyMap.put("membersId", PreferencesUtils.getInt(QiuGouDetailActivity.this, "id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangQiuGou, keyMap);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        // obtainMessage reuses a pooled Message that already targets this handler.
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
     * Each callback shows a toast naming the platform with the share outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(QiuGouDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(QiuGouDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(QiuGouDetailActivity.this, platform + " 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library gets results from the platform apps through this activity, so they
        // must be passed on here for umShareListener to be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
