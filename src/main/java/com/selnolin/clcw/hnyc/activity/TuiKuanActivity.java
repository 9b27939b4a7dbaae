/*
 * Submits a refund request for one order. onCreate reads the order id from the intent and the area
 * and member ids from preferences. init styles the amount and refund-mode labels, wires every
 * radio button to onCheckedChanged, and clicks the first mode and first reason so refundMode and
 * refundReason start at 1. The button runs getData, which sends the five values by GET on a worker
 * thread and posts the server's msg text to handler. handler shows that text and, when it contains
 * "成功", returns result code 11 and closes the screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

//申请退款页面
public class TuiKuanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView tv_tuikuan_xianjin;
    private Button btn_tuikuan;
    private RadioButton rb_tuikuan_reason1,rb_tuikuan_reason2,rb_tuikuan_reason3,
    			rb_tuikuan_reason4,rb_tuikuan_reason5,rb_tuikuan_reason6,
    			rb_tuikuan_way1,rb_tuikuan_way2;
    
    /**
     * ordersId is -1 when the intent lacks the extra; the other two ids come from preferences.
     */
    private int ordersId,areaId,membersId;
    
    /**
     * Hold codes 1–2 for the mode and 1–6 for the reason; onCheckedChanged sets them and the
     * worker thread reads them when the request is built.
     */
    private int refundReason,refundMode;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_tui_kuan);
        changeMainTitle("申请退款");
        
        ordersId = getIntent().getIntExtra("ordersId", -1);
        areaId = PreferencesUtils.getInt(this, "areaId");
        membersId = PreferencesUtils.getInt(this, "id");
        
        init();
    }

    @Override
    public void init() {
        
        // The amount comes from the totalMoney extra, or 0 when it is absent; double concatenation
        // turns 25.5 into "25.5元" and 0 into "0.0元".
        String temp1 = getIntent().getDoubleExtra("totalMoney", 0) + "元" ;
        String str1 = "现金 :   ";
        SpannableStringBuilder style1 = new SpannableStringBuilder(str1 + temp1);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.main_blue));
        // The span runs from str1.length() to the full length, so only the amount and unit turn
        // blue while the label keeps its default colour. SPAN_EXCLUSIVE_INCLUSIVE means text
        // appended at the end would take the colour too.
        style1.setSpan(span1, str1.length(), (str1 + temp1 ).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
        
        // The two mode labels follow the same pattern: the main text stays plain and the bracketed
        // note after it gets its own colour.
        String temp4 = " ( 一个工作日内到账 ) ";
        String str2 = "退至我的钱包";
        SpannableStringBuilder style4 = new SpannableStringBuilder(str2 + temp4);
        ForegroundColorSpan span4 = new ForegroundColorSpan(getResources().getColor(R.color.main_grey3));
        style4.setSpan(span4, str2.length(), (str2 + temp4 ).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
        
        String temp5 = " ( 3-10个工作日内退款到原支付方 ) ";
        String str3 = "原路退回";
        SpannableStringBuilder style5 = new SpannableStringBuilder(str3 + temp5);
        ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.main_yellowdark));
        style5.setSpan(span5, str3.length(), (str3 + temp5 ).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
        
        
        tv_tuikuan_xianjin = (TextView) findViewById(R.id.tv_tuikuan_xianjin);
        rb_tuikuan_way1 = (RadioButton) findViewById(R.id.rb_tuikuan_way1);
        rb_tuikuan_way2 = (RadioButton) findViewById(R.id.rb_tuikuan_way2);
        rb_tuikuan_reason1 = (RadioButton) findViewById(R.id.rb_tuikuan_reason1);
        rb_tuikuan_reason2 = (RadioButton) findViewById(R.id.rb_tuikuan_reason2);
        rb_tuikuan_reason3 = (RadioButton) findViewById(R.id.rb_tuikuan_reason3);
        rb_tuikuan_reason4 = (RadioButton) findViewById(R.id.rb_tuikuan_reason4);
        rb_tuikuan_reason5 = (RadioButton) findViewById(R.id.rb_tuikuan_reason5);
        rb_tuikuan_reason6 = (RadioButton) findViewById(R.id.rb_tuikuan_reason6);
        btn_tuikuan = (Button) findViewById(R.id.btn_tuikuan);
        
        tv_tuikuan_xianjin.setText(style1);
        rb_tuikuan_way1.setText(style4);
        rb_tuikuan_way2.setText(style5);
        
        // The listeners must be attached before the performClick calls below, or the default
        // selections would never reach refundMode and refundReason.
        rb_tuikuan_way1.setOnCheckedChangeListener(this);
        rb_tuikuan_way2.setOnCheckedChangeListener(this);
        rb_tuikuan_reason1.setOnCheckedChangeListener(this);
        rb_tuikuan_reason2.setOnCheckedChangeListener(this);
        rb_tuikuan_reason3.setOnCheckedChangeListener(this);
        rb_tuikuan_reason4.setOnCheckedChangeListener(this);
        rb_tuikuan_reason5.setOnCheckedChangeListener(this);
        rb_tuikuan_reason6.setOnCheckedChangeListener(this);
        
        // performClick checks each button, which fires onCheckedChanged with isChecked true and
        // sets refundMode = 1 and refundReason = 1.
        rb_tuikuan_way1.performClick();
        rb_tuikuan_reason1.performClick();
        
        btn_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               getData();
            }
        });
    }

    
    /**
     * Written by the worker thread in getData.
     */
    protected String jsonStr;
    private void getData() {
        CommonUtil.showDialog(this, "正在退款...");
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("ordersId", ordersId);
                    map.put("membersId", membersId);
                    map.put("refundReason", refundReason);
                    map.put("refundMode", refundMode);
                    // An empty response, or any exception, gives code 0; this includes a body
                    // without "msg", which makes getString throw JSONException.
                    jsonStr = NetUtils.sendByGet(HttpIp.my_refund_apply, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Code 4 carries the server's msg string in obj; handler casts it back to
                        // String.
                        Message msg = handler.obtainMessage(4);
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
    
    
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs on the main thread because the handler is created there; every result first
            // closes the "正在退款..." dialog.
            CommonUtil.dismissDialog();
            switch (msg.what) {
            //请求失败
            case 0:
                Toast(TuiKuanActivity.this, Params.Error);
                break;
            //退款结果
            case 4:
                Toast(TuiKuanActivity.this, (String)msg.obj);
                // Success is detected only by the substring "成功" in the server text. On success,
                // result code 11 goes to the calling activity and the screen closes; any other
                // text leaves the screen open so the user can retry.
                if(((String)msg.obj).contains("成功")){
                	setResult(11);
                	finish();
                }
            	break;
            }
        }
    };


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so a button being deselected never overwrites the value
        // set by the newly checked one.
        if(isChecked){
            // Mode buttons and reason buttons write separate fields, so one choice of each is kept
            // at the same time.
            switch (buttonView.getId()) {
            //退款方式
            case R.id.rb_tuikuan_way1:
                refundMode = 1;
                break;
            case R.id.rb_tuikuan_way2:
                refundMode = 2;
                break;
            //退款原因
            case R.id.rb_tuikuan_reason1:
                refundReason = 1;
                break;
            case R.id.rb_tuikuan_reason2:
                refundReason = 2;
                break;
            case R.id.rb_tuikuan_reason3:
                refundReason = 3;
                break;
            case R.id.rb_tuikuan_reason4:
                refundReason = 4;
                break;
            case R.id.rb_tuikuan_reason5:
                refundReason = 5;
                break;
            case R.id.rb_tuikuan_reason6:
                refundReason = 6;
                break;

            default:
                break;
            }
        }
    }
    
}
