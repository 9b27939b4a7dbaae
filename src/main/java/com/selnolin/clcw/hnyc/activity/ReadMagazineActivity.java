/*
 * Displays one magazine or banner article and lets the reader post a comment on it. onCreate reads
 * the title and newsId from the intent and areaId from preferences, then getData fetches the
 * detail JSON on a worker thread from one of two endpoints, chosen by the "comefrom" extra. The
 * worker posts a result code to the main-thread handler, which dismisses the loading dialog and
 * calls showData on success. showData fills the header views and loads the article HTML into the
 * WebView. Comment submission follows the same worker-to-handler path with its own codes, and the
 * WebView follows the activity's pause, resume and destroy.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MagazineDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Suppresses the lint warning raised because showData turns on JavaScript in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ReadMagazineActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title_shaixuan;
    private TextView tv_magazine_title, tv_magazine_from, tv_magazine_from1, tv_magazine_time;
    private EditText et_magazine_fabu;
    private Button btn_magazine_fabu;
    private LinearLayout ll_magazine_fabu;

    /**
     * Starts as an empty model and is replaced by the Gson result on the worker thread; the
     * handler reads it on the main thread only after the worker has posted its message.
     */
    private MagazineDetailM magazineDetailM = new MagazineDetailM();
    private int areaId;
    /**
     * Is -1 when the intent has no "newsId" extra, and that value is sent to the server unchanged.
     */
    private int newsId;
    private WebView wv_read_magazine;
    private ProgressDialog progressBar;
    private CustomProgressDialog pd;

    /**
     * Both worker threads write this field and read it back on the same thread before posting, so
     * the handler never reads it.
     */
    private String jsonStr;
    /**
     * One Intent is reused for the login and comment-list screens, so a "newsId" extra put in
     * earlier stays on it for later launches.
     */
    private Intent intent = new Intent();

    /**
     * Filled by the click handler before submit() starts its worker, which then reads it.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_read_magazine);

        // The intent title is shown only until showData replaces it with the fetched title.
        changeMainTitle(getIntent().getStringExtra("title"));
        areaId = PreferencesUtils.getInt(this, "areaId");
        newsId = getIntent().getIntExtra("newsId", -1);
        // init must run before getData because the handler's result cases use the views that init
        // looks up.
        init();
        getData();
    }

    @Override
    public void init() {
        super.init();
        tv_title_shaixuan = (TextView) this.findViewById(R.id.tv_title_shaixuan);

        tv_magazine_title = (TextView) this.findViewById(R.id.tv_magazine_title);
        tv_magazine_from = (TextView) this.findViewById(R.id.tv_magazine_from);
        tv_magazine_from1 = (TextView) this.findViewById(R.id.tv_magazine_from1);
        tv_magazine_time = (TextView) this.findViewById(R.id.tv_magazine_time);
        et_magazine_fabu = (EditText) this.findViewById(R.id.et_magazine_fabu);
        btn_magazine_fabu = (Button) this.findViewById(R.id.btn_magazine_fabu);
        ll_magazine_fabu = (LinearLayout) this.findViewById(R.id.ll_magazine_fabu);

        wv_read_magazine = (WebView) this.findViewById(R.id.wv_read_magazine);

        tv_title_shaixuan.setText("查看评论");
    }

    /**
     * Posts 0 for an empty response or any exception, 1 when the parsed status is 1, and 2 for any
     * other status, so the handler can show the server's message.
     */
    private void getData() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    // When "comefrom" equals "轮播图", the id is sent as appBannerId to the banner
                    // endpoint; any other value sends it as newsId to the magazine detail
                    // endpoint.
                    if (getIntent().getStringExtra("comefrom").equals("轮播图")) {
                        map.put("appBannerId", newsId);
                        jsonStr = NetUtils.sendByGet(HttpIp.banner_info, map);
                    } else {
                        map.put("newsId", newsId);
                        jsonStr = NetUtils.sendByGet(HttpIp.Online_Magazine_Detail, map);
                    }
                    // TextUtils.isEmpty is true for both null and "", so a failed request also
                    // maps to code 0.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        magazineDetailM = gson.fromJson(jsonStr, MagazineDetailM.class);
                        if (magazineDetailM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions include JSON parse failures, and they all take the same code 0
                    // path as an empty response.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Called only from handler case 1, after a status-1 response has been parsed into
     * magazineDetailM.
     */
    private void showData() {
        changeMainTitle(magazineDetailM.getData().getTitle());
        // For banner items the comment bar and the "查看评论" title action are hidden, and no click
        // listeners are attached, so the source link, comment list and submit button work only for
        // news items.
        if (getIntent().getStringExtra("comefrom").equals("轮播图")) {
            ll_magazine_fabu.setVisibility(View.GONE);
            tv_title_shaixuan.setVisibility(View.GONE);
        } else {
            ll_magazine_fabu.setVisibility(View.VISIBLE);

            tv_magazine_from.setOnClickListener(this);

            tv_title_shaixuan.setVisibility(View.VISIBLE);
            tv_title_shaixuan.setOnClickListener(this);
            btn_magazine_fabu.setOnClickListener(this);
        }

        tv_magazine_title.setText(magazineDetailM.getData().getTitle());
        // The prefix label beside the source is hidden when the source is empty, so no bare label
        // is shown.
        if (TextUtils.isEmpty(magazineDetailM.getData().getSource()))
            tv_magazine_from1.setVisibility(View.GONE);
        else
            tv_magazine_from1.setVisibility(View.VISIBLE);
        tv_magazine_from.setText(magazineDetailM.getData().getSource());
        tv_magazine_time.setText(magazineDetailM.getData().getEditTime());

        wv_read_magazine.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom is on while setDisplayZoomControls(false) hides the on-screen buttons,
        // leaving pinch zoom.
        wv_read_magazine.getSettings().setBuiltInZoomControls(true);
        wv_read_magazine.getSettings().setSupportZoom(true);
        wv_read_magazine.getSettings().setDisplayZoomControls(false);//隐藏webview缩放按钮
        wv_read_magazine.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Wraps the server HTML in a page whose styles centre the text at 90% width and scale
        // images down to at most 100% of the screen.
        String str_canshu = "<!doctype html><html>\n"
                + "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n"
                + ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
                + ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
                + ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
                + ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n "
                + ".con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
                + "</style>\n"
                + "<body style=\"padding:0; margin:0; \"><div class=\"con\">"
                + magazineDetailM.getData().getContent()
                + "</div></body><ml>";

        // The base URL is HttpIp.ImageIP, so relative image paths in the article content resolve
        // against that host.
        wv_read_magazine.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

        // This second dialog is cancelable and is dismissed by MyWebViewClient.onPageFinished once
        // the page has rendered.
        progressBar = ProgressDialog.show(ReadMagazineActivity.this, null, "正在进入网页，请稍后…");//网页加载完成前显示的进度框
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(true);

        wv_read_magazine.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Each call builds a new dialog and replaces pd, and the handler dismisses whichever one pd
     * holds at that moment.
     */
    private void showDialog() {
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_magazine_from:
                // Opens the article's source URL in whichever app handles ACTION_VIEW for it.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(magazineDetailM.getData().getSourceUrl()));
                startActivity(it);
                break;
            case R.id.btn_magazine_fabu:
                // Checks run in this order: login first, then empty input, then length; for
                // example 200 characters are submitted and 201 only show a toast.
                content = et_magazine_fabu.getText().toString().trim();
                // A stored "login" value of 1 means signed in, and any other value sends the user
                // to LoginActivity.
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    Toast(this, "请先登录");
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else if (content.length() < 1)
                    Toast(this, "请输入您的观点");
                else if (content.length() > 200)
                    Toast(this, "评论字数在200以内");
                else
                    submit();
                break;
            case R.id.tv_title_shaixuan:
                // Opens the comment list for this newsId on the shared Intent.
                intent.setClass(this, MegazineCommentsActivity.class);
                intent.putExtra("newsId", newsId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts code 4 with the server's "msg" text in msg.obj, or code 5 for an empty response or any
     * exception.
     */
    private void submit() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("newsId", newsId);
                    // The member id comes from the "id" preference saved for the logged-in user.
                    map.put("membersId", PreferencesUtils.getInt(ReadMagazineActivity.this, "id"));
                    map.put("content", content);

                    jsonStr = NetUtils.sendByGet(HttpIp.news_comment_submit, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(5);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        Message msg = handler.obtainMessage(4);
                        // Only the "msg" field is read, and success is judged from its text in
                        // handler case 4.
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }
        }.start();
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs on the UI thread, and it
     * dismisses the loading dialog before handling every code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd.isShowing())
                pd.dismiss();
            switch (msg.what) {
                case 0: // 数据出错
                    ll_magazine_fabu.setVisibility(View.GONE);
                    Toast(ReadMagazineActivity.this, Params.Error);
                    break;
                case 1: //获取数据成功
                    // The WebView field is null after onDestroy, so a result that arrives late
                    // does not render.
                    if (wv_read_magazine != null)
                        showData();
                    break;
                case 2: // 获取数据失败
                    ll_magazine_fabu.setVisibility(View.GONE);
                    Toast(ReadMagazineActivity.this, magazineDetailM.getMsg());
                    break;
                case 4:
                    // A reply containing "成功" counts as success: the input is cleared and the
                    // comment list opens; otherwise the reply text is shown.
                    if (((String) msg.obj).contains("成功")) {
                        et_magazine_fabu.setText("");
                        intent.setClass(ReadMagazineActivity.this, MegazineCommentsActivity.class);
                        intent.putExtra("newsId", newsId);
                        startActivity(intent);
                    } else
                        Toast(ReadMagazineActivity.this, (String) msg.obj);
                    break;
                case 5:
                    Toast(ReadMagazineActivity.this, Params.Error);
                    break;
            }
        }
    };

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            // Also runs after the user has cancelled the dialog, so dismiss is called only while
            // it is still showing.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows a toast only; the progress dialog is left for onPageFinished or the user to
            // close.
            Toast(ReadMagazineActivity.this, "网页加载出错");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's work along with the activity, and onResume restarts it.
        wv_read_magazine.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_read_magazine.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in a fixed order: load a blank page, stop loading, detach both clients,
        // destroy, then clear the field so the handler's null check skips rendering.
        wv_read_magazine.loadUrl("about:blank");
        wv_read_magazine.stopLoading();
        wv_read_magazine.setWebChromeClient(null);
        wv_read_magazine.setWebViewClient(null);
        wv_read_magazine.destroy();
        wv_read_magazine = null;
    }
}
