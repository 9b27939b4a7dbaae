/*
 * Shows the user's personal-centre page. When the view is created, initViews binds the widgets,
 * shows or hides sections from integer flags stored in preferences, and attaches listeners.
 * onResume branches on the stored "login" flag: a logged-in user's name and avatar are shown and a
 * balance request is started with tag 1, while a logged-out user sees the page reset.
 * setMenuVisibility re-checks three section flags and, for a logged-in user, refreshes with tag 2,
 * which adds a loading dialog and error toasts. getData sends the request on a worker thread,
 * stores the results in static Params fields and posts a code to handler, which updates the views
 * on the handler's thread. onTouch tints rows while pressed and opens the matching screen on
 * release, and most screens require the login flag.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.BianMinGuanLiActivity;
import com.selnolin.clcw.hnyc.activity.ContactUsActivity;
import com.selnolin.clcw.hnyc.activity.FangChanGuanLiActivity;
import com.selnolin.clcw.hnyc.activity.GeRenZiLiaoActivity;
import com.selnolin.clcw.hnyc.activity.JianZhanActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.MessageActivity;
import com.selnolin.clcw.hnyc.activity.MyCircleActivity;
import com.selnolin.clcw.hnyc.activity.MyOrderActivity;
import com.selnolin.clcw.hnyc.activity.MyShoppingCarActivity;
import com.selnolin.clcw.hnyc.activity.MyTCHDActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangShopActivity;
import com.selnolin.clcw.hnyc.activity.YouHuiQuanActivity;
import com.selnolin.clcw.hnyc.activity.ZhaoPinGuanLiActivity;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog4;
import com.selnolin.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance is the click listener for the login and exit buttons and the touch listener for
 * every menu row, and it dispatches on the view id.
 */
public class PeopleCenterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private CircleImageView iv_center_photo;
    private ImageView iv_center_tongzhi, ll_center_bgimg;
    private Button login, btn_exit, back;
    private TextView tv_center_username, tv_center_qianbao, tv_center_tixian, tv_center_version, tv_title;
    private LinearLayout ll_bianmin_manager, ll_zhaopin_manager, ll_fangchan_manager;
    private LinearLayout ll_center_order, ll_center_mytchd, ll_center_mycircle, ll_center_mycollect, line_center_divider;
    /**
     * tag records which caller started the latest getData: 1 from onResume (quiet) or 2 from
     * setMenuVisibility (loading dialog, errors toasted). type holds the favourites kind last sent
     * to a favourites screen, 1 for goods and 2 for shops.
     */
    private int tag, type;
    /**
     * Set by the worker thread to the server's msg before it posts code 2, so the handler can
     * toast it.
     */
    private String msgStr = "";

    /**
     * No arguments bundle is attached, so everything the page shows comes from preferences and
     * from the balance request.
     */
    public static PeopleCenterFragment instantiation() {
        PeopleCenterFragment fragment = new PeopleCenterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_people_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound here, once inflation is done, because onResume and setMenuVisibility
        // use these fields later.
        initViews(view);
    }

    private void initViews(View view) {
        iv_center_photo = (CircleImageView) view.findViewById(R.id.iv_center_photo);
        login = (Button) view.findViewById(R.id.btn_center_login);
        tv_center_username = (TextView) view.findViewById(R.id.tv_center_username);
        tv_center_qianbao = (TextView) view.findViewById(R.id.tv_center_qianbao);
        tv_center_tixian = (TextView) view.findViewById(R.id.tv_center_tixian);
        tv_center_version = (TextView) view.findViewById(R.id.tv_center_version);
        iv_center_tongzhi = (ImageView) view.findViewById(R.id.iv_center_tongzhi);
        ll_bianmin_manager = (LinearLayout) view.findViewById(R.id.ll_bianmin_manager);
        ll_zhaopin_manager = (LinearLayout) view.findViewById(R.id.ll_zhaopin_manager);
        ll_fangchan_manager = (LinearLayout) view.findViewById(R.id.ll_fangchan_manager);
        ll_center_bgimg = (ImageView) view.findViewById(R.id.ll_center_bgimg);
        line_center_divider = (LinearLayout) view.findViewById(R.id.line_center_divider);
        ll_center_mytchd = (LinearLayout) view.findViewById(R.id.ll_center_mytchd);
        ll_center_mycircle = (LinearLayout) view.findViewById(R.id.ll_center_mycircle);
        ll_center_order = (LinearLayout) view.findViewById(R.id.ll_center_order);
        ll_center_mycollect = (LinearLayout) view.findViewById(R.id.ll_center_mycollect);

        tv_title = (TextView) view.findViewById(R.id.title_name);
        back = (Button) view.findViewById(R.id.title_back);

        // The shared title bar is reused, with its back button hidden and the title text set here.
        back.setVisibility(View.GONE);
        tv_title.setText("个人中心");

        btn_exit = (Button) view.findViewById(R.id.btn_center_exit);
        btn_exit.setOnClickListener(this);

        // Only a stored value of exactly 1 counts as logged in, and any other value hides the exit
        // button. onResume sets this again each time the page resumes.
        if (PreferencesUtils.getInt(getActivity(), "login") != 1)
            btn_exit.setVisibility(View.GONE);

        tv_center_version.setText("当前版本号 v" + Params.LocalVersion);

        // Each section is shown only when its flag equals 1, and any other value hides it.
        // setMenuVisibility repeats the three manager checks, so changes to these flags appear the
        // next time the page becomes visible.
        if (PreferencesUtils.getInt(getActivity(), "centerConvShow") == 1)
            ll_bianmin_manager.setVisibility(View.VISIBLE);
        else
            ll_bianmin_manager.setVisibility(View.GONE);

        if (PreferencesUtils.getInt(getActivity(), "centerJobShow") == 1)
            ll_zhaopin_manager.setVisibility(View.VISIBLE);
        else
            ll_zhaopin_manager.setVisibility(View.GONE);

        if (PreferencesUtils.getInt(getActivity(), "centerHouseShow") == 1)
            ll_fangchan_manager.setVisibility(View.VISIBLE);
        else
            ll_fangchan_manager.setVisibility(View.GONE);

        // One flag controls both the order row and the favourites row.
        if (PreferencesUtils.getInt(getActivity(), "centerOrderShow") == 1) {
            ll_center_order.setVisibility(View.VISIBLE);
            ll_center_mycollect.setVisibility(View.VISIBLE);
        } else {
            ll_center_order.setVisibility(View.GONE);
            ll_center_mycollect.setVisibility(View.GONE);
        }

        if (PreferencesUtils.getInt(getActivity(), "centerFriendsShow") == 1) {
            ll_center_mycircle.setVisibility(View.VISIBLE);
        } else
            ll_center_mycircle.setVisibility(View.GONE);
        if (PreferencesUtils.getInt(getActivity(), "centerCityShow") == 1) {
            ll_center_mytchd.setVisibility(View.VISIBLE);
        } else
            ll_center_mytchd.setVisibility(View.GONE);


        // The divider is hidden only when both flags are exactly 0. For example, city 1 and
        // friends 0 keep it visible, while city 0 and friends 0 hide it.
        if (PreferencesUtils.getInt(getActivity(), "centerCityShow") == 0 &&
                PreferencesUtils.getInt(getActivity(), "centerFriendsShow") == 0) {
            line_center_divider.setVisibility(View.GONE);
        } else {
            line_center_divider.setVisibility(View.VISIBLE);
        }

        // The image URL is HttpIp.ImageIP followed directly by the stored centerBgImg string, with
        // no separator added.
        UniversalImageloader.showImage(HttpIp.ImageIP +
                PreferencesUtils.getString(getActivity(), "centerBgImg"), ll_center_bgimg, R.drawable.center_ban);

        // These rows get touch listeners rather than click listeners, so onTouch can tint them on
        // press and act when the finger lifts.
        view.findViewById(R.id.tv_center_myorder).setOnTouchListener(this);
        view.findViewById(R.id.tv_center_mycar).setOnTouchListener(this);
        view.findViewById(R.id.tv_center_myyouhui).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_circle).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_tchd).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_shangpin).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_shops).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_ziliao).setOnTouchListener(this);

        view.findViewById(R.id.ll_center_bianmin).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_zhaopin).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_fangchan).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_ContactUs).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_tongzhi).setOnTouchListener(this);
        view.findViewById(R.id.ll_center_jianzhan).setOnTouchListener(this);

        login.setOnClickListener(this);

        // The withdrawal label has its own anonymous listener. A logged-out user gets a toast and
        // the method returns before any dialog is built.
        tv_center_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both dialog callbacks are empty, so the dialog only shows its message and
                // changes no state.
                new ShowAlertDialog4(getActivity(), new ShowAlertDialog4.onBtnClickListener() {
                    @Override
                    public void onSure() {

                    }

                    @Override
                    public void onExit() {

                    }
                }, "提示", "请联系我们进行人工提现!").show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every return to the foreground, so a login made in LoginActivity appears
        // here without rebuilding the view.
        if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
            login.setVisibility(View.GONE);
            btn_exit.setVisibility(View.VISIBLE);
            tv_center_username.setVisibility(View.VISIBLE);

            // The nickname is preferred. When it is null or empty (TextUtils.isEmpty covers both),
            // the username is shown instead.
            if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "nickname")))
                tv_center_username.setText(PreferencesUtils.getString(getActivity(), "username"));
            else
                tv_center_username.setText(PreferencesUtils.getString(getActivity(), "nickname"));

            UniversalImageloader.showImage(HttpIp.ImageIP +
                    PreferencesUtils.getString(getActivity(), "HeadImage"), iv_center_photo, R.drawable.center_img);
            // tag 1 marks a quiet refresh: getData shows no loading dialog, and an empty response
            // or an exception posts nothing, so the old balance stays.
            tag = 1;
            getData();
        } else {
            // Logged-out state: the login button is shown, the name and exit button are hidden,
            // the balance text is reset to "0.0" and the notice badge is hidden.
            login.setVisibility(View.VISIBLE);
            tv_center_username.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            tv_center_qianbao.setText("0.0");
            iv_center_tongzhi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_center_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // Exit asks for confirmation through ShowAlertDialog3. Only onSure changes state, and
            // onExit leaves everything as it was.
            case R.id.btn_center_exit:
            case R.id.tv_center_tixian:
                if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                new ShowAlertDialog3(getActivity(), new ShowAlertDialog3.onBtnClickListener3() {
                    @Override
                    public void onSure() {
                        // Only the login flag is set to 0. Other stored values such as id,
                        // nickname and HeadImage stay in preferences, and the header is reset by
                        // hand to match the logged-out branch of onResume.
                        PreferencesUtils.putInt(getActivity(), "login", 0);
                        iv_center_photo.setImageResource(R.drawable.dl_img);
                        tv_center_username.setVisibility(View.GONE);
                        login.setVisibility(View.VISIBLE);
                        btn_exit.setVisibility(View.GONE);
                        tv_center_qianbao.setText("0.0");
                        iv_center_tongzhi.setVisibility(View.GONE);
                        // This is the same MainActivity.showDian call that showView makes after a
                        // successful fetch, here made after the flag changes.
                        MainActivity.showDian(getActivity());
                    }

                    @Override
                    public void onExit() {

                    }
                }, "确定要退出吗?", " ").show();

                break;
        }
    }

    /**
     * The Handler is built when the fragment is constructed, so it belongs to that thread's
     * looper, and handleMessage runs there, not on getData's worker thread. Codes: 0 means the
     * request failed, 1 means success with Params.Balance and Params.LetterNum filled, 2 means the
     * server replied with a non-success status.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed only when tag is 2, matching getData, which shows it only
            // then. tag is read when the message is handled, so it reflects the most recent
            // caller.
            if (tag == 2)
                CommonUtil.dismissDialog();

            switch (msg.what) {
                case 0:
                    // Toasts whatever text Params.Error holds at that moment.
                    Toast.makeText(getActivity(), Params.Error, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    tv_center_qianbao.setText(Params.Balance);

                    // The badge is hidden when the letter count is null, empty or exactly "0". Any
                    // other string, for example "3", shows it. The check is a text comparison, so
                    // "00" would also show it.
                    if (TextUtils.isEmpty(Params.LetterNum) || Params.LetterNum.equals("0"))
                        iv_center_tongzhi.setVisibility(View.GONE);
                    else
                        iv_center_tongzhi.setVisibility(View.VISIBLE);

                    showView();
                    break;
                case 2:
                    // Concatenating with "" turns a null msgStr into the text "null" instead of
                    // passing null to makeText.
                    Toast.makeText(getActivity(), msgStr + "", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showTiXian() {

    }

    /**
     * Always returns true, so each gesture stays with this view through ACTION_UP, and no click
     * listener on these rows would fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press tints the row with main_bgcolor, and cancel or release restores white.
                // Navigation happens only on ACTION_UP.
                v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);

                switch (v.getId()) {
                    case R.id.tv_center_myorder: //我的订单
                        // A gated case breaks out of the inner switch right after the toast, so no
                        // intent is built. The outer break then ends handling.
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // The intent variable declared in this case is reassigned by later cases.
                        // That compiles because the whole switch is one scope and the later cases
                        // assign it without declaring it again.
                        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                        intent.putExtra("title", "我的订单");
                        startActivity(intent);
                        break;
                    case R.id.tv_center_mycar:   //购物车
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), MyShoppingCarActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_center_myyouhui://优惠券
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), YouHuiQuanActivity.class);
                        intent.putExtra("title", "我的优惠券");
                        intent.putExtra("comeFrom", "个人中心");
                        startActivity(intent);
                        break;

                    case R.id.ll_center_circle: //我的好友
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), MyCircleActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_center_tchd:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), MyTCHDActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_center_shangpin:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), ShouCangActivity.class);
                        // type is stored in the field and then sent as the "type" extra: 1 for
                        // favourite goods here, 2 for favourite shops below.
                        type = 1;
                        intent.putExtra("title", "收藏的商品");
                        intent.putExtra("type", type);
                        startActivity(intent);
                        break;
                    case R.id.ll_center_shops:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        intent = new Intent(getActivity(), ShouCangShopActivity.class);
                        type = 2;
                        intent.putExtra("type", type);
                        intent.putExtra("title", "收藏的店铺");
                        startActivity(intent);
                        break;
                    case R.id.ll_center_ziliao:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        startActivity(new Intent(getActivity(), GeRenZiLiaoActivity.class));
                        break;


                    case R.id.ll_center_bianmin:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        startActivity(new Intent(getActivity(), BianMinGuanLiActivity.class));
                        break;
                    case R.id.ll_center_zhaopin:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        startActivity(new Intent(getActivity(), ZhaoPinGuanLiActivity.class));
                        break;
                    case R.id.ll_center_fangchan:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        startActivity(new Intent(getActivity(), FangChanGuanLiActivity.class));
                        break;

                    case R.id.ll_center_tongzhi:
                        if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                        break;

                    // Contact and JianZhan are the only rows that open without checking the login
                    // flag.
                    case R.id.ll_center_ContactUs:
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        break;

                    case R.id.ll_center_jianzhan:
                        startActivity(new Intent(getActivity(), JianZhanActivity.class));
                        break;
                }

                break;
        }

        return true;
    }

    /**
     * This can be called before the view exists or after it is gone, which is why every view
     * access is guarded by a getView null check. The root view is hidden whenever the fragment is
     * not shown.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);

        if (this.getView() != null && menuVisible) {
            // Only the three manager rows are re-checked here. The order, circle and city rows
            // keep the visibility set in initViews.
            if (PreferencesUtils.getInt(getActivity(), "centerConvShow") == 1)
                ll_bianmin_manager.setVisibility(View.VISIBLE);
            else
                ll_bianmin_manager.setVisibility(View.GONE);

            if (PreferencesUtils.getInt(getActivity(), "centerJobShow") == 1)
                ll_zhaopin_manager.setVisibility(View.VISIBLE);
            else
                ll_zhaopin_manager.setVisibility(View.GONE);

            if (PreferencesUtils.getInt(getActivity(), "centerHouseShow") == 1)
                ll_fangchan_manager.setVisibility(View.VISIBLE);
            else
                ll_fangchan_manager.setVisibility(View.GONE);

            // A refresh happens only for a logged-in user. tag 2 makes getData show a loading
            // dialog and report failures with toasts.
            if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
                tag = 2;
                getData();
            }
        }
    }

    /**
     * The request runs on a new plain Thread, and its results come back only through handler
     * messages. The dialog is shown on the calling thread before the worker starts.
     */
    private void getData() {
        if (tag == 2)
            CommonUtil.showDialog(getActivity(), "正在加载...");

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The area id and member id are read from preferences inside the worker thread
                    // and sent as request parameters.
                    map.put("areaId", PreferencesUtils.getInt(getActivity(), "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(getActivity(), "id"));

                    // A GET to HttpIp.my_balance with areaId and membersId. A null or empty reply
                    // is treated as a failure.
                    String jsonStr = NetUtils.sendByGet(HttpIp.my_balance, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        // With tag 1 a failure is silent: no message is posted and the displayed
                        // balance does not change.
                        if (tag == 2)
                            handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject obj = new JSONObject(jsonStr);

                        // The status is compared as the string "1". Any other value takes the
                        // non-success branch, and a missing key throws into the catch below.
                        if (obj.getString("status").equals("1")) {
                            // The results go into static Params fields before code 1 is posted,
                            // and the handler reads them when it handles that message.
                            Params.Balance = obj.getJSONObject("data").getString("balance");
                            Params.LetterNum = obj.getJSONObject("data").getString("letterNum");
                            handler.sendEmptyMessage(1);
                        } else {
                            // A non-success reply posts code 2 whatever the tag, so even a quiet
                            // refresh toasts the server's message.
                            msgStr = obj.getString("msg");
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a parse error or a missing data, balance or letterNum
                    // key, ends here. Only a tag 2 request reports it.
                    e.printStackTrace();
                    if (tag == 2)
                        handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Called only from handler case 1, after a successful fetch has filled the Params values.
     */
    private void showView() {
        MainActivity.showDian(getActivity());
    }
}
