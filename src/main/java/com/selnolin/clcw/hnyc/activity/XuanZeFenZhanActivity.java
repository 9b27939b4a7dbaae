/*
 * Lets the user pick a province, then a city, then a sub-site, each through XuanZeShengActivity.
 * Each step is launched with its number, 1, 2 or 3, as both the type extra and the request code. A
 * step needs the label above it filled, and picking a new province or city clears the labels below
 * it. Confirming stores the area name and id from Params.XIAN and Params.XIANID in preferences. It
 * then starts MainActivity when the launch extra comfrom is 引导页, or otherwise returns the values
 * to the caller. The launching intent must carry comfrom, because both the confirm and back paths
 * call equals on it.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

public class XuanZeFenZhanActivity extends BaseActivity implements View.OnTouchListener {

    private LinearLayout ll_sheng, ll_shi, ll_fenzhan;
    private TextView tv_sheng, tv_shi, tv_xian;
    private Button sure, title_back;

    /**
     * shengId2 and shiId2 hold the last accepted province and city ids and are used to spot a
     * change. Both start null, so the first pick always clears the labels below it.
     */
    private String shengId, shiId, xianId, shengId2, shiId2;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_xuan_ze_fen_zhan);
        changeMainTitle("选择分站");

        initViews();
    }

    private void initViews() {
        ll_sheng = (LinearLayout) findViewById(R.id.ll_xzfz_sheng);
        ll_shi = (LinearLayout) findViewById(R.id.ll_xzfz_shi);
        ll_fenzhan = (LinearLayout) findViewById(R.id.ll_xzfz_fenzhan);
        tv_sheng = (TextView) findViewById(R.id.tv_xzfz_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_xzfz_shi);
        tv_xian = (TextView) findViewById(R.id.tv_xzfz_xian);
        sure = (Button) findViewById(R.id.btn_xzfz_sure);
        title_back = (Button) findViewById(R.id.title_back);

        ll_fenzhan.setOnTouchListener(this);
        ll_sheng.setOnTouchListener(this);
        ll_shi.setOnTouchListener(this);

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty sub-site label blocks confirmation.
                if (tv_xian.getText().toString().length() == 0) {
                    Toast(XuanZeFenZhanActivity.this, "请选择您要查找的地区");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("xian", Params.XIAN);
                    intent.putExtra("xianId", Params.XIANID);
                    PreferencesUtils.putString(XuanZeFenZhanActivity.this, "area", Params.XIAN);
                    // Params.XIANID must hold a decimal integer string, otherwise parseInt throws
                    // NumberFormatException.
                    PreferencesUtils.putInt(XuanZeFenZhanActivity.this, "areaId", Integer.parseInt(Params.XIANID));

                    if (getIntent().getStringExtra("comfrom").equals("引导页")) {
                        intent.setClass(XuanZeFenZhanActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });

        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Leaving is allowed only off the 引导页 path and only when a stored areaId other than 0 or -1
     * already exists; otherwise the user stays and sees a prompt.
     */
    @Override
    public void onBackPressed() {
        if (!getIntent().getStringExtra("comfrom").equals("引导页")
                && PreferencesUtils.getInt(this, "areaId") != 0 && PreferencesUtils.getInt(this, "areaId") != -1) {
            super.onBackPressed();
        } else {
            Toast(XuanZeFenZhanActivity.this, "请选择分站");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intent intent = new Intent(this, XuanZeShengActivity.class);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.ll_xzfz_sheng:
                        type = 1;
                        intent.putExtra("title", "选择所在省份");
                        intent.putExtra("type", type);
                        startActivityForResult(intent, type);
                        break;

                    case R.id.ll_xzfz_shi:
                        if (tv_sheng.getText().toString().trim().length() == 0) {
                            Toast(this, "请先选择省");
                        } else {
                            type = 2;
                            intent.putExtra("title", "选择所在市区");
                            intent.putExtra("type", type);
                            intent.putExtra("shengId", shengId);
                            startActivityForResult(intent, type);
                        }
                        break;

                    case R.id.ll_xzfz_fenzhan:
                        if (tv_shi.getText().toString().trim().length() == 0) {
                            Toast(this, "请先选择市");
                        } else {
                            type = 3;
                            intent.putExtra("title", "选择所在分站");
                            intent.putExtra("type", type);
                            intent.putExtra("shiId", shiId);
                            startActivityForResult(intent, type);
                        }
                        break;

                    default:
                        break;
                }
                break;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //返回的是0,是为按返回键，直接return
        if (resultCode == 0) {
            return;
        }

        //选择省时返回
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String sheng = intent.getStringExtra("sheng");
            shengId = intent.getStringExtra("shengId");

            tv_sheng.setText(sheng);
            // A different province makes the city and sub-site invalid, so both labels are
            // cleared. Choosing the same province again keeps them.
            if (!shengId.equals(shengId2)) {
                shengId2 = shengId;
                tv_shi.setText("");
                tv_xian.setText("");
            }
        }

        //选择市时返回
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String shi = intent.getExtras().getString("shi");
            shiId = intent.getStringExtra("shiId");

            tv_shi.setText(shi);
            // Likewise, a new city clears only the sub-site label.
            if (!shiId.equals(shiId2)) {
                shiId2 = shiId;
                tv_xian.setText("");
            }
        }

        //选择分站时返回
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String xian = intent.getExtras().getString("xian");
            xianId = intent.getStringExtra("xianId");

            tv_xian.setText(xian);
        }
    }
}
