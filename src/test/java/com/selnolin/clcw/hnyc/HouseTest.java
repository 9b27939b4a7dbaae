/*
 * Drives the real-estate screens end to end under Robolectric against the test backend. Each test
 * starts an activity with the intent extras its caller would send, waits for the list or detail to
 * load, and acts through clicks, typed text, finger lifts and fed-back activity results. It then
 * checks both the visible texts and the backend rows. List rows are read by flattening their
 * visible texts into one newline-joined string, so assertions match runs of consecutive labels and
 * values. The static helpers at the end build intents, count and render rows, drive the shared
 * filter screen and the forms' pop-up pickers, and write the login preferences.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.ChuZuActivity;
import com.selnolin.clcw.hnyc.activity.ChuZuDetailActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangDetailActivity;
import com.selnolin.clcw.hnyc.activity.FaBuChuShouActivity;
import com.selnolin.clcw.hnyc.activity.FaBuChuZuActivity;
import com.selnolin.clcw.hnyc.activity.FaBuQiuGouActivity;
import com.selnolin.clcw.hnyc.activity.FaBuQiuZuActivity;
import com.selnolin.clcw.hnyc.activity.JuBaoActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MyChuShouActivity;
import com.selnolin.clcw.hnyc.activity.MyChuZuActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouDetailActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuDetailActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuShaiXuanActivity;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** Real estate: rentals, want-to-rent, sale, want-to-buy and the member's own posts. */
public class HouseTest extends AppTestBase {

	/**
	 * Covers the rental list through price sort, keyword search and filter, then the detail with
	 * its favourite and report actions; each step waits on the rows rather than asserting at once,
	 * since the list refills after every request.
	 */
	@Test
	public void rentListSortSearchFilterDetailAndFavourite() {
		ChuZuActivity a = start(ChuZuActivity.class, intent(ChuZuActivity.class).putExtra("title", "出租"));
		ListView lv = list(a, R.id.lv_chuzu);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("单间出租近学校\n3天\n租金 : \n600\n元/月\n户型 : 一室    30平米"));
		a.findViewById(R.id.rb_chuzu_price).performClick();
		// Sorting keeps all three rows but reorders them, so the check on row 2 is what shows the
		// new order has arrived.
		waitFor(() -> count(lv) == 3 && row(lv, 2).contains("三室写字楼整层出租"));
		type(a, R.id.et_chuzu_search, "写字楼");
		a.findViewById(R.id.btn_chuzu_search).performClick();
		waitFor(() -> count(lv) == 1);
		// Two (grid, position) pairs: position 1 of the property grid, then position 3 of the
		// price grid; the single row left differs from the search's, so the filter's choice
		// governs the result.
		filter(a, R.id.gv_qzsx_wuye, 1, R.id.gv_qzsx_price, 3);
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("宛城区两室精装出租"));
		// Positions here count the list's header view, so 1 is the first data row; the detail
		// intent it starts is then launched by hand.
		shadowOf(lv).performItemClick(1);
		ChuZuDetailActivity d = start(ChuZuDetailActivity.class, nextStarted(a));
		waitForText(d, "宛城区两室精装出租");
		assertTrue(text(d).contains("发布人 : 李四\n13\n1500\n13800000002\n白河小区\n两室   90平米\n李四\n住宅\n精装修  朝向南  6层"));
		// The stored visit count agrees with the 13 the detail shows.
		assertEquals(13L, backend.find("house_rent", "id", 1).get("visits"));
		// The description WebView must keep JavaScript off.
		assertFalse(((WebView) d.findViewById(R.id.tv_chuZuDetail_xq)).getSettings().getJavaScriptEnabled());
		d.findViewById(R.id.ll_chuZuDetail_collection).performClick();
		// Not logged in yet, so the favourite click raises a dialog whose login button opens
		// LoginActivity.
		clickDialog("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		// Writing the login preferences is enough for the same open detail to treat the member as
		// logged in on the next click.
		logIn(1);
		d.findViewById(R.id.ll_chuZuDetail_collection).performClick();
		waitForToast("收藏成功");
		d.findViewById(R.id.ll_chuZuDetail_collection).performClick();
		// A second click on the same house reports it is already saved instead of adding a row.
		waitForToast("您已经收藏过了");
		d.findViewById(R.id.ll_chuZuDetail_jubao).performClick();
		Intent report = nextStarted(d);
		// Class name, type extra and house id are joined so one assertion checks the whole report
		// intent; a missing id would show as the default 0.
		assertEquals(JuBaoActivity.class.getName() + " 出租 1", report.getComponent().getClassName() + " " + report.getStringExtra("type") + " " + report.getIntExtra("houseId", 0));
		// Member 1 ends with two rental favourites: the one added here plus one already held,
		// since the repeat click added none.
		assertEquals(2, backend.where("house_favs", f -> Backend.eq(f.get("membersId"), 1)).size());
	}

	/**
	 * Posts a rental, then edits and deletes it from the member's own list, and finally opens the
	 * deleted post's detail.
	 */
	@Test
	public void postRentThenEditAndDeleteItInMine() {
		logIn(1);
		FaBuChuZuActivity f = start(FaBuChuZuActivity.class, publish(FaBuChuZuActivity.class, "发布出租信息"));
		// On an empty form the title check fires first; each later submit shows the next failing
		// check, so these calls pin the validation order.
		submit(f, R.id.btn_fabuchuzu, "请填写标题 !");
		type(f, R.id.et_fabuchuzu_title, "新房出租");
		type(f, R.id.et_fabuchuzu_xiaoqu, "梅溪小区");
		type(f, R.id.et_fabuchuzu_addr, "宛城区梅溪路3号");
		type(f, R.id.et_fabuchuzu_louceng, "4");
		type(f, R.id.et_fabuchuzu_mianji, "85");
		type(f, R.id.et_fabuchuzu_men, "张三");
		type(f, R.id.et_fabuchuzu_tel, "12345");
		// A five-digit number fails the phone format check.
		submit(f, R.id.btn_fabuchuzu, "手机号码格式错误!");
		type(f, R.id.et_fabuchuzu_tel, "13800000001");
		type(f, R.id.et_fabuchuzu_zujin, "1800");
		submit(f, R.id.btn_fabuchuzu, "请选择房屋配置");
		// Position 1 of the property and layout pop-ups is stored as 2 in each column (see the row
		// check below), while the decoration pick is stored as its text.
		pick(f, R.id.ll_fabuchuzu_wuye, 1);
		pick(f, R.id.ll_fabuchuzu_huxing, 1);
		pick(f, R.id.ll_fabuchuzu_zhuangxiu, 2);
		((CheckBox) f.findViewById(R.id.cb_fabuchuzu_chuang)).setChecked(true);
		((CheckBox) f.findViewById(R.id.cb_fabuchuzu_kuandai)).setChecked(true);
		f.findViewById(R.id.btn_fabuchuzu).performClick();
		waitForToast("发布成功");
		// A successful post finishes the form.
		assertTrue(f.isFinishing());
		// r is the backend's live row: after the edit it is read again without another find and
		// already shows the new rent.
		Map<String, Object> r = backend.find("house_rent", "title", "新房出租");
		// configure joins the checked boxes' labels with a comma, here 床 then 宽带, in that order.
		assertEquals("1 10 2 2 1800 85 精装修 床,宽带", r.get("membersId") + " " + r.get("areaId") + " " + r.get("propertyType") + " "
				+ r.get("apartment") + " " + r.get("rent") + " " + r.get("area") + " " + r.get("renovation") + " " + r.get("configure"));

		MyChuZuActivity m = start(MyChuZuActivity.class, intent(MyChuZuActivity.class).putExtra("title", "出租房屋信息"));
		ListView lv = list(m, R.id.lv_mychuzu);
		// Two own posts: the new one in row 0 plus one the member already had.
		waitFor(() -> count(lv) == 2);
		assertTrue(row(lv, 0).contains("新房出租"));
		// rowView builds a fresh row, yet its edit button still starts the edit form.
		rowView(lv, 0).findViewById(R.id.btn_item_mychuzu_edit).performClick();
		Intent edit = nextStarted(m);
		FaBuChuZuActivity e = start(FaBuChuZuActivity.class, edit);
		// The edit form fills itself from the stored post; typing waits until the title is loaded
		// so the change lands on the loaded values.
		waitFor(() -> "新房出租".equals(((EditText) e.findViewById(R.id.et_fabuchuzu_title)).getText().toString()));
		type(e, R.id.et_fabuchuzu_zujin, "1700");
		e.findViewById(R.id.btn_fabuchuzu).performClick();
		waitForToast("修改成功");
		// An edit ends with result code 1 rather than a new-post finish.
		assertEquals(1, shadowOf(e).getResultCode());
		assertEquals("1700 精装修", r.get("rent") + " " + r.get("renovation"));
		// Delivering that result to the list activity makes it reload, still with two rows.
		shadowOf(m).receiveResult(edit, 1, null);
		waitFor(() -> count(lv) == 2);

		// Delete asks for confirmation before removing the row.
		rowView(lv, 0).findViewById(R.id.btn_item_mychuzu_delete).performClick();
		clickDialog("确定");
		waitForToast("删除成功");
		waitFor(() -> count(lv) == 1);
		assertNull(backend.find("house_rent", "title", "新房出租"));
		// r still holds the deleted row's id, so its detail can be opened and must answer that the
		// item no longer exists.
		start(ChuZuDetailActivity.class, intent(ChuZuDetailActivity.class).putExtra("houseId", ((Number) r.get("id")).intValue()));
		waitForToast("信息不存在");
	}

	/**
	 * Checks the want-to-rent list, its filter and detail, then posts a want-to-rent entry as
	 * member 2 and finds it in that member's list.
	 */
	@Test
	public void wantToRentFilterDetailAndPost() {
		QiuZuActivity a = start(QiuZuActivity.class, intent(QiuZuActivity.class).putExtra("title", "求租"));
		ListView lv = list(a, R.id.lv_qiuzu);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("求租临街门面房"));
		// Price-grid position 2 alone leaves one of the three rows.
		filter(a, R.id.gv_qzsx_price, 2);
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("求租公寓一室"));
		shadowOf(lv).performItemClick(1);
		QiuZuDetailActivity d = start(QiuZuDetailActivity.class, nextStarted(a));
		waitForText(d, "求租公寓一室");
		assertTrue(text(d).contains("800\n13800000002\n公寓\n一室\n李四\n宛城区光武路\n床\n热水器"));

		// logIn also copies member 2's idtype into the preferences before the form opens.
		logIn(2);
		FaBuQiuZuActivity f = start(FaBuQiuZuActivity.class, publish(FaBuQiuZuActivity.class, "发布求租信息"));
		type(f, R.id.et_fabuqiuzu_title, "求租三室");
		// After the title, the address is the first missing field.
		submit(f, R.id.btn_fabuqiuzu, "请填写地址!");
		type(f, R.id.et_fabuqiuzu_diduan, "宛城区");
		type(f, R.id.et_fabuqiuzu_xinjin, "2500");
		type(f, R.id.et_fabuqiuzu_men, "李四");
		type(f, R.id.et_fabuqiuzu_tel, "13800000002");
		// Layout position 2 is stored as apartment 3.
		pick(f, R.id.ll_fabuqiuzu_huxing, 2);
		((CheckBox) f.findViewById(R.id.cb_fabuqiuzu_nuanqi)).setChecked(true);
		f.findViewById(R.id.btn_fabuqiuzu).performClick();
		waitForToast("发布成功");
		Map<String, Object> r = backend.find("house_need", "title", "求租三室");
		assertEquals("2 1 3 2500 暖气", r.get("membersId") + " " + r.get("idtype") + " " + r.get("apartment") + " " + r.get("rent") + " " + r.get("configure"));
		// The title extra makes this screen list the member's want-to-rent posts; the want-to-buy
		// test opens the same activity with another title for want-to-buy posts.
		QiuGouErShouFangActivity m = start(QiuGouErShouFangActivity.class, intent(QiuGouErShouFangActivity.class).putExtra("title", "求租房屋信息"));
		ListView mine = list(m, R.id.lv_qiugou);
		// Three rows, with the new post first and its rent shown per month.
		waitFor(() -> count(mine) == 3);
		assertTrue(row(mine, 0).contains("求租三室") && row(mine, 0).contains("期望租金: \n2500\n元/月"));
	}

	/**
	 * Checks the sale list, its filter and detail, then posts a sale with an album picture, edits
	 * its price and deletes it from the member's list.
	 */
	@Test
	public void saleListFilterDetailPostWithPictureEditAndDeleteInMine() throws Exception {
		ErShouFangActivity a = start(ErShouFangActivity.class, intent(ErShouFangActivity.class).putExtra("title", "二手房"));
		ListView lv = list(a, R.id.lv_ershoufang);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("独栋别墅出售"));
		// Price-grid position 5 leaves one sale.
		filter(a, R.id.gv_qzsx_price, 5);
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("白河小区三室急售"));
		shadowOf(lv).performItemClick(1);
		ErShouFangDetailActivity d = start(ErShouFangDetailActivity.class, nextStarted(a));
		waitForText(d, "白河小区三室急售");
		assertTrue(text(d).contains("21\n85\n13800000002\n白河小区\n三室     120平米\n住宅     70年"));

		logIn(2);
		FaBuChuShouActivity f = start(FaBuChuShouActivity.class, publish(FaBuChuShouActivity.class, "发布出售信息"));
		type(f, R.id.et_fabuchushou_title, "梅溪小区两室出售");
		type(f, R.id.et_fabuchushou_addr, "宛城区梅溪路");
		type(f, R.id.et_fabuchushou_louceng, "3");
		type(f, R.id.et_fabuchushou_mianji, "88");
		type(f, R.id.et_fabuchushou_men, "张三");
		type(f, R.id.et_fabuchushou_tel, "13800000001");
		type(f, R.id.et_fabuchushou_zujin, "66");
		// With the price entered, property right is the next unmet check.
		submit(f, R.id.btn_fabuchushou, "请填写产权 !");
		// Property-right position 0 is stored as 70年, and decoration position 1 later reads back
		// as 普通装修.
		pick(f, R.id.ll_fabuchushou_chanquan, 0);
		pick(f, R.id.ll_fabuchushou_zhuangxiu, 1);
		type(f, R.id.et_fabuchushou_buildtime, "2012");
		// Writes a small real PNG so that the file behind the returned URI exists and holds image
		// data.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "house.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picture slot reacts to a finger lift, so a bare ACTION_UP at (0,0) opens the
		// picture-source dialog.
		f.findViewById(R.id.ll_fabuchushou_pic1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		clickDialog("从相册选择");
		// The album intent the form started is answered with RESULT_OK and the PNG's file URI.
		shadowOf(f).receiveResult(nextStarted(f), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitForToast("图片上传成功");
		f.findViewById(R.id.btn_fabuchushou).performClick();
		waitForToast("发布成功");
		Map<String, Object> r = backend.find("house_sale", "title", "梅溪小区两室出售");
		// buildingYear holds the typed 2012 and propertyRight the picked text.
		assertEquals("2 1 66 88 70年 2012", r.get("membersId") + " " + r.get("idtype") + " " + r.get("totalMoney") + " " + r.get("area") + " " + r.get("propertyRight") + " " + r.get("buildingYear"));
		// The uploaded picture is stored as a path under upload/.
		assertTrue(String.valueOf(r.get("image1")).startsWith("upload/"));

		MyChuShouActivity m = start(MyChuShouActivity.class, intent(MyChuShouActivity.class).putExtra("title", "出售二手房屋信息"));
		ListView mine = list(m, R.id.lv_mychushou);
		// Three own sales, the new one first.
		waitFor(() -> count(mine) == 3);
		// A sale row starts with its title and then its total price.
		assertTrue(row(mine, 0).startsWith("梅溪小区两室出售\n66\n"));
		rowView(mine, 0).findViewById(R.id.btn_item_mychushou_edit).performClick();
		FaBuChuShouActivity e = start(FaBuChuShouActivity.class, nextStarted(m));
		// Waits for the loaded price before changing it to 64.
		waitFor(() -> "66".equals(((EditText) e.findViewById(R.id.et_fabuchushou_zujin)).getText().toString()));
		type(e, R.id.et_fabuchushou_zujin, "64");
		e.findViewById(R.id.btn_fabuchushou).performClick();
		waitForToast("修改成功");
		// The live row r shows the new total and the decoration picked at posting.
		assertEquals("64 普通装修", r.get("totalMoney") + " " + r.get("renovation"));
		rowView(mine, 0).findViewById(R.id.btn_item_mychushou_delete).performClick();
		clickDialog("确定");
		waitForToast("删除成功");
		// The list drops to two rows once the delete is confirmed.
		waitFor(() -> count(mine) == 2);
		assertNull(backend.find("house_sale", "title", "梅溪小区两室出售"));
		// The want-to-buy table keeps its four rows through the whole sale flow.
		assertEquals(4, table("house_buy").size());
	}

	/**
	 * Checks the want-to-buy list's sort and detail, posts a want-to-buy as member 1, sees it
	 * listed, deletes an older one, then checks the identity member 2's form shows.
	 */
	@Test
	public void wantToBuyListDetailPostAndDeleteInMine() {
		QiuGouActivity a = start(QiuGouActivity.class, intent(QiuGouActivity.class).putExtra("title", "求购"));
		ListView lv = list(a, R.id.lv_qiugou);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("代客户求购别墅\n4天\n期望价格 : \n300\n万元"));
		a.findViewById(R.id.rb_qiugou_price).performClick();
		// Price sort moves a different post to row 0 while keeping all three.
		waitFor(() -> count(lv) == 3 && row(lv, 0).contains("求购一室公寓"));
		shadowOf(lv).performItemClick(1);
		QiuGouDetailActivity d = start(QiuGouDetailActivity.class, nextStarted(a));
		waitForText(d, "求购一室公寓");
		assertTrue(text(d).contains("一室\n40平米\n25万元\n李四\n13800000002"));

		logIn(1);
		FaBuQiuGouActivity f = start(FaBuQiuGouActivity.class, publish(FaBuQiuGouActivity.class, "发布求购信息"));
		type(f, R.id.et_fabuqiugou_title, "求购电梯房");
		type(f, R.id.et_fabuqiugou_diduan, "宛城区");
		type(f, R.id.et_fabuqiugou_men, "张三");
		type(f, R.id.et_fabuqiugou_tel, "13800000001");
		type(f, R.id.et_fabuqiugou_price, "90");
		// After the price, area is the next unmet check.
		submit(f, R.id.btn_fabuqiugou, "请填写面积 !");
		type(f, R.id.et_fabuqiugou_mianji, "100");
		// Property position 1 is stored as propertyType 2.
		pick(f, R.id.ll_fabuqiugou_wuye, 1);
		f.findViewById(R.id.btn_fabuqiugou).performClick();
		waitForToast("发布成功");
		Map<String, Object> r = backend.find("house_buy", "title", "求购电梯房");
		assertEquals("1 2 100 90", r.get("membersId") + " " + r.get("propertyType") + " " + r.get("area") + " " + r.get("totalMoney"));
		// The list activity a is still alive; switching back to default order refetches, showing
		// four rows with the new post second.
		a.findViewById(R.id.rb_qiugou_moren).performClick();
		waitFor(() -> count(lv) == 4 && row(lv, 1).contains("求购电梯房"));

		QiuGouErShouFangActivity m = start(QiuGouErShouFangActivity.class, intent(QiuGouErShouFangActivity.class).putExtra("title", "求购二手房屋信息"));
		ListView mine = list(m, R.id.lv_qiugou);
		// Member 1 has two want-to-buy posts, the new one in row 0.
		waitFor(() -> count(mine) == 2);
		assertTrue(row(mine, 0).contains("求购电梯房") && row(mine, 0).contains("期望价格: \n90\n万元"));
		// Deleting row 1, the older post, removes backend row id 1.
		rowView(mine, 1).findViewById(R.id.btn_item_qiugou_delete).performClick();
		clickDialog("确定");
		waitForToast("删除成功");
		waitFor(() -> count(mine) == 1);
		assertNull(backend.find("house_buy", "id", 1));
		// Member 2's stored idtype decides the identity a fresh form shows.
		logIn(2);
		f = start(FaBuQiuGouActivity.class, publish(FaBuQiuGouActivity.class, "发布求购信息"));
		assertEquals("中介及经纪人", ((TextView) f.findViewById(R.id.et_fabuqiugou_shenfen)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** As LoginActivity leaves the preferences. */
	static void logIn(int id) {
		// Writes the member id, the login flag 1 and the member's idtype, the three preferences
		// the screens read.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "id", id);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		// The idtype is copied from the members table; for an id with no member, find returns null
		// and this line throws.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "idtype", ((Number) backend.find("members", "id", id).get("idtype")).intValue());
	}

	/**
	 * Targets the class through the application context, so any test can build it without a
	 * running activity.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** As FaBuShengHuoXinXiActivity opens the forms. */
	static Intent publish(Class<?> cls, String name) {
		// comeFrom 发布 marks a new post; edit intents started from the own-post lists carry another
		// value.
		return intent(cls).putExtra("name", name).putExtra("comeFrom", "发布");
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps a plain ListView; adapter, header views and item clicks
		// all live on that inner view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static int count(ListView lv) {
		// The adapter's count includes header and footer views, so they are subtracted: one header
		// and three data rows give 4 - 1 - 0 = 3. A list with no adapter yet counts as empty, so
		// waiting can start before the first load.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View rowView(ListView lv, int i) {
		// Shifts past headers so i is a data index, and passes no recycled view, so each call
		// inflates a new row from the adapter's current data even when it is off screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The texts a list row shows. */
	static String row(ListView lv, int i) {
		StringBuilder sb = new StringBuilder();
		texts(rowView(lv, i), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews but their labels are left out, as are empty texts; each kept text
		// ends with a newline, which is why expected rows read like 标题\n3天\n.
		if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			// Children are visited depth-first in layout order, so texts come out top to bottom.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Picks (grid, position) pairs on the list's filter screen and hands its choice back to the list. */
	static void filter(Activity a, int... picks) {
		// The filter screen is opened from the title bar and its captured intent is reused, so
		// receiveResult below reaches the list's result handler for that request.
		a.findViewById(R.id.tv_title_shaixuan).performClick();
		Intent filter = nextStarted(a);
		QiuZuShaiXuanActivity sx = Robolectric.buildActivity(QiuZuShaiXuanActivity.class, filter).setup().get();
		// picks holds a grid id and then a position for each choice; an odd length would index
		// past the end.
		for (int i = 0; i < picks.length; i += 2) {
			shadowOf((AdapterView<?>) sx.findViewById(picks[i])).performItemClick(picks[i + 1]);
		}
		sx.findViewById(R.id.btn_qzsx_ok).performClick();
		// Hands back the filter screen's own result code and intent after its OK button has set
		// them.
		shadowOf(a).receiveResult(filter, shadowOf(sx).getResultCode(), shadowOf(sx).getResultIntent());
	}


	static void submit(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		// The latest toast is checked straight after the click with no wait, so the validation
		// message must be raised synchronously.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Lifts a finger on a form's row and picks a line of the pop-up it opens. */
	static void pick(Activity a, int row, int position) {
		// The row opens its pop-up on a finger lift, not on a click.
		a.findViewById(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The newest pop-up window is the one just opened; its lv_sxp list takes 0-based
		// positions.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf((ListView) popup.findViewById(R.id.lv_sxp)).performItemClick(position);
	}


}
