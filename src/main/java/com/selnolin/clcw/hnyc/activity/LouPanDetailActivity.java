/*
 * Shows a building-detail screen with four tabs chosen by radio buttons, each backed by its own
 * fragment placed in one FrameLayout. A FragmentPagerAdapter is driven by hand without a
 * ViewPager: onCheckedChanged passes the checked button's view id as the adapter position. getItem
 * maps those ids to fragment types, and the adapter keeps one fragment per id. The title text
 * follows the checked tab, and a share action reporting to umShareListener is wired to the title's
 * right-hand view.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.fragment.DongTaiFragment;
import com.selnolin.clcw.hnyc.fragment.HuXingTuFragment;
import com.selnolin.clcw.hnyc.fragment.LouPanDetailFragment;
import com.selnolin.clcw.hnyc.fragment.TuJiFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

//楼盘详情
public class LouPanDetailActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tv_title;
    private Button back;
    private RadioButton rb_moren, rb_dongtai, rb_huxingtu, rb_tuji;
    private LinearLayout ll_share;//分享
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_lou_pan_detail);
        initViews();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.title_name);
        back = (Button) findViewById(R.id.title_back);
        ll_share = (LinearLayout) findViewById(R.id.title_right);
        // The share view is hidden, though its click listener is still set below.
        ll_share.setVisibility(View.GONE);
        rb_moren = (RadioButton) findViewById(R.id.rb_loupanDetail_moren);
        rb_dongtai = (RadioButton) findViewById(R.id.rb_loupanDetail_dongtai);
        rb_huxingtu = (RadioButton) findViewById(R.id.rb_loupanDetail_huxingtu);
        rb_tuji = (RadioButton) findViewById(R.id.rb_loupanDetail_tuji);
        mContainer = (FrameLayout) findViewById(R.id.fl_loupanDetail_container);
        back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        rb_moren.setOnCheckedChangeListener(this);
        rb_dongtai.setOnCheckedChangeListener(this);
        rb_huxingtu.setOnCheckedChangeListener(this);
        rb_tuji.setOnCheckedChangeListener(this);
        // Clicking the default tab after the listeners are attached runs onCheckedChanged, so a
        // fragment and a title are shown at startup.
        rb_moren.performClick();
    }

    @Override
    public void onClick(View v) {
        //分享
        UMImage image = new UMImage(this, R.drawable.icon80);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Opens the share panel limited to four targets; results arrive in
                // umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                        , SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("网址:www.city-portal.example,微信公众号:示例平台。")
                        .withMedia(image).withTitle("示例平台")
                        .withTargetUrl("http://city-portal.example")
                        .setCallback(umShareListener).open();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the button being unchecked also fires with isChecked
        // false and is ignored.
        if (isChecked) {
            // The view id serves as the position; FragmentPagerAdapter tags each fragment by this
            // id, so checking the same tab again reuses the fragment already in the manager
            // instead of calling getItem again.
            Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, buttonView.getId());
            // Position 0 is passed for every tab; the fragment argument is what gets marked as the
            // current item.
            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
            // finishUpdate commits the fragment transaction the adapter opened in instantiateItem;
            // without it the fragment would not be added.
            mFragmentPagerAdapter.finishUpdate(mContainer);
            switch (buttonView.getId()) {
                case R.id.rb_loupanDetail_moren:
                    tv_title.setText("楼盘详情");
                    break;
                case R.id.rb_loupanDetail_dongtai:
                    tv_title.setText("动态");
                    break;
                case R.id.rb_loupanDetail_huxingtu:
                    tv_title.setText("户型图");
                    break;
                case R.id.rb_loupanDetail_tuji:
                    tv_title.setText("图集");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Its positions are radio button ids, not 0 to 3, so getItem switches on the same ids as
     * onCheckedChanged.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case R.id.rb_loupanDetail_moren:
                    fragment = LouPanDetailFragment.instantiation();
                    break;
                case R.id.rb_loupanDetail_dongtai:
                    fragment = DongTaiFragment.instantiation();
                    break;
                case R.id.rb_loupanDetail_huxingtu:
                    fragment = HuXingTuFragment.instantiation();
                    break;
                case R.id.rb_loupanDetail_tuji:
                    fragment = TuJiFragment.instantiation();
                    break;
                // Any other id falls back to the detail fragment.
                default:
                    fragment = LouPanDetailFragment.instantiation();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(LouPanDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LouPanDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LouPanDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded without any check so the share SDK can complete a share started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
