/*
 * Presents a list of category rows that act as buttons, using one shared OnTouchListener instead
 * of click listeners. On press a row turns main_bgcolor; on release or cancel it turns back to
 * white. On release, onTouch also starts the list screen that matches the row's id, passing its
 * title and filter extras. A separate title-bar label opens the publish screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

/**
 * 便民信息分类
 */
public class LifeInfoTypeActivity extends BaseActivity implements View.OnTouchListener {

    private TextView tv_title_fabu;

    /**
     * Shared by the publish button and every row; each handler assigns a fresh Intent before use,
     * so no extras carry over between launches.
     */
    private Intent intent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_life_info_type);

        changeMainTitle(getIntent().getStringExtra("title"));
        init();
    }

    @Override
    public void init() {
        // Reuses the title bar's filter label (tv_title_shaixuan), relabelled and made visible as
        // a publish button.
        tv_title_fabu = (TextView) findViewById(R.id.tv_title_shaixuan);
        tv_title_fabu.setText("发布");
        tv_title_fabu.setVisibility(View.VISIBLE);

        // Every row registered here needs a matching case under ACTION_UP in onTouch; otherwise
        // touching it only changes its colour.
        findViewById(R.id.ll_more_hotSell).setOnTouchListener(this);//全城热卖
        findViewById(R.id.ll_more_dianpu).setOnTouchListener(this);//全城店铺
        findViewById(R.id.ll_more_market).setOnTouchListener(this);//二手市场
        findViewById(R.id.ll_more_car).setOnTouchListener(this);//车辆信息
        findViewById(R.id.ll_more_jiajiao).setOnTouchListener(this);//培训家教
        findViewById(R.id.ll_more_it).setOnTouchListener(this);//办公IT
        findViewById(R.id.ll_more_serve).setOnTouchListener(this);//生活服务
        findViewById(R.id.ll_more_friend).setOnTouchListener(this);//征婚交友
        findViewById(R.id.ll_more_lvyou).setOnTouchListener(this);//旅游户外
        findViewById(R.id.ll_more_else).setOnTouchListener(this);//其他信息
        findViewById(R.id.ll_more_job).setOnTouchListener(this);//找工作
        findViewById(R.id.ll_more_rencai).setOnTouchListener(this);//找人才
        findViewById(R.id.ll_more_zixun).setOnTouchListener(this);//房产资讯
        findViewById(R.id.ll_more_new).setOnTouchListener(this);//新盘
        findViewById(R.id.ll_more_chuzu).setOnTouchListener(this);//出租
        findViewById(R.id.ll_more_qiuzu).setOnTouchListener(this);//求租
        findViewById(R.id.ll_more_ershouHouse).setOnTouchListener(this);//二手房
        findViewById(R.id.ll_more_buy).setOnTouchListener(this);//求购

        tv_title_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish screen is started with no extras.
                intent = new Intent(LifeInfoTypeActivity.this, FaBuShengHuoXinXiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true for every event, so this view keeps receiving the whole gesture. ACTION_UP is
     * therefore delivered here even if the finger slid off the row, and navigation still fires.
     * Consuming the events also means no click listener on these rows would run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press feedback: the row keeps main_bgcolor until the gesture ends.
                v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // A cancelled gesture, such as a parent taking over the touch, restores white without
            // navigating.
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_UP:
                // Release restores white before launching, so the row is not left highlighted when
                // the user returns.
                v.setBackgroundColor(Color.WHITE);
                // Dispatches on the row's view id; an id with no case only restores the colour.
                switch (v.getId()) {
                    case R.id.ll_more_hotSell:// 全城热卖
                        intent = new Intent(this, HotSellActivity.class);
                        intent.putExtra("toDoorType",0);
                        intent.putExtra("category",0);
                        intent.putExtra("title","全城热卖");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_dianpu://全城店铺
                        // The shop list gets the same three extras as the hot-sell row and differs
                        // only in target and title.
                        intent = new Intent(this, QuanChengShopActivity.class);
                        intent.putExtra("toDoorType",0);
                        intent.putExtra("category",0);
                        intent.putExtra("title","全城店铺");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_market: // 二手市场
                        // The convenience rows all open BianMinActivity and differ only in the
                        // integer type and the title; for example 二手市场 sends type 2, 生活服务 sends 1
                        // and 其他信息 sends 8.
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("title","二手市场");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_car: // 车辆信息
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("title","车辆信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_jiajiao: // 培训家教
                        // Type codes do not follow row order: 培训家教 is the third convenience row
                        // but sends 5.
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 5);
                        intent.putExtra("title","培训家教");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_it: // 办公IT
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 7);
                        intent.putExtra("title","办公/IT");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_serve: // 生活服务
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title","生活服务");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_friend: // 征婚交友
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("title","征婚交友");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_lvyou: // 旅游户外
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("title","旅游户外");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_else: // 其他信息
                        intent = new Intent(this, BianMinActivity.class);
                        intent.putExtra("type", 8);
                        intent.putExtra("title","其他信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_job: // 找工作
                        // Job search and talent search share FindJobsActivity; category 1 goes
                        // with the 找工作 title and 2 with 找人才.
                        intent = new Intent(this, FindJobsActivity.class);
                        intent.putExtra("title","找工作");
                        intent.putExtra("category",1);
                        startActivity(intent);
                        break;
                    case R.id.ll_more_rencai: // 找人才
                        intent = new Intent(this, FindJobsActivity.class);
                        intent.putExtra("title","找人才");
                        intent.putExtra("category",2);
                        startActivity(intent);
                        break;
                    case R.id.ll_more_zixun: // 房产资讯
                        // Property news is the only row launched with no extras at all.
                        startActivity(new Intent(this, FangChanZiXunActivity.class));
                        break;
                    case R.id.ll_more_new: // 新盘
                        // Each housing row opens its own activity and passes only a title.
                        intent = new Intent(this, XinPanActivity.class);
                        intent.putExtra("title","新盘");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_chuzu: // 出租
                        intent = new Intent(this, ChuZuActivity.class);
                        intent.putExtra("title","出租");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_qiuzu: // 求租
                        intent = new Intent(this, QiuZuActivity.class);
                        intent.putExtra("title","求租");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_ershouHouse: // 二手房
                        intent = new Intent(this, ErShouFangActivity.class);
                        intent.putExtra("title","二手房");
                        startActivity(intent);
                        break;
                    case R.id.ll_more_buy: // 求购
                        intent = new Intent(this, QiuGouActivity.class);
                        intent.putExtra("title","求购");
                        startActivity(intent);
                        break;
                }

                break;
        }
        // Consumes every action, including MOVE and unlisted ones, which change nothing.
        return true;
    }
}
