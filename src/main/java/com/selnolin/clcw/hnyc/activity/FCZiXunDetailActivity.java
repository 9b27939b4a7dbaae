/*
 * Shows one property news article in detail. onCreate sets up the views and then starts a
 * background thread. That thread fetches the article using the areaId and buildNewsId intent
 * extras, parses the JSON with Gson into ziXunDetailM and posts a result code to handler. The
 * handler runs on the main thread, closes the progress dialog, and then either renders the article
 * or shows a toast. The article body is wrapped in inline CSS and loaded into the WebView. The
 * source label opens the article's source URL, and the report button works only for a logged-in
 * user.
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

public class FCZiXunDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView wv_fczixun;
    private TextView tv_fczixun_title;
    private TextView tv_fczixun_from;
    private TextView tv_fczixun_time;
    private LinearLayout ll_right;
    private LinearLayout jubao;

    /**
     * Starts as an empty model so the click handlers never see null before a response arrives. The
     * worker thread replaces it with the parsed object, and the UI then reads that object.
     */
    private FangChanZiXunDetailM ziXunDetailM = new FangChanZiXunDetailM();
    /**
     * Created in showDialog, which getData calls before starting the thread, so handler can
     * dismiss it without a null check.
     */
    private CustomProgressDialog pd;

    protected Intent intent;//页面跳转中介者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_fczi_xun_detail);

        changeMainTitle("资讯详情");

        initViews();
        getData();
    }


    private void initViews() {
        ll_right = (LinearLayout) findViewById(R.id.title_right);
        // The share button is hidden, so while it stays gone the title_right case in onClick gets
        // no taps.
        ll_right.setVisibility(View.GONE);
        jubao = (LinearLayout) findViewById(R.id.btn_fczixun_jubao);
        tv_fczixun_title = (TextView) findViewById(R.id.tv_fczixun_title);
        tv_fczixun_from = (TextView) findViewById(R.id.tv_fczixun_from);
        tv_fczixun_time = (TextView) findViewById(R.id.tv_fczixun_time);
        wv_fczixun = (WebView) findViewById(R.id.wv_fczixun);
        tv_fczixun_from.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        jubao.setOnClickListener(this);
    }

    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }


    private void getData() {
        showDialog();
        // The request runs off the main thread. The outcome comes back only as message codes 0 to
        // 3, because the views may be touched only on the main thread.
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // A missing extra defaults to -1, and that value is sent to the server as it
                    // is.
                    map.put("areaId", FCZiXunDetailActivity.this.getIntent().getIntExtra("areaId", -1));
                    map.put("buildNewsId", FCZiXunDetailActivity.this.getIntent().getIntExtra("buildNewsId", -1));
                    String jsonStr = NetUtils.sendByGet(HttpIp.FangChanZiXunDetail, map);
                    // A null or empty response is reported as code 0, with the generic error text
                    // from Params.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        ziXunDetailM = gson.fromJson(jsonStr, FangChanZiXunDetailM.class);
                        // Status 1 means success and triggers rendering. Any other status sends
                        // code 2, which shows the server's message. Malformed JSON or a network
                        // exception falls through to the catch block and sends code 3.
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

    //定义操作表,控制权归handler
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it. This field is
        // initialised during construction on the main thread, so handleMessage runs where views
        // may be updated.
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every code, so it never stays on screen after a reply.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0: //请求无返回
                    Toast(FCZiXunDetailActivity.this, Params.Error);
                    break;
                case 1: //请求成功
                    showData();
                    break;
                case 2: //服务端返回失败
                    Toast(FCZiXunDetailActivity.this, ziXunDetailM.getMessage());
                    break;
                case 3: //请求或解析异常
                    Toast(FCZiXunDetailActivity.this, "抱歉,没有找到此条信息");
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. Only when there is no earlier page
        // does the default handling run and leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_fczixun.canGoBack()) {
            wv_fczixun.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showData() {
        // onDestroy sets this field to null. If a message arrives after the screen is destroyed,
        // it returns here instead of touching a destroyed WebView.
        if (wv_fczixun == null) {
            return;
        }


        tv_fczixun_title.setText(ziXunDetailM.getData().getTitle());
        tv_fczixun_from.setText("来源: " + ziXunDetailM.getData().getSource());
        tv_fczixun_time.setText(ziXunDetailM.getData().getCreateTime());
        String url = ziXunDetailM.getData().getSourceUrl();

        // JavaScript is enabled, so scripts inside the article content will run.
        wv_fczixun.getSettings().setJavaScriptEnabled(true);

        // The server's content is inserted unescaped inside the con div, so its own HTML markup
        // renders. The stylesheet centres the text at 90% width and limits images to the container
        // width.
        String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\">" +
                "<style type=\"text/css\">body{padding:0; margin:0;}\n" +
                ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"+
                " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"+
                "</style>\n"+
                "<body style=\"padding:0; margin:0; \">" +
                "<div class=\"con\">" + ziXunDetailM.getData().getContent() + "</div></body><ml>";

        // Relative image and link paths in the content resolve against HttpIp.ImageIP as the base
        // URL. The null history URL leaves no fallback entry for going back.
        wv_fczixun.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);


    }

    @Override
    public void onClick(View view) {
        // The icon image is built on every click, but only the share case uses it.
        UMImage image = new UMImage(this, R.drawable.icon80);

        switch (view.getId()) {
            case R.id.title_right:
                //分享
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.portal.example" + ",微信公众号:样板平台。")
                        .withMedia(image)
                        .withTitle("样板平台")
                        .withTargetUrl("http://portal.example")
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.tv_fczixun_from:
                // Tapping the source before the data has loaded, or when no source URL exists,
                // does nothing. Otherwise the URL is handed to whatever app handles ACTION_VIEW.
                if (ziXunDetailM.getData() == null || TextUtils.isEmpty(ziXunDetailM.getData().getSourceUrl())) {
                    break;
                }
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ziXunDetailM.getData().getSourceUrl()));
                startActivity(it);
                break;
            case R.id.btn_fczixun_jubao:
                // A stored login value of 1 counts as logged in. Any other value, including an
                // unset one, shows a dialog whose confirm button opens LoginActivity.
                if (PreferencesUtils.getInt(this, "login") == 1) {
                    // Before the article loads, there is no id or title to report, so the tap is
                    // ignored.
                    if (ziXunDetailM.getData() == null) {
                        break;
                    }
                    intent = new Intent(this, JuBaoActivity.class);
                    intent.putExtra("type", "房产资讯");
                    // JuBaoActivity receives a fixed type label plus the article's id and title,
                    // so it knows which article is being reported.
                    intent.putExtra("buildNewsId", ziXunDetailM.getData().getId());//资讯id
                    intent.putExtra("title", ziXunDetailM.getData().getTitle());//资讯标题
                    startActivity(intent);
                } else {
                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {

                        @Override
                        public void onSure() {
                            intent = new Intent(FCZiXunDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();
                }
                break;


        }

    }

    /**
     * 分享返回值回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Each callback only shows a toast with the platform name and the outcome. No other state
        // changes.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(FCZiXunDetailActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(FCZiXunDetailActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(FCZiXunDetailActivity.this, platform + " 分享取消了");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK so it can finish the share and call
        // umShareListener after the target app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity, so its page work stops
        // while the screen is in the background.
        wv_fczixun.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_fczixun.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A blank page is loaded and the clients are cleared before destroy, so no further page
        // callbacks reach this activity. Setting the field to null afterwards is what the guard in
        // showData checks.
        wv_fczixun.loadUrl("about:blank");
        wv_fczixun.stopLoading();
        wv_fczixun.setWebChromeClient(null);
        wv_fczixun.setWebViewClient(null);
        wv_fczixun.destroy();
        wv_fczixun = null;
    }
}
