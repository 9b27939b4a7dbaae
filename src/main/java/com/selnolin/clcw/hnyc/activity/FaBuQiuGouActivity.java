/*
 * Lets the user post a property purchase request, or edit an existing one when opened with
 * comeFrom set to "房产信息管理". onCreate builds the form and, in edit mode, getData fetches the record
 * on a background thread. The Handler then calls showData to fill the fields. Popup lists opened
 * from the touch handler set the numeric codes idtype, propertyType and apartment. submit
 * validates the text fields, sends everything on a worker thread, and the Handler shows the server
 * message, closing the screen when that message contains "成功".
 */
package com.selnolin.clcw.hnyc.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShaiXuanPAdapter;
import com.selnolin.clcw.hnyc.model.QiuGouDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FaBuQiuGouActivity extends BaseActivity implements View.OnTouchListener {

    private LinearLayout ll_fabuqiugou_wuye, ll_fabuqiugou_huxing, ll_fabuqiugou_shenfen;
    private Button btn_fabuqiugou;
    private EditText et_fabuqiugou_title, et_fabuqiugou_diduan, et_fabuqiugou_mianji, et_fabuqiugou_price, et_fabuqiugou_men,
            et_fabuqiugou_tel, et_fabuqiugou_miaoshu;
    private TextView tv_fabuqiugou_wuye, tv_fabuqiugou_huxing;
    private TextView et_fabuqiugou_shenfen;

    /**
     * Posting-identity code: 0 shows "个人" and 1 shows "中介及经纪人", the same order as the identity
     * popup list, so a list position is stored unchanged.
     */
    protected int idtype;
    /**
     * Property type code sent to the server; showData maps 0 to 9 onto labels, and the popup
     * stores list position plus one, so "住宅" at position 0 becomes 1.
     */
    protected int propertyType;
    /**
     * Layout code; as with propertyType, popup position 0 ("一室") is stored as 1, and 0 is only
     * ever read back from server data.
     */
    protected int apartment;

    private String title = "";
    private String address = "";
    private String area = "";
    private String contacts = "";
    private String phone = "";
    /**
     * These six strings are filled on the UI thread in submit before the worker thread starts, and
     * the worker reads them from there.
     */
    private String totalMoney = "";

    private PopupWindow mPopWin;
    private TextView tv_sxp_cancle, tv_sxp_title, tv_sxp_ok;
    private ListView lv_sxp;
    /**
     * Options of the popup currently open; onTouch replaces it before showPopWindow, and the item
     * click indexes it by the clicked position.
     */
    private String[] list;
    /**
     * Popup title; it also selects which field an item click updates, so the three title strings
     * must match exactly across onTouch, initPopWindow and the click listener.
     */
    private String pTitle;

    private CustomProgressDialog pd;
    /**
     * Written only by the submit worker thread; getData uses its own local variable of the same
     * name.
     */
    private String jsonStr;
    private String comeFrom;
    private int houseId;			//房产管理过来的，房子ID
    private QiuGouDetailM detailM;


    /**
     * Created during construction on the UI thread, so worker threads post results here and view
     * updates run on that thread. Codes: 0 means an empty response or a failed request, 1 means
     * detail loaded, 2 means a detail status other than 1 or a parse failure, and 4 means a submit
     * reply. pd is always shown by showDialog before a worker starts, so it is set here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:
                    Toast(FaBuQiuGouActivity.this, Params.Error);
                    break;
                case 1:
                    showData();
                    break;
                case 2:
                    Toast(FaBuQiuGouActivity.this, detailM.getMsg());
                    break;
                case 4:
                    Toast(FaBuQiuGouActivity.this, (String) msg.obj);
                    if (((String) msg.obj).contains("成功")) {
                        // In edit mode, result code 1 tells the calling screen the record changed.
                        if(comeFrom.equals("房产信息管理")){
                            setResult(1);
                        }
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_fa_bu_qiu_gou);

        // The title set here is replaced twice below: first with the generic posting title, then
        // with the edit title in edit mode.
        changeMainTitle(getIntent().getStringExtra("name"));
        idtype = PreferencesUtils.getInt(FaBuQiuGouActivity.this, "idtype");
        // Views must exist before getData, because showData writes into them when message 1
        // arrives.
        initViews();
        changeMainTitle("发布求购信息");
        comeFrom = getIntent().getStringExtra("comeFrom");
        // comeFrom selects the mode; the same comparison later picks the update URL in submit and
        // the setResult call in the Handler.
        if(comeFrom.equals("房产信息管理")){
            changeMainTitle("求购信息编辑");
            // -1 is used when the caller passed no houseId.
            houseId = getIntent().getIntExtra("houseId", -1);
            detailM = new QiuGouDetailM();
            getData();
        }
    }


    private void initViews() {
        ll_fabuqiugou_wuye = (LinearLayout) findViewById(R.id.ll_fabuqiugou_wuye);
        ll_fabuqiugou_huxing = (LinearLayout) findViewById(R.id.ll_fabuqiugou_huxing);
        ll_fabuqiugou_shenfen = (LinearLayout) findViewById(R.id.ll_fabuqiugou_shenfen);

        et_fabuqiugou_shenfen = (TextView) findViewById(R.id.et_fabuqiugou_shenfen);
        // Only 0 and 1 get a label; any other stored value leaves the view's layout text.
        if (idtype == 0) {
            et_fabuqiugou_shenfen.setText("个人");
        }
        if (idtype == 1) {
            et_fabuqiugou_shenfen.setText("中介及经纪人");
        }

        et_fabuqiugou_title = (EditText) findViewById(R.id.et_fabuqiugou_title);
        et_fabuqiugou_diduan = (EditText) findViewById(R.id.et_fabuqiugou_diduan);
        tv_fabuqiugou_wuye = (TextView) findViewById(R.id.tv_fabuqiugou_wuye);
        tv_fabuqiugou_huxing = (TextView) findViewById(R.id.tv_fabuqiugou_huxing);
        et_fabuqiugou_mianji = (EditText) findViewById(R.id.et_fabuqiugou_mianji);
        et_fabuqiugou_price = (EditText) findViewById(R.id.et_fabuqiugou_price);
        et_fabuqiugou_men = (EditText) findViewById(R.id.et_fabuqiugou_men);
        et_fabuqiugou_tel = (EditText) findViewById(R.id.et_fabuqiugou_tel);
        et_fabuqiugou_miaoshu = (EditText) findViewById(R.id.et_fabuqiugou_miaoshu);
        btn_fabuqiugou = (Button) findViewById(R.id.btn_fabuqiugou);

        // Only these two rows get the touch listener, which handles both the pressed highlight and
        // opening the popup on release.
        ll_fabuqiugou_wuye.setOnTouchListener(this);
        ll_fabuqiugou_huxing.setOnTouchListener(this);

        btn_fabuqiugou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });

    }

	private void showDialog() {
		pd= CustomProgressDialog.createDialog(FaBuQiuGouActivity.this);
        pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * Runs the detail request off the UI thread and replaces detailM with the parsed reply. Status
	 * 1 posts message 1. Any other status, or an exception such as malformed JSON, posts message
	 * 2, whose toast reads the message from detailM.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils
									.getInt(FaBuQiuGouActivity.this,"areaId"));		//城市
					// Identifies the record being edited, together with the city id from
					// preferences.
					map.put("houseId", houseId);				//ID

					String jsonStr = NetUtils.sendByGet(HttpIp.QiuGouDetail,
							map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);

					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						detailM = gson.fromJson(jsonStr, QiuGouDetailM.class);
						if (detailM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);

				}
			}
		}.start();
	}

    /**
     * Reads and trims the fields, then checks them in a fixed order, showing one toast for the
     * first failure only. The order is title, address, contact, phone presence, phone format,
     * price, then area. The description is optional and is read later on the worker thread.
     */
    protected void submit() {
        title = et_fabuqiugou_title.getText().toString().trim();//标题
        address = et_fabuqiugou_diduan.getText().toString().trim();//地段
        area = et_fabuqiugou_mianji.getText().toString().trim();//面积
        totalMoney = et_fabuqiugou_price.getText().toString().trim();//价格
        contacts = et_fabuqiugou_men.getText().toString().trim();//联系人
        phone = et_fabuqiugou_tel.getText().toString().trim();//电话

        if (TextUtils.isEmpty(title)) {
            Toast(FaBuQiuGouActivity.this, "请填写标题!");
        } else if (TextUtils.isEmpty(address)) {
            Toast(FaBuQiuGouActivity.this, "请填写地址!");
        } else if (TextUtils.isEmpty(contacts)) {
            Toast(FaBuQiuGouActivity.this, "请填写联系人!");
        } else if (TextUtils.isEmpty(phone)) {
            Toast(FaBuQiuGouActivity.this, "请填写您的手机号码!");
        } else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
            Toast(FaBuQiuGouActivity.this, "手机号码格式错误!");
        } else if (TextUtils.isEmpty(totalMoney)) {
            Toast(FaBuQiuGouActivity.this, "请填写价格 !");
        } else if (TextUtils.isEmpty(area)) {
            Toast(FaBuQiuGouActivity.this, "请填写面积 !");
        } else {
            showDialog();
            new Thread() {
                public void run() {


                    try {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("areaId",
                                PreferencesUtils
                                        .getInt(FaBuQiuGouActivity.this,
                                                "areaId"));// 城市id
                        map.put("membersId",
                                PreferencesUtils
                                        .getInt(FaBuQiuGouActivity.this,
                                                "id"));//用户ID
                        map.put("title", title);//标题
                        map.put("idtype", idtype);//发布身份
                        map.put("address", address);//地段
                        map.put("propertyType", propertyType);//物业类型
                        map.put("apartment", apartment);//户型
                        // Non-numeric text such as "abc" makes parseDouble throw; the catch below
                        // turns that into message 0, the generic error toast.
                        map.put("areaSize", Double.parseDouble(area));//面积
                        map.put("totalPrice", Double.parseDouble(totalMoney));//价格
                        map.put("contacts", contacts);//联系人
                        map.put("phone", phone);//电话
                        map.put("description", et_fabuqiugou_miaoshu.getText().toString().trim());//描述

                        
                        // Edit mode adds houseId and calls the update endpoint; otherwise the same
                        // parameters go to the publish endpoint.
                        if(comeFrom.equals("房产信息管理")){
                     		map.put("houseId", houseId);				//ID
                    		jsonStr = NetUtils.sendByGet(
                                    HttpIp.FangChanManager_QiuGouUpdate, map);
                    	}else{
                    		 jsonStr = NetUtils.sendByGet(
                                     HttpIp.FaBu_QiuGou, map);
                    	}
                       

                        if (TextUtils.isEmpty(jsonStr)) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Log.i("-------", jsonStr.toString());

                            // Only the reply's "msg" string is used; a reply without it throws and
                            // is reported as message 0.
                            JSONObject jsonObject = new JSONObject(jsonStr);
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

    }

    /**
     * Called only from the Handler after a status-1 reply, so detailM.getData() is expected to be
     * filled. It also copies propertyType and apartment back into the fields, so a resubmit
     * without touching the popups keeps the server values.
     */
    private void showData() {
        if (detailM.getData().getIdtype() == 0) {
            et_fabuqiugou_shenfen.setText("个人");
        }
        if (detailM.getData().getIdtype() == 1) {
            et_fabuqiugou_shenfen.setText("中介及经纪人");
        }

        //标题
        et_fabuqiugou_title.setText(detailM.getData().getTitle());
        //地址
        et_fabuqiugou_diduan.setText(detailM.getData().getAddress());

        //物业类型
        propertyType = detailM.getData().getPropertyType();
        // Codes outside 0 to 9 leave the label empty while the raw code is still kept for
        // submission.
        String propertyTypeStr = "";
        if (propertyType == 0) {
            propertyTypeStr = "全部";
        }
        if (propertyType == 1) {
            propertyTypeStr = "住宅";
        }
        if (propertyType == 2) {
            propertyTypeStr = "公寓";
        }
        if (propertyType == 3) {
            propertyTypeStr = "平房";
        }
        if (propertyType == 4) {
            propertyTypeStr = "商铺/店面/摊位";
        }
        if (propertyType == 5) {
            propertyTypeStr = "写字楼";
        }
        if (propertyType == 6) {
            propertyTypeStr = "别墅";
        }
        if (propertyType == 7) {
            propertyTypeStr = "仓库";
        }
        if (propertyType == 8) {
            propertyTypeStr = "厂房";
        }
        if (propertyType == 9) {
            propertyTypeStr = "其他";
        }
        tv_fabuqiugou_wuye.setText(propertyTypeStr);

        //户型
        apartment = detailM.getData().getApartment();
        // Codes outside 0 to 5 leave the label empty.
        String apartmentStr = "";
        if(apartment == 0){
        	apartmentStr = "全部";
        }
        if (apartment == 1) {
            apartmentStr = "一室";
        }
        if (apartment == 2) {
            apartmentStr = "两室";
        }
        if (apartment == 3) {
            apartmentStr = "三室";
        }
        if (apartment == 4) {
            apartmentStr = "四室";
        }
        if (apartment == 5) {
            apartmentStr = "五室以上";
        }
        tv_fabuqiugou_huxing.setText(apartmentStr);

        //面积
        et_fabuqiugou_mianji.setText(detailM.getData().getArea()+"");
        //价格
        et_fabuqiugou_price.setText(detailM.getData().getTotalMoney()+"");
        //联系人
        et_fabuqiugou_men.setText(detailM.getData().getContacts());
        //电话
        et_fabuqiugou_tel.setText(detailM.getData().getPhone());
        //描述
        et_fabuqiugou_miaoshu.setText(detailM.getData().getDescription());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;

            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);
                switch (v.getId()) {
                    case R.id.ll_fabuqiugou_shenfen:
                        pTitle = "选择发布身份";
                        list = new String[]{"个人", "中介及经纪人"};
                        showPopWindow();
                        break;

                    case R.id.ll_fabuqiugou_wuye:
                        pTitle = "选择物业类型";
                        // Position i is stored as code i+1, matching the labels in showData for 1
                        // to 9.
                        list = new String[]{"住宅", "公寓", "平房", "商铺/店面/摊位", "写字楼", "别墅", "仓库", "厂房", "其他",};
                        showPopWindow();
                        break;
                    case R.id.ll_fabuqiugou_huxing:
                        pTitle = "选择户型";
                        list = new String[]{"一室", "二室", "三室", "四室", "五室以上"};
                        showPopWindow();
                        break;
                    // These two ids belong to the popup views registered in initPopWindow; both
                    // only dismiss the popup, and neither applies a selection.
                    case R.id.tv_sxp_cancle:
                        mPopWin.dismiss();
                        break;

                    case R.id.tv_sxp_ok:
                        mPopWin.dismiss();
                        break;

                    default:
                        break;
                }
            default:
                break;
        }

        return true;
    }


    /**
     * Inflates a fresh layout on each call, sized to fill the window. The empty BitmapDrawable
     * background is what lets PopupWindow close on an outside touch or the back key. The huxing
     * row only supplies the window token; 0,0 with NO_GRAVITY places it at the top-left.
     */
    private void showPopWindow() {
        // 加载popupWindow的布局文件
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.shaixuanpopu, null);
        initPopWindow(layout, pTitle);
        mPopWin = new PopupWindow(layout, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT, true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopWin.setTouchable(true);
        mPopWin.setOutsideTouchable(true);
        mPopWin.update();
        mPopWin.showAtLocation(ll_fabuqiugou_huxing, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Binds the popup views, and passes the list plus the label now shown for that field to
     * ShaiXuanPAdapter. It then installs an item listener that writes the chosen code and label,
     * and closes the popup.
     */
    private void initPopWindow(View view, String titleString) {
        // 初始化要操作的view
        tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
        tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
        tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);
        lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);

        tv_sxp_title.setText(titleString);
        tv_sxp_cancle.setOnTouchListener(this);
        tv_sxp_title.setOnTouchListener(this);
        tv_sxp_ok.setOnTouchListener(this);

        if (titleString.equals("选择发布身份")) {

            lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, et_fabuqiugou_shenfen.getText().toString().trim()));
        }
        if (titleString.equals("选择物业类型")) {
            lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuqiugou_wuye.getText().toString().trim()));
        }
        if (titleString.equals("选择户型")) {
            lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuqiugou_huxing.getText().toString().trim()));
        }
        lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // arg2 is the clicked position, used both as the index into list and as the basis
                // of the stored code.
                if (pTitle.equals("选择发布身份")) {
                    idtype = arg2;
                    et_fabuqiugou_shenfen.setText(list[arg2]);
                }
                if (pTitle.equals("选择物业类型")) {
                    propertyType = arg2 + 1;
                    tv_fabuqiugou_wuye.setText(list[arg2]);
                }
                if (pTitle.equals("选择户型")) {
                    apartment = arg2 + 1;
                    tv_fabuqiugou_huxing.setText(list[arg2]);
                }
                mPopWin.dismiss();
            }
        });

    }


}
