/*
 * Hosts the app's main screen: a container that swaps among five tab fragments, and a bottom bar
 * of five buttons that either switch the fragment or open another screen. Taps go through onClick,
 * which resets every footer to its idle look, then either highlights one tab and shows its
 * fragment through the pager adapter, or builds an Intent and starts it. Footer titles, per-tab
 * click types and link strings arrive through the static updateFooters and are kept in Params and
 * static fields, so both it and showDian work only after onCreate has bound the views. The
 * selected tab is remembered in Params.CurrentItem, and onResume replays a click on it. Two back
 * presses within two seconds close every activity AppManager tracks.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.fragment.BianMinDianHuaFragment;
import com.selnolin.clcw.hnyc.fragment.BianMinFragment;
import com.selnolin.clcw.hnyc.fragment.CircleFragment;
import com.selnolin.clcw.hnyc.fragment.PeopleCenterFragment;
import com.selnolin.clcw.hnyc.fragment.ShouYeFragment;
import com.selnolin.clcw.hnyc.model.MainFootNameM;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    protected Intent intent;
    private Fragment fragment;
    /**
     * Copy of Params.CurrentItem taken in onResume; 1 to 5 are the values onClick writes for the
     * shouye, bianmin, circle, fabu and center tabs.
     */
    private int CurrentItem;// 当前导航
    private FrameLayout mContainer; // 主页面容器
    private String localVersion;  // 版本号
    private Message m = null;
    private LocationClient locationClient;
    
    /**底部导航*/
	private LinearLayout ll_main_shouye;
	private LinearLayout ll_main_bianmin;
	private LinearLayout ll_main_circle;
	private LinearLayout ll_main_fabu;
	private LinearLayout ll_main_center;

	/**
	 * Footer labels and the red-dot icon are static so the static showDian and updateFooters can
	 * reach them; they refer to whichever MainActivity last ran setViews.
	 */
	private static TextView tv_main_shouye;
	private static TextView tv_main_bianmin;
	private static TextView tv_main_circle;
	private static TextView tv_main_fabu;
	private static TextView tv_main_center;

	private ImageView iv_main_shouye;
	private ImageView iv_main_bianmin;
	private ImageView iv_main_circle;
	private ImageView iv_main_fabu;
	private ImageView iv_main_center;
	private static ImageView iv_main_center_dian;
	/**
	 * Click types for footers 2 to 4, set by updateFooters: 0 makes the tab open a separate
	 * activity, and any other value makes it switch the shown fragment.
	 */
	private static int bottomType2;
	private static int bottomType3;
	private static int bottomType4;

    /**页面适配器，按底部导航的控件id生成对应的Fragment*/
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
        	Fragment fragment = null;
    		switch (position) {
			case R.id.ll_main_shouye:
				fragment = ShouYeFragment.instantiation();
				break;
			case R.id.ll_main_bianmin:
				fragment = BianMinFragment.instantiation();
				break;
			case R.id.ll_main_circle:
				fragment = CircleFragment.instantiation();
				break;
			case R.id.ll_main_fabu:
				fragment = BianMinDianHuaFragment.instantiation();
				break;
			case R.id.ll_main_center:
				fragment = PeopleCenterFragment.instantiation();
				break;

			// Unmatched positions fall back to the home fragment.
			default:
				fragment = ShouYeFragment.instantiation();
				break;
			}
            return fragment;
        }

        @Override
        public int getCount() {
            // This count is not compared with the id-based positions used here.
            return 5;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // All view lookups and listeners are set up in setViews, so the static helpers below must
        // not run before this.
        setViews();
    }

    /** 初始化控件 */
    private void setViews() {

        // 获取当前版本号
        try {
            // The versionName is stored both locally and in Params.LocalVersion; a lookup failure
            // only prints the trace and leaves both unchanged.
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
            Params.LocalVersion = localVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		mContainer = (FrameLayout) findViewById(R.id.container);
		ll_main_shouye = (LinearLayout) findViewById(R.id.ll_main_shouye);
		ll_main_bianmin = (LinearLayout) findViewById(R.id.ll_main_bianmin);
		ll_main_circle = (LinearLayout) findViewById(R.id.ll_main_circle);
		ll_main_fabu = (LinearLayout) findViewById(R.id.ll_main_fabu);
		ll_main_center = (LinearLayout) findViewById(R.id.ll_main_center);
		
		tv_main_shouye = (TextView) findViewById(R.id.tv_main_shouye);
		tv_main_bianmin = (TextView) findViewById(R.id.tv_main_bianmin);
		tv_main_circle = (TextView) findViewById(R.id.tv_main_circle);
		tv_main_fabu = (TextView) findViewById(R.id.tv_main_fabu);
		tv_main_center = (TextView) findViewById(R.id.tv_main_center);
		
		iv_main_shouye = (ImageView) findViewById(R.id.iv_main_shouye);
		iv_main_bianmin = (ImageView) findViewById(R.id.iv_main_bianmin);
		iv_main_circle = (ImageView) findViewById(R.id.iv_main_circle);
		iv_main_fabu = (ImageView) findViewById(R.id.iv_main_fabu);
		iv_main_center = (ImageView) findViewById(R.id.iv_main_center);
		iv_main_center_dian = (ImageView) findViewById(R.id.iv_main_center_dian);
		
		ll_main_shouye.setOnClickListener(this);
		ll_main_bianmin.setOnClickListener(this);
		ll_main_fabu.setOnClickListener(this);
		ll_main_circle.setOnClickListener(this);
		ll_main_center.setOnClickListener(this);
		
    }
    
    /**显示消息提醒小红点*/
	public static void showDian(Context context){
		// The red dot shows only when the saved login flag is 1 and Params.LetterNum is a
		// non-empty string other than "0"; for example, login 1 with LetterNum "3" shows it, while
		// login 0 hides it whatever the count.
		int login = PreferencesUtils.getInt(context, "login");
		if (login == 1) {
			if (TextUtils.isEmpty(Params.LetterNum) || Params.LetterNum.equals("0")) {
				iv_main_center_dian.setVisibility(View.GONE);
			}else{
				iv_main_center_dian.setVisibility(View.VISIBLE);
			}
		}else{
			iv_main_center_dian.setVisibility(View.GONE);
		}
	}
	
	/**初始化底部文字和判断点击事件的类型*/
	public static void updateFooters(MainFootNameM footNameM){
		// Assumes footNameM and its data are non-null. Titles, types and link strings for footers
		// 2 to 4 are kept because onClick reads them later; footers 1 and 5 only get their label.
		Params.BottomTitle2 = footNameM.getData().getAppBottom2();
		Params.BottomTitle3 = footNameM.getData().getAppBottom3();
		Params.BottomTitle4 = footNameM.getData().getAppBottom4();
		tv_main_shouye.setText(footNameM.getData().getAppBottom1());
		tv_main_bianmin.setText(Params.BottomTitle2);
		tv_main_circle.setText(Params.BottomTitle3);
		tv_main_fabu.setText(Params.BottomTitle4);
		tv_main_center.setText(footNameM.getData().getAppBottom5());
		bottomType2 = footNameM.getData().getBottomType2();
		bottomType3 = footNameM.getData().getBottomType3();
		bottomType4 = footNameM.getData().getBottomType4();
		Params.BottomUrl2 = footNameM.getData().getBottomUrl2();
		Params.BottomUrl3 = footNameM.getData().getBottomUrl3();
		Params.BottomUrl4 = footNameM.getData().getBottomUrl4();
	}
	
	@Override
	public void onClick(View v) {
		// Every tap first resets all five footers to black text and idle icons, then the chosen
		// case re-highlights at most one.
		initFoot();
		switch (v.getId()) {
			case R.id.ll_main_shouye:
				Params.CurrentItem = 1;
				tv_main_shouye.setTextColor(getResources().getColor(R.color.main_blue));
				iv_main_shouye.setImageResource(R.drawable.footer_01_b);
				// instantiateItem attaches or adds the tab's fragment in a pending transaction,
				// setPrimaryItem marks it as the primary one (the 0 position is not used by it),
				// and finishUpdate commits the transaction; without finishUpdate the switch would
				// not be applied.
				fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
				mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
				mFragmentPagerAdapter.finishUpdate(mContainer);			
				break;
			case R.id.ll_main_bianmin:
				//判断点击类型 是跳转到新页面还是切换到对应的Fragment
				if (bottomType2 == 0){
					if (TextUtils.isEmpty(Params.BottomUrl2)) {
						intent = new Intent(MainActivity.this, LifeInfoTypeActivity.class);
					}else{
						startActivity(Params.BottomUrl2);
					}
					// intent is a field, so this check covers the parse result; the footer title
					// is passed as the "title" extra in both the link and no-link cases.
					if (intent != null) {
						intent.putExtra("title", Params.BottomTitle2);
						startActivity(intent);
					}
				}else{
					// A non-zero type behaves like a normal tab and records 2 so onResume reopens
					// it.
					Params.CurrentItem = 2;
					tv_main_bianmin.setTextColor(getResources().getColor(R.color.main_blue));
					iv_main_bianmin.setImageResource(R.drawable.shxx02);
					fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
					mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
					mFragmentPagerAdapter.finishUpdate(mContainer);
				}
				break;
			case R.id.ll_main_circle:
				//判断点击类型 是跳转到新页面还是切换到对应的Fragment
				if (bottomType3 == 0){
					// Same rule as footer 2, with CircleActivity as the screen for an empty link.
					if (TextUtils.isEmpty(Params.BottomUrl3)) {
						intent = new Intent(MainActivity.this, CircleActivity.class);
					}else{
						startActivity(Params.BottomUrl3);
					}
					if (intent != null) {
						intent.putExtra("title", Params.BottomTitle3);
						startActivity(intent);
					}
				}else{
					Params.CurrentItem = 3;
					tv_main_circle.setTextColor(getResources().getColor(R.color.main_blue));
					iv_main_circle.setImageResource(R.drawable.pyq02);
					fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
					mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
					mFragmentPagerAdapter.finishUpdate(mContainer);
				}
				break;
			case R.id.ll_main_fabu:
				//判断点击类型 是跳转到新页面还是切换到对应的Fragment
				if (bottomType4 == 0){
					// Same rule again, with BianMinDianHuaTypeActivity for an empty link.
					if (TextUtils.isEmpty(Params.BottomUrl4)) {
						intent = new Intent(MainActivity.this, BianMinDianHuaTypeActivity.class);
					}else{
						startActivity(Params.BottomUrl4);
					}
					if (intent != null) {
						intent.putExtra("title", Params.BottomTitle4);
						startActivity(intent);
					}
				}else{
					Params.CurrentItem = 4;
					tv_main_fabu.setTextColor(getResources().getColor(R.color.main_blue));
					iv_main_fabu.setImageResource(R.drawable.sy_bmdh02);
					fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
					mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
					mFragmentPagerAdapter.finishUpdate(mContainer);
				}
				break;
			case R.id.ll_main_center:
				// The center tab always switches fragments, with no type or link check.
				Params.CurrentItem = 5;
				tv_main_center.setTextColor(getResources().getColor(R.color.main_blue));
				iv_main_center.setImageResource(R.drawable.footer_05_b);
				fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
				mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
				mFragmentPagerAdapter.finishUpdate(mContainer);
				break;

			default:
				break;
		}
	}
	
	/**
	 * Restores the idle colour and icon of all five footers; only onClick calls it, before
	 * highlighting the new one.
	 */
	private void initFoot(){
		tv_main_shouye.setTextColor(getResources().getColor(R.color.black));
		tv_main_bianmin.setTextColor(getResources().getColor(R.color.black));
		tv_main_fabu.setTextColor(getResources().getColor(R.color.black));
		tv_main_circle.setTextColor(getResources().getColor(R.color.black));
		tv_main_center.setTextColor(getResources().getColor(R.color.black));
		
		iv_main_shouye.setImageResource(R.drawable.footer_01);
		iv_main_bianmin.setImageResource(R.drawable.shxx);
		iv_main_circle.setImageResource(R.drawable.pyq);
		iv_main_fabu.setImageResource(R.drawable.sy_bmdh);
		iv_main_center.setImageResource(R.drawable.footer_05);
	}

	/**根据链接中的kinds和category参数生成跳转的Intent*/
	private void startActivity(String urls){
		int kinds;//类型
		int category;
		// Builds an Intent into the intent field without starting it; clearing it first means an
		// unknown kind or category leaves it null, which the caller reads as nothing to open.
		intent = null;
		// The link must hold two "name=value" pairs joined by "&", in either order: if the first
		// starts with "kinds" it is the kind, otherwise the first is taken as category. For
		// "category=3&kinds=5", kinds is 5 and category 3, giving BianMinActivity with type 3. A
		// single pair throws ArrayIndexOutOfBoundsException and a non-numeric value throws
		// NumberFormatException, both reaching onClick.
		String[] params = urls.split("&");
		if (params[0].startsWith("kinds")) {
			kinds = Integer.parseInt(params[0].substring(params[0].indexOf("=") + 1));
			category = Integer.parseInt(params[1].substring(params[1].indexOf("=") + 1));
		}else{
			category = Integer.parseInt(params[0].substring(params[0].indexOf("=") + 1));
			kinds = Integer.parseInt(params[1].substring(params[1].indexOf("=") + 1));			
		}
				
		if (kinds == 1) {
			intent  = new Intent(MainActivity.this, ShopsActivity.class);
			// Category goes as a String here, but as an int for kinds 5, 9, 11 and 12, so each
			// receiver must read the matching type.
			intent.putExtra("category", category + "");
		}
		if (kinds == 2) {
			intent  = new Intent(MainActivity.this, DianPuZiXunActivity.class);
		}
		if (kinds == 3) {
			intent  = new Intent(MainActivity.this, QuanChengShopActivity.class);
			intent.putExtra("category", "0");
		}
		if (kinds == 4) {
			intent  = new Intent(MainActivity.this, HotSellActivity.class);
			intent.putExtra("category", "0");
		}
		if (kinds == 5 ) {
			// Category 0 opens the type list instead of a single category.
			if (category == 0) {
				intent  = new Intent(MainActivity.this, LifeInfoTypeActivity.class);
			}else{
				intent  = new Intent(MainActivity.this, BianMinActivity.class);
				intent.putExtra("type", category);
			}
		}
		if (kinds == 6) {
			intent  = new Intent(MainActivity.this, BianMinDianHuaTypeActivity.class);
		}
		if (kinds == 7) {
			intent  = new Intent(MainActivity.this, MagazineOnlineActivity.class);
		}
		if (kinds == 8) {
			intent  = new Intent(MainActivity.this, ShoppingMainActivity.class);
		}
		if (kinds == 9) {
			intent  = new Intent(MainActivity.this, VedioOnlineActivity.class);
			intent.putExtra("newsCategory", category);
		}
		if (kinds == 10) {
			intent  = new Intent(MainActivity.this, CircleActivity.class);
		}
		if (kinds == 11) {
			intent  = new Intent(MainActivity.this, ConveniencePhoneActivity.class);
			intent.putExtra("phoneCategoryId", category);
		}
		if (kinds == 12) {
			intent  = new Intent(MainActivity.this, FindJobsActivity.class);
			intent.putExtra("category", category);
		}
		if (kinds == 13) {
			// For kind 13 only categories 1 to 6 map to a screen; any other leaves intent null.
			if (category == 1) {
				intent  = new Intent(MainActivity.this, FangChanZiXunActivity.class);
			}
			if (category == 2) {
				intent  = new Intent(MainActivity.this, XinPanActivity.class);
			}
			if (category == 3) {
				intent  = new Intent(MainActivity.this, ChuZuActivity.class);
			}
			if (category == 4) {
				intent  = new Intent(MainActivity.this, QiuZuActivity.class);
			}
			if (category == 5) {
				intent  = new Intent(MainActivity.this, ErShouFangActivity.class);
			}
			if (category == 6) {
				intent  = new Intent(MainActivity.this, QiuGouActivity.class);
			}
		}
		if (kinds == 14) {
			intent  = new Intent(MainActivity.this, TongChengHuoDongActivity.class);
		}
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with AppManager on each resume; exitBy2Click later asks the same manager to
        // finish all activities.
        AppManager.getAppManager().addActivity(this);
        
        // Replays a tap on the remembered tab so its highlight and fragment are restored; for
        // values other than 1 to 5 nothing is clicked.
        CurrentItem = Params.CurrentItem;
		if (CurrentItem == 1) {
			ll_main_shouye.performClick();
		}				
		if (CurrentItem == 2) {
			ll_main_bianmin.performClick();
		}
		if (CurrentItem == 3) {
			ll_main_circle.performClick();
		}
		if (CurrentItem == 4) {
			ll_main_fabu.performClick();
		}
		if (CurrentItem == 5) {
			ll_main_center.performClick();
		}        

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super.onKeyDown is not called, so here the back key's only
        // effect is exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }

        return false;
    }

    /**
     * Static, so it is shared by all MainActivity instances; it is true during the two-second
     * window after a first back press.
     */
    private static Boolean isExit = false;

    /** 双击返回键退出程序 */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;

            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // A new Timer is made for each first press; its task clears the flag after 2000 ms on
            // the timer's thread, so a press after that counts as a first press again.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); // 若2秒内未按下返回键，复原

        } else {
            // Second press inside the window: finish every activity AppManager holds, then call
            // AppExit with the application context.
            AppManager.getAppManager().finishAllActivity();
            AppManager.getAppManager().AppExit(getApplicationContext());
        }

    }

    @Override
    protected void onStop() {

        // The null check lets onStop run when no location client was set.
        if (locationClient != null)
            locationClient.stop();

        super.onStop();
    }

}
