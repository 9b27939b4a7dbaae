/*
 * Shows a menu of fourteen posting categories and turns a finger lift on any of them into
 * navigation to the matching posting screen. initViews registers the activity itself as the touch
 * listener of every category row, so onTouch is the single entry point for all of them. Each
 * gesture gives pressed feedback by tinting the row on ACTION_DOWN and restoring white on
 * ACTION_UP or ACTION_CANCEL. On ACTION_UP the row id picks the target: eight rows share
 * FaBuActivity and differ only by the name extra, while six open their own activities. Every row
 * first checks the stored login flag and sends users who are not logged in to LoginActivity
 * instead.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/**
 * Handles touches rather than clicks so the row background can follow the press state; no click
 * listener is set on the rows.
 */
public class FaBuShengHuoXinXiActivity extends BaseActivity implements View.OnTouchListener {


    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_bu_sheng_huo_xin_xi);
        // initViews must follow setContentView, because the row lookups return null before the
        // layout is inflated and setOnTouchListener would then throw.
        initViews();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("发布");

        // The first eight rows all end in FaBuActivity, and the name extra is the only thing that
        // tells that screen which category was chosen.
        findViewById(R.id.ll_fabu_serve).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_car).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_jiajiao).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_it).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_market).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_friend).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_lvyou).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_else).setOnTouchListener(this);

        // These two rows open their own activities (FaBuQiuZhiActivity, FaBuZhiWeiActivity)
        // instead of FaBuActivity.
        findViewById(R.id.ll_fabu_job).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_rencai).setOnTouchListener(this);

        // These four rows also each open a separate activity rather than the shared one.
        findViewById(R.id.ll_fabu_qiuzu).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_chuzu).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_ershou).setOnTouchListener(this);
        findViewById(R.id.ll_fabu_qiugou).setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The default intent is built for every event, even ones that never navigate; the eight
        // shared-screen branches only add a name to it, and the comeFrom value set here carries
        // through to them.
        Intent intent = new Intent(this, FaBuActivity.class);
        intent.putExtra("comeFrom", "发布");

        switch (event.getAction()) {
            // Pressed state: tint the row with the app background colour until the finger lifts or
            // the gesture is cancelled.
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundResource(R.color.main_bgcolor);
                break;
            // Navigation happens only on release, so a press that ends in cancellation opens
            // nothing.
            case MotionEvent.ACTION_UP:

                // The background is restored before navigating so the row is not left tinted when
                // the user comes back.
                view.setBackgroundColor(Color.WHITE);
                switch (view.getId()) {
                    case R.id.ll_fabu_serve:
                        // A login flag stored as int 1 means signed in; any other stored value
                        // shows the toast and replaces the intent, so startActivity below opens
                        // LoginActivity without any category extras.
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布生活服务信息");
                        // startActivity sits outside the if so both branches share one launch;
                        // whichever intent the branch left in place is the one started.
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_car:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布车辆信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_jiajiao:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布培训家教信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_it:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布办公/IT信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_market:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布二手市场信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_friend:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布征婚交友信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_lvyou:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布旅游户外信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_else:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else
                            intent.putExtra("name", "发布其他信息");
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_job:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            // A fresh intent is needed because the target class differs, which
                            // discards the comeFrom extra put at the top of onTouch, so it is put
                            // again below.
                            intent = new Intent(this, FaBuQiuZhiActivity.class);
                            intent.putExtra("name", "发布求职信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_rencai:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            intent = new Intent(this, FaBuZhiWeiActivity.class);
                            intent.putExtra("name", "发布职位信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_qiuzu:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            intent = new Intent(this, FaBuQiuZuActivity.class);
                            intent.putExtra("name", "发布求租信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_chuzu:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            intent = new Intent(this, FaBuChuZuActivity.class);
                            intent.putExtra("name", "发布出租信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_ershou:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            intent = new Intent(this, FaBuChuShouActivity.class);
                            intent.putExtra("name", "发布出售信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_fabu_qiugou:
                        if (PreferencesUtils.getInt(this, "login") != 1) {
                            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                        } else {
                            intent = new Intent(this, FaBuQiuGouActivity.class);
                            intent.putExtra("name", "发布求购信息");
                            intent.putExtra("comeFrom", "发布");
                        }
                        startActivity(intent);
                        break;
                }

                break;
            // Cancellation, for example when a scrolling parent takes over the gesture, only
            // clears the pressed tint.
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundColor(Color.WHITE);
                break;
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP or
        // ACTION_CANCEL to this listener; returning false would end the gesture after the press.
        // It also stops the rows' own click handling.
        return true;
    }
}
