/*
 * Signs a user in, either with a username and password posted to the server or through QQ or
 * WEIXIN authorization via UMShareAPI, then caches the returned profile in preferences and closes
 * the screen. Both login paths show a progress dialog, run the request on a new thread, parse the
 * reply with Gson into the shared registerM field and post a numeric code to handler. On the main
 * thread, the handler dismisses the dialog and acts on the code: 1 stores the profile and
 * finishes, 2 shows the server's message, and 0 shows a generic error. Third-party login needs two
 * callbacks in order: umAuthListener fires after authorization, and getInfoUmAuthListener then
 * receives the profile data and starts the server call.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.RegisterM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.ImageLoader;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_register, tv_login_miss_pwd;// 注册,
    private EditText et_username, et_password;
    private Button btn_login;
    private CustomProgressDialog pd;
    /**
     * Raw reply text, written by whichever worker thread ran last and shared by both login paths.
     */
    private String jsonStr;
    /**
     * Starts as an empty instance and is replaced by each parsed reply; the handler reads it only
     * after a worker has posted code 1 or 2.
     */
    private RegisterM registerM = new RegisterM();
    private CircleImageView iv_photo;
    private ImageLoader imageLoader = new ImageLoader(this);
    private LinearLayout ll_login_qq, ll_login_weixin;
    private UMShareAPI mShareAPI = null;
    /**
     * Trimmed username, captured on the main thread in login() before the worker thread reads it.
     */
    private String phone = "";
    /**
     * Set only by the WEIXIN path of loginByThirdPlatform, together with wsign.
     */
    private String weixinName = "";
    private String wsign = "";

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing before the switch closes the dialog from showDialog on every outcome,
            // including codes not listed below.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                // Success: each field of registerM.getData() is copied into preferences under a
                // fixed key, and the "login" flag set to 1 at the end is what onClick checks to
                // refuse a second login.
                case 1:
                    Toast(LoginActivity.this, registerM.getMsg());
                    // The image address is built by prefixing HttpIp.ImageIP to the head-image
                    // path from the reply.
                    imageLoader.DisplayImage(HttpIp.ImageIP + registerM.getData().getHeadImage(), iv_photo, false);
                    PreferencesUtils.putInt(LoginActivity.this, "id", registerM.getData().getId());
                    PreferencesUtils.putInt(LoginActivity.this, "idtype", registerM.getData().getIdtype());
                    PreferencesUtils.putString(LoginActivity.this, "username", registerM.getData().getUsername());
                    PreferencesUtils.putString(LoginActivity.this, "password", registerM.getData().getPassword());
                    PreferencesUtils.putString(LoginActivity.this, "nickname", registerM.getData().getNickName());
                    PreferencesUtils.putString(LoginActivity.this, "HeadImage", registerM.getData().getHeadImage());
                    PreferencesUtils.putString(LoginActivity.this, "telephone", registerM.getData().getTelephone());
                    PreferencesUtils.putInt(LoginActivity.this, "sex", registerM.getData().getSex());
                    PreferencesUtils.putInt(LoginActivity.this, "LAreaId", registerM.getData().getAreaId());
                    PreferencesUtils.putString(LoginActivity.this, "LAreaName", registerM.getData().getAreaName());
                    PreferencesUtils.putString(LoginActivity.this, "birthday", registerM.getData().getBirthday());
                    PreferencesUtils.putInt(LoginActivity.this, "education", registerM.getData().getEducation());
                    PreferencesUtils.putInt(LoginActivity.this, "industry", registerM.getData().getIndustry());
                    PreferencesUtils.putInt(LoginActivity.this, "profession", registerM.getData().getProfession());
                    PreferencesUtils.putInt(LoginActivity.this, "income", registerM.getData().getIncome());
                    PreferencesUtils.putString(LoginActivity.this, "qq", registerM.getData().getQq());
                    PreferencesUtils.putInt(LoginActivity.this, "state", registerM.getData().getState());
                    PreferencesUtils.putInt(LoginActivity.this, "loginday", registerM.getData().getLoginDay());
                    PreferencesUtils.putString(LoginActivity.this, "LastLoginTime", registerM.getData().getLastLoginTime());
                    PreferencesUtils.putInt(LoginActivity.this, "login", 1);
                    finish();
                    break;
                // The server answered, but its status was not 1, so its own message is shown.
                case 2:
                    Toast(LoginActivity.this, registerM.getMsg());
                    break;
                // The reply was empty or the worker thread threw, so only the generic Params.Error
                // text is available.
                case 0:
                    Toast(LoginActivity.this, Params.Error);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_login);
        // The UMShareAPI instance is fetched before any click so that doLogin and onActivityResult
        // can use it.
        mShareAPI = UMShareAPI.get(this);
        changeMainTitle("登录");
        initViews();
    }

    private void initViews() {
        tv_register = (TextView) findViewById(R.id.tv_login_register);
        tv_login_miss_pwd = (TextView) findViewById(R.id.tv_login_miss_pwd);
        et_username = (EditText) findViewById(R.id.et_login_username);
        et_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_photo = (CircleImageView) findViewById(R.id.iv_login_photo);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_login_weixin = (LinearLayout) findViewById(R.id.ll_login_weixin);
        tv_login_miss_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_login_qq.setOnClickListener(this);
        ll_login_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA platform;
        switch (view.getId()) {
            case R.id.btn_login:
                // A stored "login" value of 1, written by handler case 1, blocks a repeat account
                // login; the QQ and WEIXIN buttons do not check it.
                if (PreferencesUtils.getInt(LoginActivity.this, "login") == 1) {
                    Toast(LoginActivity.this, "您已经登录成功");
                } else {
                    login();
                }
                break;
            case R.id.tv_login_miss_pwd:
                startActivity(new Intent(LoginActivity.this, WangJiMiMaActivity.class));
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.ll_login_qq:
                platform = SHARE_MEDIA.QQ;
                doLogin(platform);
                break;
            case R.id.ll_login_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                doLogin(platform);
                break;
        }
    }

    // Share Login
    public void doLogin(SHARE_MEDIA share_media) {
        // Authorization starts only if the platform's client app is installed; otherwise a toast
        // is shown and nothing else happens.
        if (mShareAPI.isInstall(this, share_media)) {
            mShareAPI.doOauthVerify(this, share_media, umAuthListener);
        } else {
            Toast(this, "请安装客户端");
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Authorization success is only the first step; it requests the platform profile,
            // whose result arrives in getInfoUmAuthListener.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, getInfoUmAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast(getApplicationContext(), platform + "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast(getApplicationContext(), platform + "授权取消");
        }
    };
    private UMAuthListener getInfoUmAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast(getApplicationContext(), platform + "登录成功");
            // QQ reports the display name under "screen_name" and WEIXIN under "nickname", and
            // both use "openid" as the identifier; appending "" turns a missing name into the text
            // "null" rather than a null reference.
            if (platform == SHARE_MEDIA.QQ) {
                try {
                    loginByThirdPlatform(data.get("openid"), data.get("screen_name") + "", platform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (platform == SHARE_MEDIA.WEIXIN) {
                try {
                    loginByThirdPlatform(data.get("openid"), data.get("nickname") + "", platform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast(getApplicationContext(), platform + "登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast(getApplicationContext(), platform + "登录取消");
        }
    };

    // 显示加载进度条
    private void showDialog() {
        // Each call builds a new dialog and replaces pd; disabling outside touches keeps the user
        // from dismissing it while a request is running.
        pd = CustomProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    private void login() {
        // Both fields are checked after trimming, but the password is sent untrimmed from the
        // field on the worker thread.
        phone = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast(LoginActivity.this, "用户名不能为空!");
        } else if (et_password.getText().toString().trim().isEmpty()) {
            Toast(LoginActivity.this, "密码不能为空!");
        } else {
            showDialog();
            // The network call runs off the main thread, and results return only as message codes
            // plus the registerM and jsonStr fields.
            new Thread() {
                @Override
                public void run() {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        // The area id comes from preferences, not from this screen.
                        params.put("areaId", PreferencesUtils.getInt(LoginActivity.this, "areaId"));
                        params.put("username", phone);
                        params.put("password", et_password.getText().toString());
                        jsonStr = NetUtils.sendByClientPost(HttpIp.Login, params);
                        // An empty reply is treated the same as an exception and becomes code 0.
                        if (TextUtils.isEmpty(jsonStr)) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Log.i("-------", jsonStr.toString());
                            Gson gson = new Gson();
                            registerM = gson.fromJson(jsonStr, RegisterM.class);
                            // Status 1 counts as success, and login_status "self" records that the
                            // session came from account login rather than "third".
                            if (registerM.getStatus() == 1) {
                                PreferencesUtils.putString(LoginActivity.this, "login_status", "self");
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
    }

    /**
     * Called from getInfoUmAuthListener with the platform identifier as signs; it mirrors login()
     * but sends a GET to a platform-specific endpoint.
     */
    private void loginByThirdPlatform(final String signs, final String nickname, final SHARE_MEDIA platform) {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.i("signs", signs);
                    // Each platform sends its identifier under its own key, "qqSgin" or
                    // "weixinSgin", to its own endpoint; other platforms build no request here.
                    if (platform == SHARE_MEDIA.QQ) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("areaId", PreferencesUtils.getInt(LoginActivity.this, "areaId"));
                        params.put("nickname", nickname);
                        params.put("qqSgin", signs);
                        jsonStr = NetUtils.sendByGet(HttpIp.LoginQQ, params);
                    }
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("areaId", PreferencesUtils.getInt(LoginActivity.this, "areaId"));
                        params.put("nickname", nickname);
                        params.put("weixinSgin", signs);
                        weixinName = nickname;
                        wsign = signs;
                        jsonStr = NetUtils.sendByGet(HttpIp.LoginWeiXin, params);
                    }
                    // From here on, parsing and result codes follow the same steps as login(), so
                    // both paths share the handler.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        registerM = gson.fromJson(jsonStr, RegisterM.class);
                        if (registerM.getStatus() == 1) {
                            // login_status "third" marks a session opened through QQ or WEIXIN.
                            PreferencesUtils.putString(LoginActivity.this, "login_status", "third");
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform client returns its authorization result through this callback, and
        // forwarding it to UMShareAPI is what triggers umAuthListener; results that carry no data
        // are not forwarded.
        if (data != null) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }
}
