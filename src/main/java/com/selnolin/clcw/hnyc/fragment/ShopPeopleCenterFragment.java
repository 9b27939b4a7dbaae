/*
 * Builds the shopping user-center screen: it shows or hides menu rows from integer flags in
 * preferences, and opens a different activity when the finger lifts on a touched row. Each resume
 * refreshes the name and avatar from preferences and calls getData with tag 1. When the fragment
 * becomes menu-visible and the "login" preference is 1, it re-applies three row flags and calls
 * getData with tag 2. getData fetches on a worker thread, stores balance and letter count in
 * shared Params fields, and posts a code to the handler, which updates the wallet text and notice
 * badge on the main thread. Only tag 2 turns empty or failed responses into an error toast.
 */
package com.selnolin.clcw.hnyc.fragment;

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
import com.selnolin.clcw.hnyc.activity.MessageActivity;
import com.selnolin.clcw.hnyc.activity.MyCircleActivity;
import com.selnolin.clcw.hnyc.activity.MyOrderActivity;
import com.selnolin.clcw.hnyc.activity.MyTCHDActivity;
import com.selnolin.clcw.hnyc.activity.ShoppingMainActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangShopActivity;
import com.selnolin.clcw.hnyc.activity.YouHuiQuanActivity;
import com.selnolin.clcw.hnyc.activity.ZhaoPinGuanLiActivity;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog4;
import com.selnolin.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONObject;

public class ShopPeopleCenterFragment extends Fragment implements View.OnTouchListener
{
    private TextView        tv_title,tv_shopp_center_username,tv_shopp_center_tixian,tv_shopp_center_version,
            tv_shopp_center_qianbao;
    private ImageView       ll_center_bgimg,iv_shopp_center_tongzhi;
    private CircleImageView iv_shopp_center_photo;
    private LinearLayout    ll_center_mytchd,ll_center_mycircle,ll_shopp_center_bianmin1,
            ll_shopp_center_zhaopin1,line_center_divider,ll_shopp_center_fangchan1,
            ll_center_order,ll_shopp_center_mycollect;
    private Button back;
    /**
     * Collection kind sent as the "type" extra: set to 1 for goods and 2 for shops just before the
     * matching activity starts.
     */
    private int type;
    /**
     * Set to 1 by onResume and to 2 by setMenuVisibility right before getData; the worker thread
     * reads it to decide whether empty responses and exceptions show Params.Error.
     */
    private int tag;
    /**
     * Server "msg" text, written by the worker thread when status is not "1" and shown by handler
     * case 2.
     */
    private String msgStr="";

    /**
     * Takes no arguments because the fragment reads all its settings from preferences, not from a
     * Bundle.
     */
    public static ShopPeopleCenterFragment instantiation()
    {
        ShopPeopleCenterFragment fragment = new ShopPeopleCenterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_shoppeople_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view, so it runs here rather than in onCreateView, which
        // only inflates.
        initViews(view);
    }

    private void initViews(View view)
    {
        iv_shopp_center_photo= (CircleImageView) view.findViewById(R.id.iv_shopp_center_photo);
        tv_shopp_center_username= (TextView) view.findViewById(R.id.tv_shopp_center_username);

        tv_shopp_center_qianbao= (TextView) view.findViewById(R.id.tv_shopp_center_qianbao);
        tv_shopp_center_tixian= (TextView) view.findViewById(R.id.tv_shopp_center_tixian);
        tv_shopp_center_version= (TextView) view.findViewById(R.id.tv_shopp_center_version);
        iv_shopp_center_tongzhi=(ImageView) view.findViewById(R.id.iv_shopp_center_tongzhi);

        ll_shopp_center_bianmin1= (LinearLayout) view.findViewById(R.id.ll_shopp_center_bianmin1);
        ll_shopp_center_zhaopin1= (LinearLayout) view.findViewById(R.id.ll_shopp_center_zhaopin1);
        ll_shopp_center_fangchan1= (LinearLayout) view.findViewById(R.id.ll_shopp_center_fangchan1);

        ll_center_bgimg = (ImageView) view.findViewById(R.id.ll_shopp_center_bgimg);
        line_center_divider = (LinearLayout) view.findViewById(R.id.line_shopp_center_divider);

        ll_center_mytchd = (LinearLayout) view.findViewById(R.id.ll_shopp_center_mytchd);
        ll_center_mycircle = (LinearLayout) view.findViewById(R.id.ll_shopp_center_mycircle);
        ll_center_order = (LinearLayout) view.findViewById(R.id.ll_shopp_center_order);
        ll_shopp_center_mycollect = (LinearLayout) view.findViewById(R.id.ll_shopp_center_mycollect);

        tv_title = (TextView) view.findViewById(R.id.title_name);
        back = (Button) view.findViewById(R.id.title_back);

        back.setVisibility(View.VISIBLE);
        tv_title.setText("个人中心");
        tv_shopp_center_version.setText("当前版本号 v" + Params.LocalVersion);

        // Each section is shown only when its flag is exactly 1; any other stored value hides it.
        if (PreferencesUtils.getInt(getActivity(), "centerConvShow")==1){
            ll_shopp_center_bianmin1.setVisibility(View.VISIBLE);
        }else {
            ll_shopp_center_bianmin1.setVisibility(View.GONE);
        }
        if (PreferencesUtils.getInt(getActivity(), "centerJobShow")==1){
            ll_shopp_center_zhaopin1.setVisibility(View.VISIBLE);
        }else {
            ll_shopp_center_zhaopin1.setVisibility(View.GONE);
        }
        if (PreferencesUtils.getInt(getActivity(), "centerHouseShow")==1){
            ll_shopp_center_fangchan1.setVisibility(View.VISIBLE);
        }else {
            ll_shopp_center_fangchan1.setVisibility(View.GONE);
        }
        // One flag drives two rows, so the order row and the collection row always appear or
        // vanish together.
        if (PreferencesUtils.getInt(getActivity(), "centerOrderShow")==1){
            ll_center_order.setVisibility(View.VISIBLE);
            ll_shopp_center_mycollect.setVisibility(View.VISIBLE);
        }else {
            ll_center_order.setVisibility(View.GONE);
            ll_shopp_center_mycollect.setVisibility(View.GONE);
        }

        if (PreferencesUtils.getInt(getActivity(), "centerFriendsShow")==1){
            ll_center_mycircle.setVisibility(View.VISIBLE);
        }else {
            ll_center_mycircle.setVisibility(View.GONE);
        }
        if (PreferencesUtils.getInt(getActivity(), "centerCityShow")==1){
            ll_center_mytchd.setVisibility(View.VISIBLE);
        }else {
            ll_center_mytchd.setVisibility(View.GONE);
        }

        // The divider is hidden only when both flags are 0. A flag of 2, for example, hides its
        // row above yet leaves the divider visible.
        if (PreferencesUtils.getInt(getActivity(), "centerCityShow") == 0 &&
                PreferencesUtils.getInt(getActivity(), "centerFriendsShow") == 0)
        {
            line_center_divider.setVisibility(View.GONE);
        } else {
            line_center_divider.setVisibility(View.VISIBLE);
        }

        // The URL is the image host prefix plus the stored relative path, and center_ban is passed
        // to the loader as the default drawable.
        UniversalImageloader.showImage(HttpIp.ImageIP +
                PreferencesUtils.getString(getActivity(), "centerBgImg"), ll_center_bgimg, R.drawable.center_ban);

        // All these rows share this fragment's onTouch, which tints them on press and dispatches
        // on release by view id.
        view.findViewById(R.id.tv_shopp_center_myorder).setOnTouchListener(this);
        view.findViewById(R.id.tv_shopp_center_mycar).setOnTouchListener(this);
        view.findViewById(R.id.tv_shopp_center_myyouhui).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_circle).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_tchd).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_shangpin).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_shops).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_ziliao).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_bianmin).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_zhaopin).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_fangchan).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_ContactUs).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_tongzhi).setOnTouchListener(this);
        view.findViewById(R.id.ll_shopp_center_jianzhan).setOnTouchListener(this);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        // The withdraw text does not start a withdrawal; it only opens the notice dialog from
        // showTiXian.
        tv_shopp_center_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTiXian();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Nickname is preferred; when it is empty the login username is shown instead, so the
        // label always gets one of the two.
        tv_shopp_center_username.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "nickname")))
        {
            tv_shopp_center_username.setText(PreferencesUtils.getString(getActivity(), "username"));
        } else {
            tv_shopp_center_username.setText(PreferencesUtils.getString(getActivity(), "nickname"));
        }

        // The avatar is reloaded on every resume so a picture changed in the profile screen shows
        // on return.
        UniversalImageloader.showImage(HttpIp.ImageIP +
                PreferencesUtils.getString(getActivity(), "HeadImage"), iv_shopp_center_photo, R.drawable.center_img);

        // Tag 1 marks a quiet refresh: an empty response or an exception from this call shows no
        // toast, though a non-"1" status still toasts its message.
        tag=1;
        getData();
    }

    // 申请提现
    private void showTiXian()
    {
        // The dialog only tells the user to contact support for a manual withdrawal; both
        // callbacks are empty, so confirming or closing does nothing else.
        new ShowAlertDialog4(getActivity(), new ShowAlertDialog4.onBtnClickListener()
        {
            @Override
            public void onSure()
            {

            }

            @Override
            public void onExit()
            {
            }
        }, "提示", "请联系我们进行人工提现!").show();
    }

    /**
     * Works as a click handler built from raw touch events. ACTION_DOWN paints the pressed color,
     * ACTION_UP restores white and navigates, and ACTION_CANCEL only restores white, so a
     * cancelled gesture opens nothing. Returning true on ACTION_DOWN is what lets the view receive
     * the later ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);
                switch (v.getId()) {
                    case R.id.tv_shopp_center_myorder:// 订单
                        Intent intent3 = new Intent(getActivity(), MyOrderActivity.class);
                        intent3.putExtra("title", "我的订单");
                        startActivity(intent3);
                        break;

                    case R.id.tv_shopp_center_mycar:// 购物车
                        Intent intentcar1=new Intent(getActivity(), ShoppingMainActivity.class);
                        // The cart tab is chosen by writing the shared Params.ShopMainCurrentItem
                        // before starting the activity, not through an intent extra.
                        Params.ShopMainCurrentItem = 2;
                        startActivity(intentcar1);
                        break;

                    case R.id.tv_shopp_center_myyouhui:// 优惠券
                        Intent intent4 = new Intent(getActivity(), YouHuiQuanActivity.class);
                        intent4.putExtra("title", "我的优惠券");
                        intent4.putExtra("comeFrom", "个人中心");
                        startActivity(intent4);
                        break;

                    case R.id.ll_shopp_center_circle:// 我的好友
                        Intent intent7 = new Intent(getActivity(), MyCircleActivity.class);
                        startActivity(intent7);
                        break;

                    case R.id.ll_shopp_center_tchd:
                        Intent intentMyActive = new Intent(getActivity(),MyTCHDActivity.class);
                        startActivity(intentMyActive);
                        break;

                    case R.id.ll_shopp_center_shangpin:
                        Intent intent5 = new Intent(getActivity(), ShouCangActivity.class);
                        type=1;
                        intent5.putExtra("title", "收藏的商品");
                        // Goods use ShouCangActivity with type 1 while shops below use
                        // ShouCangShopActivity with type 2.
                        intent5.putExtra("type", type);
                        startActivity(intent5);
                        break;

                    case R.id.ll_shopp_center_shops:
                        Intent intent6 = new Intent(getActivity(), ShouCangShopActivity.class);
                        type=2;
                        intent6.putExtra("type", type);
                        intent6.putExtra("title", "收藏的店铺");
                        startActivity(intent6);
                        break;
                    case R.id.ll_shopp_center_ziliao:// 个人资料
                        startActivity(new Intent(getActivity(), GeRenZiLiaoActivity.class));
                        break;

                    case R.id.ll_shopp_center_bianmin:// 便民管理
                        startActivity(new Intent(getActivity(), BianMinGuanLiActivity.class));
                        break;

                    case R.id.ll_shopp_center_zhaopin:// 招聘管理
                        startActivity(new Intent(getActivity(), ZhaoPinGuanLiActivity.class));
                        break;

                    case R.id.ll_shopp_center_fangchan:// 房产管理
                        startActivity(new Intent(getActivity(), FangChanGuanLiActivity.class));
                        break;

                    case R.id.ll_shopp_center_tongzhi:// 消息通知中心
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                        break;

                    case R.id.ll_shopp_center_ContactUs:// 联系我们
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        break;

                    case R.id.ll_shopp_center_jianzhan:
                        startActivity(new Intent(getActivity(), JianZhanActivity.class));
                        break;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
        }
        return true;
    }

    /**
     * This can run before onCreateView or after the view is gone, so every view access is guarded
     * by a getView null check.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
        // Hiding the root view with GONE when the menu is not visible keeps this page from showing
        // while another page is active.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);

        // Only these three flags are re-read here; the order, collection, friends, city and
        // divider states set in initViews stay as they were.
        if (this.getView() != null && menuVisible)
        {
            if (PreferencesUtils.getInt(getActivity(), "centerConvShow")==1){
                ll_shopp_center_bianmin1.setVisibility(View.VISIBLE);
            }else {
                ll_shopp_center_bianmin1.setVisibility(View.GONE);
            }
            if (PreferencesUtils.getInt(getActivity(), "centerJobShow")==1){
                ll_shopp_center_zhaopin1.setVisibility(View.VISIBLE);
            }else {
                ll_shopp_center_zhaopin1.setVisibility(View.GONE);
            }
            if (PreferencesUtils.getInt(getActivity(), "centerHouseShow")==1){
                ll_shopp_center_fangchan1.setVisibility(View.VISIBLE);
            }else {
                ll_shopp_center_fangchan1.setVisibility(View.GONE);
            }

            // The balance is refreshed here only for a logged-in user, with tag 2 so that failures
            // are reported by toast.
            if (PreferencesUtils.getInt(getActivity(), "login") == 1){
                tag = 2;
                getData();
            }
        }
    }

    /**
     * Receives codes from getData's worker thread: 0 shows Params.Error, 1 shows the balance and
     * notice badge, and 2 shows the server message.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // A reply can arrive after the fragment is detached; getActivity is then null, and the
            // views and the Toast context are not used.
            if (getActivity() == null)
                return;
            switch (msg.what)
            {
                case 0:
                    Toast.makeText(getActivity(), Params.Error, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    tv_shopp_center_qianbao.setText(Params.Balance);

                    // The badge shows for any non-empty count other than the string "0". For
                    // example "3" shows it, while "" or "0" hides it.
                    if (!TextUtils.isEmpty(Params.LetterNum) && !Params.LetterNum.equals("0")) {
                        iv_shopp_center_tongzhi.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_shopp_center_tongzhi.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    Toast.makeText(getActivity(), msgStr+"", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getData()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Area and member ids come from preferences; "id" is sent as membersId.
                    map.put("areaId", PreferencesUtils.getInt(getActivity(), "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(getActivity(), "id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.my_balance, map);
                    // An empty body is treated as a network failure, but it is reported only when
                    // tag is 2.
                    if (TextUtils.isEmpty(jsonStr))
                    {
                        if (tag==2){
                            handler.sendEmptyMessage(0);
                        }
                    } else
                    {
                        Log.i("-------", jsonStr.toString());
                        JSONObject obj=new JSONObject(jsonStr);
                        // Status is compared as the string "1". On success both data fields are
                        // stored in Params before message 1 is sent, so the handler reads the new
                        // values.
                        if (obj.getString("status").equals("1")){
                            Params.Balance=obj.getJSONObject("data").getString("balance");
                            Params.LetterNum=obj.getJSONObject("data").getString("letterNum");
                            handler.sendEmptyMessage(1);
                        }else{
                            // msgStr is assigned before message 2 is sent so the handler finds the
                            // text already set.
                            msgStr=obj.getString("msg");
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception, including a missing JSON key or malformed JSON, ends here,
                    // and like the empty case it toasts only for tag 2.
                    if (tag==2){
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }
}
