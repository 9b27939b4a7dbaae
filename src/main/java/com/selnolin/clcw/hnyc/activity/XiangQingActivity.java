/*
 * Shows the detail page of one listing. A background thread fetches the listing by the stored
 * areaId and the intent's convId, parses it with Gson into bianMinDetailM and posts a result code
 * to the main-thread handler, which then fills the text views, renders the description HTML in a
 * WebView and builds an image carousel. Comment submission and favoriting also run on their own
 * threads and report back through message 3, which reads the shared field flag, set by the click
 * that started the request, to decide how to react. A layout listener hides the footer bar while
 * the soft keyboard is open.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BianMinDetailM;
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
 * Activity that acts as its own click listener for every clickable view and as the root layout's
 * change listener, so onClick dispatches on view id and onLayoutChange watches the keyboard.
 */
public class XiangQingActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    private TextView tv_xiangqing_title, tv_xiangqing_user, tv_xiangqing_num, et_xiangqing_time;
    private TextView tv_xiangqing_tel, tv_xiangqing_men;
    private ImageView iv_xiangqing_tel;
    private EditText et_xiangqing_comment;
    private Button btn_xiangqing_commit;
    private WebView wv_xiangqing_miaoshu;

    /**
     * Starts as an empty model and is replaced by the loader thread; every handler branch and
     * click that calls getData() relies on a successful load having replaced it.
     */
    private BianMinDetailM bianMinDetailM = new BianMinDetailM();

    private LinearLayout ll_right, ll_collection, ll_comment, ll_jubao;

    /**
     * Reused by several click branches; each assigns a fresh Intent before starting an activity.
     */
    private Intent intent;
    /**
     * Holds "评论" or "收藏", set by the last comment or favorite click, and read by handler case 3 to
     * decide how to treat the server's reply.
     */
    private String flag;

    private int screenHeight = 0;//屏幕高度
    /**
     * Example: on a 1920-pixel-high screen the threshold is 480, so only a change in the root's
     * bottom edge larger than 480 pixels counts as the keyboard opening or closing.
     */
    private int keyHeight = 0;//软件盘弹起后所占高度阀值

    private LinearLayout ll_xiangqing_root, ll_xiangqing_foot;
    private FrameLayout fl_xiangqing;

    private String lunBo1, lunBo2, lunBo3, lunBo4;
    private String[] imgurls;
    private ImageView[] imageViews;
    private ArrayList<View> listpage = new ArrayList<View>();
    private ViewPager vp_xiangqing;
    private ViewGroup indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_xiang_qing);
        changeMainTitle("详情");

        // Reads the height of the default display, which is the base for the keyboard threshold
        // set next.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 4;//阀值设置为屏幕高度的1/4

        // Views are found before loading starts; the detail fields themselves are looked up only
        // later, in showData.
        initViews();
        getData();

    }

    private void initViews() {
        ll_right = (LinearLayout) findViewById(R.id.title_right);
        ll_right.setVisibility(View.GONE);

        fl_xiangqing = (FrameLayout) findViewById(R.id.fl_xiangqing);
        vp_xiangqing = (ViewPager) findViewById(R.id.vp_xiangqing);
        indicator = (ViewGroup) findViewById(R.id.xiangqing_indicator);

        ll_xiangqing_root = (LinearLayout) findViewById(R.id.ll_xiangqing_root);
        ll_xiangqing_foot = (LinearLayout) findViewById(R.id.ll_xiangqing_foot);
        ll_jubao = (LinearLayout) findViewById(R.id.ll_xiangqing_jubao);
        ll_collection = (LinearLayout) findViewById(R.id.ll_xiangqing_collection);
        ll_comment = (LinearLayout) findViewById(R.id.ll_xiangqing_comment);
        ll_right.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_jubao.setOnClickListener(this);
        // The root layout's bottom edge moves when the window resizes for the keyboard, which
        // onLayoutChange uses to toggle the footer.
        ll_xiangqing_root.addOnLayoutChangeListener(this);
    }

    /**
     * Shows a loading dialog, then requests the detail off the main thread; every outcome ends in
     * a handler message, and the handler dismisses the dialog.
     */
    private void getData() {
        CommonUtil.showDialog(this,"正在加载...");
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("areaId", PreferencesUtils.getInt(XiangQingActivity.this, "areaId"));
                    // Falls back to -1 when the starting intent carries no convId extra.
                    map.put("convId", getIntent().getIntExtra("convId", -1));

                    String jsonStr = NetUtils.sendByGet(HttpIp.BianMinDetail, map);
                    // An empty or null response is treated as a network failure (message 0).
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // Only status 1 counts as success; any other status sends message 2 so the
                        // server's message text is shown instead.
                        bianMinDetailM = gson.fromJson(jsonStr, BianMinDetailM.class);
                        if (bianMinDetailM.getStatus() == 1) {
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

    /**
     * Runs on the main thread from handler case 1. Views and the phone and submit listeners are
     * bound here, so they exist only after a successful load, which is why onKeyDown checks the
     * WebView for null.
     */
    protected void showData() {

        tv_xiangqing_title = (TextView) findViewById(R.id.tv_xiangqing_title);
        tv_xiangqing_user = (TextView) findViewById(R.id.tv_xiangqing_user);
        tv_xiangqing_num = (TextView) findViewById(R.id.tv_xiangqing_num);
        tv_xiangqing_men = (TextView) findViewById(R.id.tv_xiangqing_men);
        tv_xiangqing_tel = (TextView) findViewById(R.id.tv_xiangqing_tel);
        iv_xiangqing_tel = (ImageView) findViewById(R.id.iv_xiangqing_tel);
        et_xiangqing_time = (TextView) findViewById(R.id.et_xiangqing_time);
        et_xiangqing_comment = (EditText) findViewById(R.id.et_xiangqing_comment);
        btn_xiangqing_commit = (Button) findViewById(R.id.btn_xiangqing_commit);
        wv_xiangqing_miaoshu = (WebView) findViewById(R.id.wv_xiangqing_miaoshu);

        iv_xiangqing_tel.setOnClickListener(this);
        btn_xiangqing_commit.setOnClickListener(this);

        tv_xiangqing_title.setText(bianMinDetailM.getData().getTitle());
        tv_xiangqing_men.setText(bianMinDetailM.getData().getContacts());
        tv_xiangqing_tel.setText(bianMinDetailM.getData().getPhone());
        et_xiangqing_time.setText(bianMinDetailM.getData().getCreateTime());
        tv_xiangqing_num.setText(bianMinDetailM.getData().getVisits());
        tv_xiangqing_user.setText("发布人 : " + bianMinDetailM.getData().getMemNickName());

        // The description is shown as static HTML with JavaScript turned off.
        wv_xiangqing_miaoshu.getSettings().setJavaScriptEnabled(false);

        // Wraps the server's description HTML in a page with inline styles that center the content
        // at 90% width and cap images at the view width.
        String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" + ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" + ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" + ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" + ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" + "</style>\n" + "<body style=\"padding:0; margin:0; \"><div class=\"con\">" + bianMinDetailM.getData().getDescription() + "</div></body><ml>";

        // Using the image host as base URL lets relative image paths inside the description
        // resolve against that host.
        wv_xiangqing_miaoshu.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);

        // The host prefix is always added, so an unset image field still yields a non-empty
        // string; showlunbo therefore tests the raw image fields rather than these URLs.
        lunBo1 = HttpIp.ImageIP + bianMinDetailM.getData().getImage1();
        lunBo2 = HttpIp.ImageIP + bianMinDetailM.getData().getImage2();
        lunBo3 = HttpIp.ImageIP + bianMinDetailM.getData().getImage3();
        lunBo4 = HttpIp.ImageIP + bianMinDetailM.getData().getImage4();

        showlunbo();
    }

    /**
     * Created on the main thread, so its messages run there: 0 shows the network error, 1 shows
     * the data, 2 shows the server's message, 3 handles comment or favorite replies.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog opened before each background request.
            CommonUtil.dismissDialog();
            switch (msg.what) {
                case 0:
                    Toast(XiangQingActivity.this, Params.Error);// 网络异常
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    Toast(XiangQingActivity.this, bianMinDetailM.getMessage());
                    break;
                case 3:
                    // flag is always assigned by the click that led to submit or ShouCang, the
                    // only senders of message 3.
                    if (flag.equals("评论")){
                        Toast(XiangQingActivity.this, (String) msg.obj);
                        // Success is recognized only by the reply text containing "成功"; then the
                        // input is cleared and the full comment list for this listing's id is
                        // opened.
                        if (((String) msg.obj).contains("成功")) {
                            et_xiangqing_comment.setText("");
                            intent = new Intent(XiangQingActivity.this, AllCommentsActivity.class);
                            intent.putExtra("convId", bianMinDetailM.getData().getId());
                            startActivity(intent);
                        }
                    }else if (flag.equals("收藏")){
                        Toast(XiangQingActivity.this, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView's own history; only when it has none does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_xiangqing_miaoshu != null && wv_xiangqing_miaoshu.canGoBack()) {
            wv_xiangqing_miaoshu.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Built on each click but used only by the share branch.
        UMImage image = new UMImage(XiangQingActivity.this, R.drawable.icon80);
        switch (v.getId()) {
            case R.id.iv_xiangqing_tel:
                // Asks for confirmation first; ACTION_DIAL opens the dialer with the number filled
                // in rather than placing the call.
                new ShowAlertDialog3(XiangQingActivity.this, new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bianMinDetailM.getData().getPhone()));
                        startActivity(intent2);
                    }

                    @Override
                    public void onExit() {

                    }
                }, "您确定要拨打这个电话吗?", bianMinDetailM.getData().getPhone()).show();
                break;
            case R.id.btn_xiangqing_commit:
                // flag is set before the login and content checks, so it changes even when no
                // request is sent.
                flag = "评论";
                // A stored "login" value of 1 means logged in; any other value offers a dialog
                // that opens LoginActivity.
                if (PreferencesUtils.getInt(this, "login") != 1) {

                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(XiangQingActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onExit() {

                        }
                    }).show();

                } else if (et_xiangqing_comment.getText().toString().trim().length() == 0) {
                    Toast(this, "请先填写评论内容!");
                } else if (et_xiangqing_comment.getText().toString().trim().length() > 130) {
                    Toast(this, "评论内容最多130个字!");
                } else {
                    submit();
                }
                break;
            case R.id.ll_xiangqing_jubao:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(XiangQingActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onExit() {

                        }
                    }).show();
                } else {
                    // The report screen receives the listing's title, a fixed type label and its
                    // id.
                    intent = new Intent(this, JuBaoActivity.class);
                    intent.putExtra("title", bianMinDetailM.getData().getTitle());
                    intent.putExtra("type", "便民");
                    intent.putExtra("convId", bianMinDetailM.getData().getId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_xiangqing_collection:
                flag = "收藏";
                if (PreferencesUtils.getInt(this, "login") != 1) {

                    new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(XiangQingActivity.this, LoginActivity.class);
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
            case R.id.ll_xiangqing_comment:
                intent = new Intent(XiangQingActivity.this, AllCommentsActivity.class);
                intent.putExtra("convId", bianMinDetailM.getData().getId());
                startActivity(intent);
                break;
            case R.id.title_right:
                // Opens the share panel for four targets with fixed text, title, app icon and
                // link; results arrive in umShareListener.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.portal.example,微信公众号:示例平台。")
                        .withMedia(image)
                        .withTitle("示例平台")

                        .withTargetUrl("http://portal.example")
                        .setCallback(umShareListener)
                        .open();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the comment on a background thread and forwards the server's "msg" text as message 3,
     * or message 0 on empty response or error.
     */
    private void submit() {
        CommonUtil.showDialog(this,"正在提交...");
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("areaId", PreferencesUtils.getInt(XiangQingActivity.this, "areaId"));
                    // The listing id comes from the starting intent, not from the loaded data.
                    map.put("convId", getIntent().getIntExtra("convId", -1));
                    map.put("membersId", PreferencesUtils.getInt(XiangQingActivity.this, "id"));
                    // Sends the untrimmed text, although the length checks in onClick were made on
                    // the trimmed text.
                    map.put("content", et_xiangqing_comment.getText().toString());

                    String jsonStr = NetUtils.sendByGet(HttpIp.PingLun, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // The reply text travels in msg.obj; case 3 casts it back to String.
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
     * Same request path as submit, against the favorite endpoint and without content; the reply is
     * shown by case 3 under flag "收藏".
     */
    private void ShouCang() {
        CommonUtil.showDialog(this,"正在加载...");
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("areaId", PreferencesUtils.getInt(XiangQingActivity.this, "areaId"));
                    map.put("convId", getIntent().getIntExtra("convId", -1));
                    map.put("membersId", PreferencesUtils.getInt(XiangQingActivity.this, "id"));

                    String jsonStr = NetUtils.sendByGet(HttpIp.ShouCangBianMin, map);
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
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    //监听软件盘的高度和现实隐藏的状态
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // 根据控件底部坐标的变化判断键盘弹出还是关闭
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // A drop in the root's bottom edge larger than keyHeight means the keyboard opened, so
            // the footer is hidden; e.g. 1800 to 1000 is a drop of 800, above a 480 threshold.
            // Zero values are skipped so the first layout pass does not count.
            ll_xiangqing_foot.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // A rise larger than keyHeight means the keyboard closed, so the footer comes back.
            ll_xiangqing_foot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds one full-size page and one indicator dot per image, then attaches the adapter and
     * page listener to the ViewPager.
     */
    private void showlunbo() {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The array's length is decided by the highest-numbered non-empty image field; each check
        // below replaces it with the first N URLs.
        imgurls = new String[]{};

        if (!TextUtils.isEmpty(bianMinDetailM.getData().getImage1())) {
            imgurls = new String[]{lunBo1};
        }
        if (!TextUtils.isEmpty(bianMinDetailM.getData().getImage2())) {
            imgurls = new String[]{lunBo1, lunBo2};
        }
        if (!TextUtils.isEmpty(bianMinDetailM.getData().getImage3())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3};
        }
        if (!TextUtils.isEmpty(bianMinDetailM.getData().getImage4())) {
            imgurls = new String[]{lunBo1, lunBo2, lunBo3, lunBo4};
        }

        // With no images the whole carousel frame is hidden and nothing else is set up.
        if (imgurls.length == 0) {
            fl_xiangqing.setVisibility(View.GONE);
            return;
        }

        // A single image needs no position dots, so the indicator row is hidden.
        if (imgurls.length == 1) {
            indicator.setVisibility(View.GONE);
        }   //实例化imageView数组

        imageViews = new ImageView[imgurls.length];

        // Page views go into listpage for the adapter; dot views go into imageViews and the
        // indicator row, at matching indexes.
        for (int i = 0; i < imgurls.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            UniversalImageloader.showImage(imgurls[i], imageView, R.drawable.dianpubg);

            listpage.add(imageView);

            imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams1.setMargins(4, 4, 4, 0);

            imageView.setLayoutParams(layoutParams1);
            imageViews[i] = imageView;
            // The first dot starts in the selected drawable because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.dian_02);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.dian_01);
            }

            indicator.addView(imageViews[i]);
        }

        MyPageAdapter adapter = new MyPageAdapter();
        vp_xiangqing.setAdapter(adapter);

        vp_xiangqing.setOnPageChangeListener(new MyListener());

    }

    /**
     * Serves the prebuilt views in listpage directly; instantiateItem returns the view itself, so
     * isViewFromObject can compare by identity.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return listpage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page's view from the pager; the view stays in listpage and is added
            // again when the page comes back.
            container.removeView(listpage.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listpage.get(position));

            return listpage.get(position);
        }

    }

    /**
     * Only page selection matters here; it keeps the dots in step with the visible page.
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
            // 设置底部小点选中状态
            for (int i = 0; i < imageViews.length; i++) {
                // Across the loop the selected dot ends in dian_02 and every other dot in dian_01.
                imageViews[arg0].setBackgroundResource(R.drawable.dian_02);

                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.dian_01);
                }
            }
        }

    }

    /**
     * Counter for the auto-scroll handler; it only ever grows, and the page is taken modulo 4.
     */
    int index = 0;
    private Handler handler_SCroller = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        index++;
                        // Example: after the fifth message index is 5, so page 5 % 4 = 1 is shown;
                        // exceptions here are ignored.
                        vp_xiangqing.setCurrentItem(index % 4);
                        // Message 1 reposts itself after 3000 ms, so once started the scrolling
                        // repeats until messages are removed.
                        handler_SCroller.sendEmptyMessageDelayed(1, 3000);

                    } catch (Exception e) {
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library, which needs them to deliver share
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share outcome is shown as a toast that names the target platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast(XiangQingActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(XiangQingActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(XiangQingActivity.this, platform + " 分享取消了");
        }
    };


}
