/*
 * Shows one news item's details: onCreate picks an area id, then getData fetches JSON on a worker
 * thread with areaId and buildNewsId, parses it with Gson into ziXunDetailM and posts a status
 * code to handler. On the main thread, handler closes the progress dialog and either calls
 * showData, which fills the header text views and loads the article HTML into the WebView, or
 * shows a toast. Clicks open the report screen once logged in, open the share panel, or open the
 * source link in a browser. The WebView follows the activity's pause, resume and destroy
 * lifecycle.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.FangChanZiXunDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class DongTaiDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_dongtai_title, tv_dongtai_from, tv_dongtai_time;
    private WebView wv_dongtai;
    private CustomProgressDialog pd;
    /**
     * Starts as an empty model. The worker thread replaces it, and handler and the click branches
     * read it afterwards. The source-link click checks getData() for null before using it.
     */
    private FangChanZiXunDetailM ziXunDetailM = new FangChanZiXunDetailM();
    private LinearLayout ll_share, ll_jubao;

    /**
     * Holds -1 when the launching intent carries no areaId; in that case the value saved in
     * preferences is used.
     */
    private int areaId;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_dong_tai_detail);
        areaId = getIntent().getIntExtra("areaId", -1);
        if (areaId == -1) {
            areaId = PreferencesUtils.getInt(DongTaiDetailActivity.this, "areaId");

        }
        changeMainTitle("动态详情");

        initViews();
        getData();
    }

    private void initViews() {
        ll_share = (LinearLayout) findViewById(R.id.title_right);
        // The share entry is hidden on this screen, but its click listener is still attached
        // below.
        ll_share.setVisibility(View.GONE);
        ll_jubao = (LinearLayout) findViewById(R.id.ll_dongtaiDetail_jubao);
        tv_dongtai_title = (TextView) findViewById(R.id.tv_dongtai_title);
        tv_dongtai_from = (TextView) findViewById(R.id.tv_dongtai_from);
        tv_dongtai_time = (TextView) findViewById(R.id.tv_dongtai_time);
        wv_dongtai = (WebView) findViewById(R.id.wv_dongtaiDetail);

        tv_dongtai_from.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_jubao.setOnClickListener(this);

    }

    private void showDialog() {
        // Builds a new dialog on each call and stores it in pd so that handler can dismiss it when
        // the request finishes.
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    private void getData() {
        showDialog();
        // The request runs off the main thread because Android forbids network calls on the UI
        // thread. The outcome reaches the UI only as a message code sent to handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("areaId", areaId);
                    // buildNewsId comes from the launching intent; -1 is sent as-is when the
                    // intent lacks it.
                    map.put("buildNewsId", getIntent().getIntExtra("buildNewsId", -1));
                    String jsonStr = NetUtils.sendByGet(HttpIp.DongTaiDetail, map);
                    // Message codes: 0 means an empty response; 1 means status equals 1; 2 means
                    // the server reported another status and its msg is shown; 3 means any
                    // exception, such as a network or JSON parse failure.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // The field is written before the message is sent, so handler sees the
                        // parsed model when it runs.
                        ziXunDetailM = gson.fromJson(jsonStr, FangChanZiXunDetailM.class);
                        if (ziXunDetailM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * A Handler made without a Looper binds to the thread that creates it. The activity is built
     * on the main thread, so handleMessage can touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissing first means every outcome, including error codes, closes the loading
            // dialog.
            if (pd.isShowing()) pd.dismiss();
            switch (msg.what) {
                case 0:
                    Toast(DongTaiDetailActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    Toast(DongTaiDetailActivity.this, ziXunDetailM.getMsg());
                    break;
                case 3:
                    Toast(DongTaiDetailActivity.this, "抱歉,没有找到此条信息");
                    break;
            }
        }
    };

    protected void showData() {
        // onDestroy sets the WebView to null. This guard stops a response that arrives after the
        // screen has closed from touching released views.
        if (wv_dongtai == null) {
            return;
        }
        tv_dongtai_title.setText(ziXunDetailM.getData().getTitle());
        tv_dongtai_from.setText("来源: " + ziXunDetailM.getData().getSource());
        tv_dongtai_time.setText(ziXunDetailM.getData().getCreateTime());

        WebSettings webSettings = wv_dongtai.getSettings();
        // JavaScript is enabled so that scripts embedded in the article content can run.
        webSettings.setJavaScriptEnabled(true);
        // 将正文内容包进带样式的 HTML 页面
        String str_canshu = "<!doctype html><html>\n" +
                "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" +
                ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
                " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
                "</style>\n" +
                "<body style=\"padding:0; margin:0; \"><div class=\"con\">" + ziXunDetailM.getData().getContent() + "</div></body><ml>";

        // Relative image and link paths in the content resolve against HttpIp.ImageIP because it
        // is used as the base URL.
        wv_dongtai.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through the WebView's history, for example after a link inside the
        // article was followed. Only when there is no history does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_dongtai.canGoBack()) {
            wv_dongtai.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result; //true代表消费事件，不会冒泡
    }

    @Override
    public void onClick(View v) {
        // The icon image is created on every click, though only the share branch uses it.
        UMImage image = new UMImage(DongTaiDetailActivity.this, R.drawable.icon80);
        switch (v.getId()) {
            case R.id.ll_dongtaiDetail_jubao:
                // A stored login value of 1 means logged in. Otherwise a dialog offers to open
                // LoginActivity, and dismissing it does nothing.
                if (PreferencesUtils.getInt(DongTaiDetailActivity.this, "login") != 1) {
                    new ShowAlertDialog(DongTaiDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(DongTaiDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();

                } else {
                    intent = new Intent(DongTaiDetailActivity.this, JuBaoActivity.class);
                    intent.putExtra("type","动态");
                    // The id passed on is the one from the loaded response, not the intent's
                    // buildNewsId.
                    intent.putExtra("buildNewsId", ziXunDetailM.getData().getId());
                    intent.putExtra("title", ziXunDetailM.getData().getTitle());
                    startActivity(intent);
                }
                break;
            case R.id.title_right:
                // Opens a share panel limited to four platforms. Success, failure and cancel are
                // reported to umShareListener.
                new ShareAction(DongTaiDetailActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.sample-town.example,微信公众号:样板在线。")
                        .withMedia(image)
                        .withTitle("样板在线")
                        .withTargetUrl("http://sample-town.example")
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.tv_dongtai_from:
                // A tap does nothing when no data has loaded yet or the source URL is empty.
                // Otherwise the URL is handed to any app that handles ACTION_VIEW.
                if (ziXunDetailM.getData() == null || TextUtils.isEmpty(ziXunDetailM.getData().getSourceUrl())) break;
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ziXunDetailM.getData().getSourceUrl()));
                startActivity(it);
                break;
        }
    }

    /**
     * Each callback shows a toast that begins with the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(DongTaiDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(DongTaiDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(DongTaiDetailActivity.this, platform + " 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results coming back from the platform apps are forwarded to the share SDK so it can fire
        // the listener callbacks.
        UMShareAPI.get(DongTaiDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses WebView processing while the activity is not in the foreground; onResume restarts
        // it.
        wv_dongtai.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_dongtai.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: switch to a blank page, stop loading, detach both clients, then destroy.
        // The field is set to null last so that showData's guard returns early.
        wv_dongtai.loadUrl("about:blank");
        wv_dongtai.stopLoading();
        wv_dongtai.setWebChromeClient(null);
        wv_dongtai.setWebViewClient(null);
        wv_dongtai.destroy();
        wv_dongtai = null;
    }
}
