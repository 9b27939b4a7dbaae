/*
 * Shows a web page, whose address comes from the "imageUrl" intent extra, in a WebView titled from
 * the "title" extra, with JavaScript and zoom turned on. A progress dialog is opened in onCreate
 * and closed by the nested client's onPageFinished. Most links load inside the same view, but tel:
 * links open the phone dialer. The back button walks back through the page history before closing
 * the screen, while the delete icon closes it at once. The activity's pause, resume and destroy
 * steps are passed on to the WebView, which is released in onDestroy.
 */
package com.selnolin.clcw.hnyc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnolin.clcw.hnyc.R;

public class LunBoDetailActivity extends BaseActivity {

    private WebView wv_lunbo_detail;
    private Button title_back;
    private ProgressDialog progressBar;
    private ImageView title_dele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_lun_bo_detail);

        changeMainTitle(getIntent().getStringExtra("title"));

        wv_lunbo_detail = (WebView) findViewById(R.id.wv_lunbo_detail);
        title_back = (Button) findViewById(R.id.title_back);
        title_dele = (ImageView) findViewById(R.id.tv_title_delete);

        title_dele.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops one page of history first, and only closes the activity when no
                // earlier page is left.
                if (wv_lunbo_detail.canGoBack()) {
                    wv_lunbo_detail.goBack();
                } else {
                    finish();
                }
            }
        });

        title_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wv_lunbo_detail.getSettings().setJavaScriptEnabled(true);
        wv_lunbo_detail.getSettings().setSupportZoom(true);
        wv_lunbo_detail.getSettings().setBuiltInZoomControls(true);
        wv_lunbo_detail.loadUrl(getIntent().getStringExtra("imageUrl"));
        // The dialog is created here in onCreate, so it exists before
        // MyWebViewClient.onPageFinished dismisses it.
        progressBar = ProgressDialog.show(this, null, "正在进入网页，请稍后…");
        wv_lunbo_detail.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) { //按键拨号页面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished fires for every page load, including later link clicks, so the
            // isShowing check keeps it from dismissing a dialog that is already gone.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors only show a toast and leave the progress dialog open.
            Toast.makeText(LunBoDetailActivity.this, "网页加载出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_lunbo_detail.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_lunbo_detail.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading a blank page and removing both clients before destroy stops the page's work and
        // keeps callbacks from reaching the finished activity.
        wv_lunbo_detail.loadUrl("about:blank");
        wv_lunbo_detail.stopLoading();
        wv_lunbo_detail.setWebChromeClient(null);
        wv_lunbo_detail.setWebViewClient(null);
        wv_lunbo_detail.destroy();
        wv_lunbo_detail = null;
    }
}
