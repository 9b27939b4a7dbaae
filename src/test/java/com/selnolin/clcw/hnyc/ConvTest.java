/*
 * Drives the convenience-information screens under Robolectric: the tab and its lists, search and
 * filter, the detail page with comments, favourites, calls and sharing, posting with a picture,
 * managing one's own posts and favourites, and reporting. Each test starts real activities, clicks
 * their views and checks both what the screens show and what the backend tables hold afterwards.
 * Screens are chained by taking the intent the previous screen started and building the next
 * activity from it, so each step runs with the extras its caller really passes. A login here has
 * two parts, the backend member set by login and the "login" preference the screens read, and
 * loginConv sets both. The static helpers at the end read list rows past the pull-to-refresh
 * header and collect only the visible texts of a row.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.AllCommentsActivity;
import com.selnolin.clcw.hnyc.activity.BianMinActivity;
import com.selnolin.clcw.hnyc.activity.BianMinGuanLiActivity;
import com.selnolin.clcw.hnyc.activity.FaBuActivity;
import com.selnolin.clcw.hnyc.activity.FaBuShengHuoXinXiActivity;
import com.selnolin.clcw.hnyc.activity.JuBaoActivity;
import com.selnolin.clcw.hnyc.activity.LifeInfoTypeActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.ShaiXuanActivity;
import com.selnolin.clcw.hnyc.activity.XiangQingActivity;
import com.selnolin.clcw.hnyc.model.MainFootNameM;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** Convenience information: the tab and lists, the detail, posting, managing. */
public class ConvTest extends AppTestBase {

	@Test
	public void lifeInfoTabListsByTypeSearchesAndOpensDetail() {
		// The footers come from a fixed JSON in which the convenience tab is a fragment, so
		// clicking it shows the tab in place instead of starting a screen.
		MainActivity main = mainWithTabs();
		main.findViewById(R.id.ll_main_bianmin).performClick();
		// Idling the main looper runs the work posted by the tab click before ll_more_serve is
		// looked up and touched.
		shadowOf(Looper.getMainLooper()).idle();
		touch(main.findViewById(R.id.ll_more_serve));
		BianMinActivity list = follow(main, BianMinActivity.class);
		ListView lv = lv(list, R.id.lv_findjob);
		// The list loads from the backend asynchronously, so the test polls until exactly the two
		// seeded rows of this type are there.
		waitFor(() -> count(lv) == 2);
		// row joins every visible text of the row, so contains finds a field whichever TextView
		// shows it.
		assertTrue(row(lv, 0).contains("家电维修上门服务") && row(lv, 0).contains("3天") && row(lv, 0).contains("发布人 : 李四"));
		assertTrue(row(lv, 1).contains("专业保洁 家庭开荒"));
		((EditText) list.findViewById(R.id.et_findjob_search)).setText("保洁");
		list.findViewById(R.id.btn_findjob_search).performClick();
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("专业保洁"));
		// Data rows begin after the pull-to-refresh header, so position getHeaderViewsCount() is
		// the first data row, here the only search result, whose id 2 goes out as convId.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertEquals(2, nextStarted(list).getIntExtra("convId", -1));
		// the filter screen FindJobsActivity opens: the chosen position goes back as the result
		ShaiXuanActivity filter = start(ShaiXuanActivity.class, new Intent(app(), ShaiXuanActivity.class).putExtra("type", 2));
		ListView options = (ListView) filter.findViewById(R.id.lv_shaixuan);
		assertEquals(25, options.getAdapter().getCount());
		options.performItemClick(null, 3, 3);
		// The filter answers with result code 2 rather than RESULT_OK, and the clicked position 3
		// goes back unchanged as positionId.
		assertEquals(2, shadowOf(filter).getResultCode());
		assertEquals(3, shadowOf(filter).getResultIntent().getIntExtra("positionId", -1));
		// the same types as a screen of its own (footer kind 0), with its post button
		LifeInfoTypeActivity types = start(LifeInfoTypeActivity.class, new Intent(app(), LifeInfoTypeActivity.class).putExtra("title", "便民"));
		touch(types.findViewById(R.id.ll_more_car));
		// The car entry starts its list with type 3.
		assertEquals(3, nextStarted(types).getIntExtra("type", -1));
		types.findViewById(R.id.tv_title_shaixuan).performClick();
		assertEquals(FaBuShengHuoXinXiActivity.class.getName(), nextStarted(types).getComponent().getClassName());
	}

	@Test
	public void detailCommentsRepliesFavouritesCallsAndShares() {
		// Member 2 is logged in so that the comment and the favourite below are written under
		// membersId 2.
		loginConv(2);
		XiangQingActivity d = detail(1);
		assertTrue(text(d).contains("发布人 : 李四") && text(d).contains("13900000001"));
		// Loading the detail raised the row's visits counter on the server, which now reads 13.
		assertEquals(13L, backend.find("conv", "id", 1).get("visits"));
		((EditText) d.findViewById(R.id.et_xiangqing_comment)).setText("修得很好");
		d.findViewById(R.id.btn_xiangqing_commit).performClick();
		waitForToast("评论成功");
		// A successful comment makes the detail start the all-comments screen, built here from the
		// intent it started.
		AllCommentsActivity all = follow(d, AllCommentsActivity.class);
		ListView lv = lv(all, R.id.lv_comment);
		// Three rows: the new comment first, then the two seeded ones.
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("网友 : 李四") && row(lv, 0).contains("评论 :  修得很好"));
		assertTrue(row(lv, 1).contains("回复   张三: 谢谢支持"));
		// Replying from row 2 targets that comment's author, so the stored reply gets toMembersId
		// 1 and shows first in the list.
		rowView(lv, 2).findViewById(R.id.btn_comment_huifu).performClick();
		((EditText) all.findViewById(R.id.et_comment_huifu)).setText("不客气");
		all.findViewById(R.id.btn_comment_submit).performClick();
		waitFor(() -> count(lv) == 4 && row(lv, 0).contains("回复   张三: 不客气"));
		assertEquals(1L, backend.find("conv_comments", "id", 4).get("toMembersId"));

		d.findViewById(R.id.ll_xiangqing_collection).performClick();
		waitForToast("收藏成功");
		// A second click is refused by the server, and the table still holds one favourite for
		// member 2.
		d.findViewById(R.id.ll_xiangqing_collection).performClick();
		waitForToast("您已经收藏过了");
		assertEquals(1, backend.where("conv_favs", f -> Backend.eq(f.get("membersId"), 2)).size());

		d.findViewById(R.id.iv_xiangqing_tel).performClick();
		// The phone icon asks first; only the confirm button starts the dial intent, whose tel:
		// URI carries the number the page shows.
		clickLast("确定");
		Intent call = nextStarted(d);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		d.findViewById(R.id.title_right).performClick();
		// Item 2 of the share menu is the WeChat entry, which the toast names.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitForToast("WEIXIN 分享成功啦");
	}

	@Test
	public void detailAsksLoginChecksCommentAndReportsMissingItem() {
		// Clearing the "login" preference makes the screens treat the user as a guest.
		PreferencesUtils.putInt(app(), "login", 0);
		XiangQingActivity d = detail(1);
		d.findViewById(R.id.btn_xiangqing_commit).performClick();
		clickLast("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		// The comments screen is built directly with the convId extra the detail would pass.
		AllCommentsActivity all = start(AllCommentsActivity.class, new Intent(app(), AllCommentsActivity.class).putExtra("convId", 1));
		((EditText) all.findViewById(R.id.et_comment_huifu)).setText("回复");
		all.findViewById(R.id.btn_comment_submit).performClick();
		waitForToast("请先登陆后再评论!");
		loginConv(1);
		d.findViewById(R.id.btn_xiangqing_commit).performClick();
		waitForToast("请先填写评论内容!");
		((EditText) d.findViewById(R.id.et_xiangqing_comment)).setText(new String(new char[131]).replace('\0', '好'));
		d.findViewById(R.id.btn_xiangqing_commit).performClick();
		waitForToast("评论内容最多130个字!");
		// Only the two seeded comments remain, so none of the refused comments reached the
		// backend.
		assertEquals(2, table("conv_comments").size());
		// No conv row has id 99, so the detail shows the missing-item toast; detail() is not used
		// because it reads that row's title.
		start(XiangQingActivity.class, new Intent(app(), XiangQingActivity.class).putExtra("convId", 99));
		waitForToast("该信息不存在或已删除");
	}

	@Test
	public void postWithPictureThenListShowsIt() throws Exception {
		loginConv(1);
		FaBuShengHuoXinXiActivity menu = start(FaBuShengHuoXinXiActivity.class);
		touch(menu.findViewById(R.id.ll_fabu_serve));
		FaBuActivity f = follow(menu, FaBuActivity.class);
		((EditText) f.findViewById(R.id.et_fabu_title)).setText("水电安装");
		// Position 0 of the type popup is shown as 生活服务 and stored as type 1.
		pickType(f, 0);
		assertEquals("生活服务", ((TextView) f.findViewById(R.id.tv_fabu_fenlei)).getText().toString());
		touch(f.findViewById(R.id.ll_fabu_pic1));
		clickLast("从相册选择");
		Intent pick = nextStarted(f);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real JPEG file is written so the form can decode and upload it; the result intent
		// carries its file URI as a gallery pick would.
		File jpg = File.createTempFile("pic", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The upload runs as soon as the picture comes back, so image1 already holds an upload/
		// path when the form is sent.
		waitForToast("图片上传成功");
		((EditText) f.findViewById(R.id.et_fabu_men)).setText("刘师傅");
		((EditText) f.findViewById(R.id.et_fabu_tel)).setText("13912345678");
		((EditText) f.findViewById(R.id.et_fabu_miaoshu)).setText("水管电路安装维修");
		f.findViewById(R.id.btn_fabu).performClick();
		waitForToast("发布成功");
		assertTrue(f.isFinishing());
		Map<String, Object> posted = backend.find("conv", "title", "水电安装");
		assertEquals(1L, posted.get("type"));
		assertEquals(1L, posted.get("membersId"));
		assertTrue(String.valueOf(posted.get("image1")).startsWith("upload/"));
		BianMinActivity list = start(BianMinActivity.class, new Intent(app(), BianMinActivity.class).putExtra("type", 1).putExtra("title", "生活服务"));
		ListView lv = lv(list, R.id.lv_findjob);
		// The type-1 list now has three rows, with the new post second in the order the server
		// returns.
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 1).contains("水电安装") && row(lv, 1).contains("发布人 : 张三"));
	}

	@Test
	public void postNeedsLoginTitleTypeAndValidPhone() {
		PreferencesUtils.putInt(app(), "login", 0);
		FaBuShengHuoXinXiActivity menu = start(FaBuShengHuoXinXiActivity.class);
		// A guest choosing a post kind gets a toast and the login screen, not the form.
		touch(menu.findViewById(R.id.ll_fabu_car));
		waitForToast("请先登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		loginConv(1);
		// The form is opened with comeFrom "发布" as a new post; the manage test opens it with the
		// edit intent instead.
		FaBuActivity f = start(FaBuActivity.class, new Intent(app(), FaBuActivity.class).putExtra("comeFrom", "发布"));
		f.findViewById(R.id.btn_fabu).performClick();
		waitForToast("请填写标题 !");
		((EditText) f.findViewById(R.id.et_fabu_title)).setText("旧电脑");
		f.findViewById(R.id.btn_fabu).performClick();
		waitForToast("请选择信息分类!");
		// With a title and a type chosen, the five-digit phone number is the only check left to
		// fail.
		pickType(f, 6);
		((EditText) f.findViewById(R.id.et_fabu_men)).setText("张三");
		((EditText) f.findViewById(R.id.et_fabu_tel)).setText("12345");
		f.findViewById(R.id.btn_fabu).performClick();
		waitForToast("手机号码格式错误!");
		// The conv table still has its five rows, so none of the refused submissions inserted
		// anything.
		assertEquals(5, table("conv").size());
	}

	@Test
	public void manageEditsDeletesPostsAndCancelsFavourites() {
		loginConv(1);
		BianMinGuanLiActivity g = start(BianMinGuanLiActivity.class);
		ListView lv = lv(g, R.id.lv_bianmin);
		waitFor(() -> count(lv) == 2);
		assertTrue(row(lv, 0).contains("二手轿车出售") && row(lv, 0).contains("车辆信息"));
		// The edit button starts the form with the post's intent; it is taken from the manage
		// screen so its result can be fed back below.
		rowView(lv, 1).findViewById(R.id.btn_item_bianmin_edit).performClick();
		Intent edit = nextStarted(g);
		FaBuActivity f = start(FaBuActivity.class, edit);
		TextView type = (TextView) f.findViewById(R.id.tv_fabu_fenlei);
		// The form fills its fields asynchronously, so the type text is awaited before the title
		// is read.
		waitFor(() -> "二手市场".equals(type.getText().toString()));
		EditText title = (EditText) f.findViewById(R.id.et_fabu_title);
		assertEquals("九成新自行车转让", title.getText().toString());
		title.setText("八成新自行车转让");
		f.findViewById(R.id.btn_fabu).performClick();
		waitForToast("修改成功");
		// Result code 1 marks a saved edit, and image1 keeps its old upload path because no new
		// picture was picked.
		assertEquals(1, shadowOf(f).getResultCode());
		Map<String, Object> edited = backend.find("conv", "id", 3);
		assertEquals("八成新自行车转让", edited.get("title"));
		assertEquals("upload/conv3.jpg", edited.get("image1"));
		// Handing result 1 back to the manage screen makes it reload its list and show the new
		// title.
		shadowOf(g).receiveResult(edit, 1, null);
		waitFor(() -> count(lv) == 2 && row(lv, 1).contains("八成新自行车转让"));

		rowView(lv, 0).findViewById(R.id.btn_item_bianmin_delete).performClick();
		clickLast("确定");
		waitForToast("删除成功");
		waitFor(() -> count(lv) == 1);
		// Row 0 was post 4, so its row is gone from the backend.
		assertNull(backend.find("conv", "id", 4));

		// The favourites button switches the same list to member 1's two favourites.
		g.findViewById(R.id.rb_bianmin_shoucang).performClick();
		waitFor(() -> count(lv) == 2);
		assertTrue(row(lv, 0).contains("专业保洁") && row(lv, 1).contains("家电维修"));
		rowView(lv, 0).findViewById(R.id.btn_item_bianmin_cancle).performClick();
		clickLast("确定");
		waitForToast("取消收藏成功");
		waitFor(() -> count(lv) == 1);
		assertEquals(1, table("conv_favs").size());
		// Cancelling the first favourite leaves the one pointing at post 1, which the item click
		// then opens as convId 1.
		assertEquals(1L, table("conv_favs").get(0).get("convenientId"));
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertEquals(1, nextStarted(g).getIntExtra("convId", -1));
	}

	@Test
	public void reportOnceFromDetailAndEveryKindItsCallersPass() {
		PreferencesUtils.putInt(app(), "login", 0);
		// Post 3 is reported; a guest is first sent to log in.
		XiangQingActivity d = detail(3);
		d.findViewById(R.id.ll_xiangqing_jubao).performClick();
		clickLast("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		loginConv(2);
		d.findViewById(R.id.ll_xiangqing_jubao).performClick();
		Intent report = nextStarted(d);
		JuBaoActivity j = start(JuBaoActivity.class, report);
		// The third reason button is stored as reason 3, with the kind, item, member and title in
		// the same row.
		j.findViewById(R.id.rb_jubao3).performClick();
		j.findViewById(R.id.btn_jubao).performClick();
		waitForToast("举报成功");
		assertTrue(j.isFinishing());
		Map<String, Object> r = table("reports").get(0);
		assertEquals(Arrays.asList("conv", 3L, 2L, 3L, "九成新自行车转让"),
				Arrays.asList(r.get("kind"), r.get("itemId"), r.get("membersId"), r.get("reason"), r.get("title")));
		// The same report intent again is refused as a duplicate and the screen stays open.
		JuBaoActivity again = start(JuBaoActivity.class, report);
		again.findViewById(R.id.btn_jubao).performClick();
		waitForToast("您已经举报过了");
		assertFalse(again.isFinishing());
		// Each entry holds the type extra a caller passes, the extra name carrying the item id,
		// and the kind the report is stored under.
		String[][] kinds = { { "职位", "hiringId", "hiring" }, { "求职", "jobId", "job" }, { "求租", "houseId", "house_need" },
				{ "出租", "houseId", "house_rent" }, { "二手房", "houseId", "house_sale" }, { "求购", "houseId", "house_buy" },
				{ "房产资讯", "buildNewsId", "house_news" }, { "动态", "buildNewsId", "build_news" }, { "商品", "productId", "groupon_pro" },
				{ "资讯", "storeNewsId", "groupon_news" } };
		for (String[] k : kinds) {
			start(JuBaoActivity.class, new Intent(app(), JuBaoActivity.class).putExtra("type", k[0]).putExtra(k[1], 7).putExtra("title", k[0]))
					.findViewById(R.id.btn_jubao).performClick();
			// No reason button is clicked, so each report must be stored with reason 1 for item 7.
			waitFor(() -> backend.where("reports", x -> k[2].equals(x.get("kind")) && Backend.eq(x.get("itemId"), 7)
					&& Backend.eq(x.get("reason"), 1)).size() == 1);
		}
		// One report from the detail plus ten from the loop.
		assertEquals(11, table("reports").size());
	}

	// ---------------------------------------------------------------- helpers

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in as LoginActivity leaves it, with the "login" flag the screens check. */
	void loginConv(int id) {
		login(id);
		PreferencesUtils.putInt(app(), "login", 1);
	}

	/** MainActivity with the footers app_bottom_info gives when the tabs are fragments (no tab chosen yet). */
	static MainActivity mainWithTabs() {
		// CurrentItem 0 means no tab has been chosen yet.
		Params.CurrentItem = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// bottomType2 to bottomType4 set to 1 make those three footers fragment tabs; the footers
		// are applied after setup from this JSON instead of a server reply.
		MainActivity.updateFooters(new Gson().fromJson("{\"status\":1,\"data\":{\"appBottom1\":\"首页\",\"appBottom2\":\"便民\","
				+ "\"appBottom3\":\"圈子\",\"appBottom4\":\"电话\",\"appBottom5\":\"我的\",\"bottomType2\":1,\"bottomType3\":1,\"bottomType4\":1}}",
				MainFootNameM.class));
		return main;
	}

	XiangQingActivity detail(int convId) {
		XiangQingActivity d = start(XiangQingActivity.class, new Intent(app(), XiangQingActivity.class).putExtra("convId", convId));
		// Waiting for the title taken from the backend row means the detail is returned only after
		// its data arrived; an id without a row fails here.
		waitForText(d, String.valueOf(backend.find("conv", "id", convId).get("title")));
		return d;
	}

	/** The started screen, checked and run with the intent its caller built. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup runs the activity through create, start and resume with the caller's intent, so
		// its extras are read as in the app.
		return Robolectric.buildActivity(cls, i).setup().get();
	}


	/** Clicks the last view of the latest dialog showing the text (its button: titles may hold the same word). */
	static void clickLast(String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT collects every view whose text contains the word, in view order, so
		// the last one is the button; with no match the get throws.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(found.size() - 1).performClick();
	}

	static void pickType(FaBuActivity f, int position) {
		// Touching the type row opens a popup; the list inside the latest popup window takes the
		// click at the given position.
		touch(f.findViewById(R.id.ll_fabu_fenlei));
		((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sxp))
				.performItemClick(null, position, position);
	}

	static ListView lv(Activity a, int id) {
		// Headers, footers and the adapter live on the inner ListView of the pull-to-refresh view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list's own rows (without the pull-to-refresh header and footer). */
	static int count(ListView lv) {
		// A null adapter counts as 0 so waitFor can poll before data arrives; an adapter of 4 with
		// one header and one footer gives 2 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View rowView(ListView lv, int i) {
		// getView with no convertView builds a fresh row each call, so a click on it reaches the
		// adapter's listeners but not the view on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The texts a row shows. */
	static String row(ListView lv, int i) {
		StringBuilder sb = new StringBuilder();
		texts(rowView(lv, i), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden and gone views, and everything under them, are skipped, so a row string only
		// holds what the row shows.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text ends with a newline, so neighbouring texts can't run into a false match.
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
