/*
 * Splash screen that fetches a start-page image for the saved area and then moves on to the next
 * screen. onCreate binds the image view, reads the platform API level and starts getData, which
 * queries the server on a worker thread, parses the JSON into startImageM and posts a code to the
 * handler. On code 1 the handler shows the image and, two seconds later, opens TipsActivity or
 * MainActivity and finishes. Codes 0 and 2 only show a toast, so the splash stays open. The worker
 * thread replaces startImageM before posting, so the handler reads the parsed model on the main
 * thread.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.StartImageM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.HashMap;

public class ADActivity extends BaseActivity {

    /**
     * Starts as an empty model so the field is never null, then is replaced as a whole by the
     * worker thread.
     */
    private StartImageM startImageM = new StartImageM();
    private ImageView iv_ad;
    /**
     * version is the platform API level parsed in onCreate; areaId is filled on the worker thread
     * before the request.
     */
    private int areaId, version;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes from getData: 0 for an empty reply or any exception, 1 for status 1, 2 for any
            // other status with the server's own message.
            switch (msg.what) {
                default:
                    break;
                case 0:
                    Toast(ADActivity.this, Params.Error);
                    break;
                case 1:
                    // The 2000 ms delay keeps the image on screen; startImageM is read when the
                    // runnable fires, not when it is posted.
                    iv_ad.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only an isExpire value of exactly 1 leads to TipsActivity; every
                            // other value goes to MainActivity.
                            if (startImageM.getData().getIsExpire() == 1) {
                                startActivity(new Intent(ADActivity.this, TipsActivity.class));
                            } else {
                                startActivity(new Intent(ADActivity.this, MainActivity.class));
                            }
                            
                            // The custom in/out animations are applied only when the API level is
                            // above 5.
                            if (version > 5) {
                                overridePendingTransition(R.anim.in, R.anim.out);
                            }
                            finish();
                        }
                    }, 2000);

                    // The URL is HttpIp.ImageIP joined directly to the relative image path from
                    // the reply.
                    UniversalImageloader.showImage(HttpIp.ImageIP + startImageM.getData().getImage(), iv_ad, R.drawable.dianpubg);
                    break;
                case 2:
                    Toast(ADActivity.this, startImageM.getMsg());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_ad);

        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        // Build.VERSION.SDK holds the API level as a string, so "19" parses to 19; getData runs
        // after this so the handler can use iv_ad and version.
        version = Integer.valueOf(Build.VERSION.SDK);
        getData();
    }

    /**
     * 获取数据
     **/
    private void getData() {
        new Thread() {
            public void run() {
                try {
                    // Preferences and network work run off the main thread; results reach the UI
                    // only through handler messages.
                    areaId = PreferencesUtils.getInt(ADActivity.this, "areaId");

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // A stored value of -1 or 0 counts as missing and becomes 10 before the
                    // request.
                    if (areaId == -1 || areaId == 0) {
                        areaId = 10;
                    }
                    map.put("areaId", areaId);
                    map.put("type", 0);
                    String jsonStr = NetUtils.sendByGet(HttpIp.start_page, map);
                    // A null or empty reply is reported as code 0, the same as a failure.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Assigned before the message is sent, so the handler and its delayed
                        // runnable see the parsed data.
                        startImageM = gson.fromJson(jsonStr, StartImageM.class);
                        if (startImageM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Network errors, malformed JSON or a null field access all end here and show
                    // the generic error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

}
