/*
 * Shows the detail of one rental-wanted listing. onCreate finds the area id, binds the views and
 * calls getData, which fetches and parses JSON on a worker thread. The worker posts one numbered
 * message to the handler, which closes the progress dialog and then either renders the listing
 * through showData or shows a toast. The qiuZuDetailM field is shared by both threads: the worker
 * replaces it before posting, and the UI thread reads it afterwards. Clicks offer dialling,
 * reporting, saving, the agent's shop and sharing. ShouCang saves the listing through the same
 * thread-plus-handler route, using messages 3 and 4.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.PeiZhiGridViewAdapter;
import com.selnolin.clcw.hnyc.model.QiuZuDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.MyGridView;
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

/**
 * 求租详情
 *
 */
public class QiuZuDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two sets of report/save buttons exist, ll_jubao/ll_collection (chuZuDetail ids) and
     * ll_qiuzhiDetail_*, and onClick sends both sets to the same actions.
     */
    private LinearLayout ll_right, ll_jubao, ll_collection,ll_jingjiren;
    private TextView tv_qiuZuDetail_name, tv_qiuZuDetail_icon, tv_qiuZuDetail_time, tv_qiuZuDetail_price,
            tv_qiuZuDetail_tel, tv_qiuZuDetail_num, tv_qiuZuDetail_user,
    tv_qiuZuDetail_lianxiren, tv_qiuZuDetail_wuye, tv_qiuZuDetail_huxing,
    tv_qiuZuDetail_address,tv_jingji_tel,tv_jingji_ren;
    private ImageView iv_qiuZuDetail_tel;
    private MyGridView gv;
    private LinearLayout ll_qiuzhiDetail_jubao, ll_qiuzhiDetail_collection;
    /**
     * Sent with both the detail request and the save request; taken from the "areaId" extra, or
     * from the saved preference when that extra is absent.
     */
    private int areaId;
    /**
     * Replaced by each showDialog call; the handler dismisses whichever dialog this points at when
     * a message arrives.
     */
    private CustomProgressDialog pd;
    /**
     * Starts as an empty model, so onClick's getData() null check has an object to test before the
     * fetch ends; the worker in getData then swaps in the parsed response.
     */
    private QiuZuDetailM qiuZuDetailM = new QiuZuDetailM();
    /**
     * Footers for a personal poster (foot2) and an agent (foot1); showData shows one and hides the
     * other for idtype 0 or 1.
     */
    private View foot2,foot1;
    private WebView tv_qiuZuDetail_xq;
    /**
     * Every message first closes the progress dialog, and each worker path below posts exactly one
     * message. Codes: 0 means the detail request failed or its response was empty; 1 means the
     * detail loaded; 2 means the server refused it with its own msg; 3 carries the save response's
     * msg in obj; 4 means the save request threw.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            switch (msg.what) {
                case 0:
                    Toast(QiuZuDetailActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    Toast(QiuZuDetailActivity.this, qiuZuDetailM.getMsg());
                    break;
                case 3:
                    // obj is the "msg" string that ShouCang read from the save response.
                    String resultR = (String) msg.obj;
                    Toast(QiuZuDetailActivity.this, resultR);
                    break;
                case 4:
                    Toast(QiuZuDetailActivity.this, Params.Error);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.activity_qiu_zu_detail);
        // -1 marks a missing extra, which triggers the fallback to the "areaId" preference.
        areaId = getIntent().getIntExtra("areaId" , -1);
        if (areaId == -1){
            areaId = PreferencesUtils.getInt(QiuZuDetailActivity.this, "areaId");
        }

        changeMainTitle("求租详情");
        // Views are bound before getData starts, because handler case 1 calls showData, which
        // writes into them.
        initViews();
        getData();
    }

    private void initViews() {
        ll_right = (LinearLayout) findViewById(R.id.title_right);
        // The share entry is hidden here but still has its listener; its id is the only one
        // onClick lets through before the detail has loaded.
        ll_right.setVisibility(View.GONE);
        ll_right.setOnClickListener(this);
        //详情页面
        ll_jubao = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jubao);
        ll_collection = (LinearLayout) findViewById(R.id.ll_chuZuDetail_collection);
        ll_jingjiren=(LinearLayout) findViewById(R.id.ll_chuZuDetail_jingjiren);
        tv_jingji_ren=(TextView) findViewById(R.id.tv_jingji_ren);
        tv_jingji_tel=(TextView) findViewById(R.id.tv_jingji_tel);
        ll_jubao.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_jingjiren.setOnClickListener(this);
        foot1=(View)findViewById(R.id.qiuzudetail_foot1);
        foot2=(View)findViewById(R.id.qiuzudetail_foot2);
        ll_qiuzhiDetail_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
        ll_qiuzhiDetail_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
        ll_qiuzhiDetail_jubao.setOnClickListener(this);
        ll_qiuzhiDetail_collection.setOnClickListener(this);
        //配置
        gv = (MyGridView) findViewById(R.id.gv_qiuZuDetail_peizhi);
        //标题
        tv_qiuZuDetail_name = (TextView) findViewById(R.id.tv_qiuZuDetail_name);
        //个人中介
        tv_qiuZuDetail_icon = (TextView) findViewById(R.id.tv_qiuZuDetail_icon);
        //时间
        tv_qiuZuDetail_time = (TextView) findViewById(R.id.tv_qiuZuDetail_time);
        //发布人
        tv_qiuZuDetail_user = (TextView) findViewById(R.id.tv_qiuZuDetail_user);
        //浏览数量
        tv_qiuZuDetail_num = (TextView) findViewById(R.id.tv_qiuZuDetail_num);
        //租金
        tv_qiuZuDetail_price = (TextView) findViewById(R.id.tv_qiuZuDetail_price);
        //电话
        tv_qiuZuDetail_tel = (TextView) findViewById(R.id.tv_qiuZuDetail_tel);
        iv_qiuZuDetail_tel = (ImageView) findViewById(R.id.iv_qiuZuDetail_tel);
        //物业
        tv_qiuZuDetail_wuye = (TextView) findViewById(R.id.tv_qiuZuDetail_wuye);
        //户型
        tv_qiuZuDetail_huxing = (TextView) findViewById(R.id.tv_qiuZuDetail_huxing);
        //联系人
        tv_qiuZuDetail_lianxiren = (TextView) findViewById(R.id.tv_qiuZuDetail_lianxiren);
        //地址
        tv_qiuZuDetail_address = (TextView) findViewById(R.id.tv_qiuZuDetail_address);
        //详情
        tv_qiuZuDetail_xq = (WebView) findViewById(R.id.tv_qiuZuDetail_xq);

        iv_qiuZuDetail_tel.setOnClickListener(this);
    }

    private void getData() {
        // The dialog must exist before the thread starts, because every handler message uses pd.
        showDialog();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    // houseId comes from the launching intent and is -1 when that extra is absent;
                    // it is sent to the server unchanged.
                    map.put("houseId", getIntent().getIntExtra("houseId", -1));

                    String jsonStr = NetUtils.sendByGet(HttpIp.QiuZuDetail, map);
                    // A null or empty body becomes message 0, the generic error toast.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // The field is assigned before any message is posted, so the UI thread
                        // sees the new object. It is assigned even when status is not 1, which
                        // lets case 2 read getMsg from this response.
                        qiuZuDetailM = gson.fromJson(jsonStr, QiuZuDetailM.class);
                        if (qiuZuDetailM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as malformed JSON or a network error, becomes message 0.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showData() {
        tv_qiuZuDetail_name.setText(qiuZuDetailM.getData().getTitle());
        //0：个人；1：中介
        if(qiuZuDetailM.getData().getIdtype()==0){
            tv_qiuZuDetail_icon.setText("个人");
            tv_qiuZuDetail_icon.setBackgroundResource(R.drawable.fabu_geren);
            foot2.setVisibility(View.VISIBLE);
            foot1.setVisibility(View.GONE);
        }
        if(qiuZuDetailM.getData().getIdtype()==1){
            tv_qiuZuDetail_icon.setText("中介");
            tv_qiuZuDetail_icon.setBackgroundResource(R.drawable.zhongjie_ico);
            foot1.setVisibility(View.VISIBLE);
            foot2.setVisibility(View.GONE);
            tv_jingji_ren.setText(qiuZuDetailM.getData().getContacts());
            tv_jingji_tel.setText(qiuZuDetailM.getData().getPhone());
        }
        //户型
        int apartment = qiuZuDetailM.getData().getApartment();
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
        //物业类型
        int propertyType = qiuZuDetailM.getData().getPropertyType();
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
        tv_qiuZuDetail_time.setText("发布时间 : " + qiuZuDetailM.getData().getEditTime());
        tv_qiuZuDetail_price.setText(qiuZuDetailM.getData().getRent());
        tv_qiuZuDetail_tel.setText(qiuZuDetailM.getData().getPhone());
        tv_qiuZuDetail_wuye.setText(propertyTypeStr);
        tv_qiuZuDetail_huxing.setText(apartmentStr);
        tv_qiuZuDetail_lianxiren.setText(qiuZuDetailM.getData().getContacts());
        tv_qiuZuDetail_address.setText(qiuZuDetailM.getData().getAddress());
        
        tv_qiuZuDetail_user.setText("发布人 : " + qiuZuDetailM.getData().getMemNickName());
        tv_qiuZuDetail_num.setText(qiuZuDetailM.getData().getVisits());

        // JavaScript is turned off before the server-supplied description HTML is loaded into the
        // WebView.
        tv_qiuZuDetail_xq.getSettings().setJavaScriptEnabled(false);
        // The description is pasted as markup into the con div, so its tags render as HTML under
        // these styles. The max-width rule shrinks images to the page width.
        String str_canshu = "<!doctype html><html>\n" +
                "<meta charset=\"utf-8\">" +
                "<style type=\"text/css\">body{padding:0; margin:0;}\n" +
                ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
                " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>\n" +
                "<body style=\"padding:0; margin:0; \"><div class=\"con\">" + qiuZuDetailM.getData().getDescription() + "</div></body><ml>";
        // Using HttpIp.ImageIP as the base URL makes relative image paths in the description
        // resolve against that host.
        tv_qiuZuDetail_xq.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

        //配置项用","隔开，去掉开头的逗号
        String configureStr = qiuZuDetailM.getData().getConfigure();
        if (configureStr.indexOf(",") == 0){
            configureStr = configureStr.substring(1);
        }
        Log.i("求租配置======", configureStr);
        String[] configureArr = configureStr.split(",");
        gv.setAdapter(new PeiZhiGridViewAdapter(QiuZuDetailActivity.this, configureArr));
    }

    /**
     * Builds a fresh dialog on each call, so getData and ShouCang each get their own; touching
     * outside it does not close it.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    /**
     * Shared by several click paths; each path assigns it just before use.
     */
    private Intent intent;

    @Override
    public void onClick(View view) {
        // Apart from share, clicks are ignored until the detail has loaded. The initial empty
        // model has no data, and a failed fetch never fills it.
        if (view.getId() != R.id.title_right
                && (qiuZuDetailM == null || qiuZuDetailM.getData() == null)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_qiuZuDetail_tel:
                // Asks for confirmation first; onSure opens the dialler with the number filled in,
                // since ACTION_DIAL does not place the call itself.
                new ShowAlertDialog3(QiuZuDetailActivity.this, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        Uri uri = Uri.parse("tel:" + qiuZuDetailM.getData().getPhone());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onExit() {

                    }
                }, "您确定要拨打这个电话吗?", qiuZuDetailM.getData().getPhone()).show();
                break;
            // The "login" preference must equal 1; otherwise a prompt is shown whose confirm
            // button opens LoginActivity.
            case R.id.ll_qiuzhiDetail_jubao:
                if (PreferencesUtils.getInt(QiuZuDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuZuDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZuDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();
                } else {
                    intent = new Intent(QiuZuDetailActivity.this, JuBaoActivity.class);
                    //举报类型
                    intent.putExtra("type", "求租");
                    //上报ID
                    intent.putExtra("houseId", qiuZuDetailM.getData().getId());
                    intent.putExtra("title", qiuZuDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            // Uses the same login gate as reporting, then starts the background save request.
            case R.id.ll_qiuzhiDetail_collection:
                if (PreferencesUtils.getInt(QiuZuDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuZuDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZuDetailActivity.this, LoginActivity.class);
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
            // The chuZuDetail report button behaves the same as ll_qiuzhiDetail_jubao.
            case R.id.ll_chuZuDetail_jubao:
                if (PreferencesUtils.getInt(QiuZuDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuZuDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZuDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();
                } else {
                    intent = new Intent(QiuZuDetailActivity.this, JuBaoActivity.class);
                    //举报类型
                    intent.putExtra("type", "求租");
                    //上报ID
                    intent.putExtra("houseId", qiuZuDetailM.getData().getId());
                    intent.putExtra("title", qiuZuDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            // The chuZuDetail save button behaves the same as ll_qiuzhiDetail_collection.
            case R.id.ll_chuZuDetail_collection:
                if (PreferencesUtils.getInt(QiuZuDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(QiuZuDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(QiuZuDetailActivity.this, LoginActivity.class);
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
            // Needs no login; passes the poster's membersId, the current areaId and a source label
            // to the agent shop screen.
            case R.id.ll_chuZuDetail_jingjiren:
                // 经纪人/中介
                intent=new Intent(QiuZuDetailActivity.this,ZhongJieShopActivity.class);
                intent.putExtra("membersId", qiuZuDetailM.getData().getMembersId());
                intent.putExtra("areaId", areaId);
                intent.putExtra("comeFrom", "求租");
                startActivity(intent);

                break;
            case R.id.title_right:
                // Opens the Umeng share panel with four platforms; the results arrive in
                // umShareListener.
                UMImage image = new UMImage(QiuZuDetailActivity.this, R.drawable.icon80);
                new ShareAction(QiuZuDetailActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.sample-portal.example,微信公众号:示例资讯平台。")
                        .withMedia(image)
                        .withTitle("示例资讯平台")
                        .withTargetUrl("http://" + "sample-portal.example")
                        .setCallback(umShareListener)
                        .open();
                break;
        }
    }

    /**
     * Saves this listing for the logged-in member, whose id comes from the "id" preference. The
     * response's "msg" field becomes message 3 and is shown as a toast. An empty body becomes
     * message 0; any exception, including a missing "msg" key, becomes message 4. Both codes show
     * Params.Error.
     */
    private void ShouCang() {
        showDialog();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    // Reads the shared model from the worker; onClick only calls this after the
                    // data has loaded.
                    map.put("houseId", qiuZuDetailM.getData().getId());
                    map.put("membersId", PreferencesUtils.getInt(QiuZuDetailActivity.this, "id"));

                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangQiuZu, map);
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
     * Reports each outcome of the share panel as a toast that names the chosen platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(QiuZuDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(QiuZuDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(QiuZuDetailActivity.this, platform + " 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to the Umeng share API, after the default handling
        // above.
        UMShareAPI.get(QiuZuDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

}
