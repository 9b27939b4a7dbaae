/*
 * Drives the job screens end to end: one list activity serves jobs or talents by a category extra,
 * with details and favourites, plus posting a job with map coordinates and two pictures, posting a
 * résumé, and the member's management screen with job, résumé and favourite tabs. Each test builds
 * the intent its caller would send, waits for loads, and acts through clicks, typed text and
 * fed-back activity results. It then checks visible texts and backend rows. The private helpers at
 * the end match those in HouseTest, except that logIn builds on the base class's login and list is
 * overloaded to build the list intent.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.FaBuQiuZhiActivity;
import com.selnolin.clcw.hnyc.activity.FaBuZhiWeiActivity;
import com.selnolin.clcw.hnyc.activity.FindJobsActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MapActivity;
import com.selnolin.clcw.hnyc.activity.QiuZhiDetailActivity;
import com.selnolin.clcw.hnyc.activity.ShaiXuanActivity;
import com.selnolin.clcw.hnyc.activity.ZhaoPinGuanLiActivity;
import com.selnolin.clcw.hnyc.activity.ZhiWeiDetailActivity;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

public class JobsTest extends AppTestBase {

	/**
	 * Category 1 with the 找工作 title lists jobs; the test searches, lets the filter replace a
	 * keyword and opens a detail.
	 */
	@Test
	public void jobListSearchFilterAndDetail() {
		FindJobsActivity a = start(FindJobsActivity.class, list("找工作", 1));
		ListView lv = list(a, R.id.lv_findjobs);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 0).contains("急招送货司机\n7天\n薪资: 5000"));
		type(a, R.id.et_findjobs_search, "会计");
		a.findViewById(R.id.btn_findjobs_search).performClick();
		// Searching narrows the three jobs to one.
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("诚聘会计"));
		type(a, R.id.et_findjobs_search, "厨师");
		a.findViewById(R.id.btn_findjobs_search).performClick();
		// the empty view shows when the list is cleared: wait for the search's reply too (its loading dialog closes)
		waitFor(() -> a.findViewById(R.id.ll_findjobs_null).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
		// the filter screen's choice (司机) replaces the keyword
		a.findViewById(R.id.tv_title_shaixuan).performClick();
		Intent filter = nextStarted(a);
		ShaiXuanActivity sx = start(ShaiXuanActivity.class, filter);
		// The filter screen is started normally here, and its item click alone sets the result
		// that is fed back.
		shadowOf((ListView) sx.findViewById(R.id.lv_shaixuan)).performItemClick(22);
		shadowOf(a).receiveResult(filter, shadowOf(sx).getResultCode(), shadowOf(sx).getResultIntent());
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("急招送货司机"));
		// The search box is emptied once the filter's choice applies.
		assertEquals("", ((EditText) a.findViewById(R.id.et_findjobs_search)).getText().toString());
		// Position 1 is the first data row, which opens job 2.
		shadowOf(lv).performItemClick(1);
		Intent detail = nextStarted(a);
		assertEquals(2, detail.getIntExtra("hiringId", 0));
		ZhiWeiDetailActivity d = start(ZhiWeiDetailActivity.class, detail);
		waitForText(d, "急招送货司机");
		// Poster, visit count, category, salary and address are joined for one check.
		assertEquals("发布人 : 张三 6 司机 5000 宛城区解放路8号", tv(d, R.id.tv_zhiweiDetail_user) + " " + tv(d, R.id.tv_zhiweiDetail_num) + " "
				+ tv(d, R.id.tv_zhiweiDetail_leibie) + " " + tv(d, R.id.tv_zhiweiDetail_salary) + " " + tv(d, R.id.tv_zhiweiDetail_addr));
		// The stored visits match the 6 the detail shows.
		assertEquals(6L, backend.find("hiring", "id", 2).get("visits"));
	}

	/**
	 * Checks the list title fallback, then the talent list and a résumé detail.
	 */
	@Test
	public void talentListAndResumeDetail() {
		// a home icon (kinds=12) sends only the category
		FindJobsActivity jobs = start(FindJobsActivity.class, intent(FindJobsActivity.class).putExtra("category", 1));
		waitFor(() -> count(list(jobs, R.id.lv_findjobs)) == 3);
		// Without a title extra the screen still titles itself 找工作 for category 1.
		assertEquals("找工作", tv(jobs, R.id.title_name));
		FindJobsActivity a = start(FindJobsActivity.class, list("找人才", 2));
		ListView lv = list(a, R.id.lv_findjobs);
		waitFor(() -> count(lv) == 3);
		assertTrue(row(lv, 1).contains("求职厨师\n期望薪资: 5000"));
		// Position 2 is the second data row, the résumé checked above; talent rows open
		// QiuZhiDetailActivity rather than the job detail.
		shadowOf(lv).performItemClick(2);
		Intent detail = nextStarted(a);
		assertEquals(QiuZhiDetailActivity.class.getName(), detail.getComponent().getClassName());
		QiuZhiDetailActivity d = start(QiuZhiDetailActivity.class, detail);
		waitForText(d, "求职厨师");
		assertEquals("发布人 : 李四 5 餐饮|食品 男 35", tv(d, R.id.tv_qiuzhiDetail_user) + " " + tv(d, R.id.tv_qiuzhiDetail_num) + " "
				+ tv(d, R.id.tv_qiuzhiDetail_leibie) + " " + tv(d, R.id.tv_qiuzhiDetail_gender) + " " + tv(d, R.id.tv_qiuzhiDetail_age));
	}

	/**
	 * Favourites a job and a résumé once each after a login prompt and checks that repeats add
	 * nothing.
	 */
	@Test
	public void favouriteAsksToLogInThenSavesOnce() {
		// The job detail also uses the ll_qiuzhiDetail_collection id for its favourite button.
		ZhiWeiDetailActivity d = start(ZhiWeiDetailActivity.class, intent(ZhiWeiDetailActivity.class).putExtra("hiringId", 1));
		waitForText(d, "招聘水果店店员");
		d.findViewById(R.id.ll_qiuzhiDetail_collection).performClick();
		clickDialog("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		logIn(2);
		d.findViewById(R.id.ll_qiuzhiDetail_collection).performClick();
		waitForToast("收藏成功");
		d.findViewById(R.id.ll_qiuzhiDetail_collection).performClick();
		// A repeat favourite only shows a message.
		waitForToast("已收藏,请不要重复收藏");
		QiuZhiDetailActivity r = start(QiuZhiDetailActivity.class, intent(QiuZhiDetailActivity.class).putExtra("jobId", 3));
		waitForText(r, "求职仓库管理");
		r.findViewById(R.id.ll_qiuzhiDetail_collection).performClick();
		// Résumé favourites report with a trailing ! on both messages.
		waitForToast("收藏成功!");
		r.findViewById(R.id.ll_qiuzhiDetail_collection).performClick();
		waitForToast("已收藏,请不要重复收藏!");
		// Member 2 ends with just the two new favourites: the résumé as type 1 with item 3 and the
		// job as type 0 with item 1.
		List<Map<String, Object>> favs = backend.where("job_favs", f -> Backend.eq(f.get("membersId"), 2));
		assertEquals(2, favs.size());
		assertEquals("1 3", favs.get(0).get("type") + " " + favs.get(0).get("itemId"));
		assertEquals("0 1", favs.get(1).get("type") + " " + favs.get(1).get("itemId"));
	}

	/**
	 * Posts a job through every validation step, a map pick and two uploaded pictures, then finds
	 * it in the job list.
	 */
	@Test
	public void postJobWithCoordinatesAndPictureThenItIsListed() throws Exception {
		logIn(1);
		FaBuZhiWeiActivity a = start(FaBuZhiWeiActivity.class, publish(FaBuZhiWeiActivity.class, "发布职位信息"));
		// Submits pin the check order: title, category, phone format, salary, then coordinates.
		submit(a, R.id.btn_fabuzhiwei, "请填写标题!");
		type(a, R.id.et_fabuzhiwei_title, "招聘厨师");
		submit(a, R.id.btn_fabuzhiwei, "请选择职位类别!");
		// Category position 13 is stored as positionCategoryId 14.
		pick(a, R.id.ll_fabuzhiwei_fenlei, 13);
		type(a, R.id.et_fabuzhiwei_name, "厨师");
		type(a, R.id.et_fabuzhiwei_men, "王师傅");
		type(a, R.id.et_fabuzhiwei_tel, "12345");
		submit(a, R.id.btn_fabuzhiwei, "手机号码格式错误!");
		type(a, R.id.et_fabuzhiwei_tel, "19900000009");
		submit(a, R.id.btn_fabuzhiwei, "请填写薪水!");
		type(a, R.id.et_fabuzhiwei_salary, "6000");
		type(a, R.id.et_fabuzhiwei_danwei, "宛城饭店");
		submit(a, R.id.btn_fabuzhiwei, "请选择公司坐标!");
		// The coordinate row opens MapActivity, told by comeFrom that this is a new post.
		touch(a.findViewById(R.id.ll_fabuzhiwei_zuobiao));
		Intent map = nextStarted(a);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("发布", map.getStringExtra("comeFrom"));
		// The map answers with code 1 and coordinates as strings, later stored as glat and glng.
		shadowOf(a).receiveResult(map, 1, new Intent().putExtra("Location", "宛城区中州路9号")
				.putExtra("locationLat", "32.98").putExtra("locationLng", "112.52"));
		// a picture from the album is uploaded
		touch(a.findViewById(R.id.ll_fabuzhiwei_pic1));
		clickDialog("从相册选择");
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "job.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitForToast("图片上传成功");
		// and one the camera saved, though the camera returns an intent
		touch(a.findViewById(R.id.ll_fabuzhiwei_pic2));
		clickDialog("拍照");
		Intent camera = nextStarted(a);
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes a PNG there
		// itself, creating its folder first.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The empty result intent means the form must read the file it named, not the result data.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitForToast("图片上传成功");
		a.findViewById(R.id.btn_fabuzhiwei).performClick();
		waitForToast("发布成功");
		assertTrue(a.isFinishing());
		Map<String, Object> job = backend.find("hiring", "title", "招聘厨师");
		// Member 1, category 14, the map's coordinates and the typed company are stored.
		assertEquals("1 14 32.98 112.52 宛城饭店", job.get("membersId") + " " + job.get("positionCategoryId") + " "
				+ job.get("glat") + " " + job.get("glng") + " " + job.get("company"));
		assertTrue(job.get("image").toString().startsWith("upload/"));
		FindJobsActivity l = start(FindJobsActivity.class, list("找工作", 1));
		ListView lv = list(l, R.id.lv_findjobs);
		// Four jobs now, with the new one in row 1.
		waitFor(() -> count(lv) == 4);
		assertTrue(row(lv, 1).contains("招聘厨师\n薪资: 6000"));
	}

	/**
	 * Walks a résumé form's validation order, then posts it and finds it first in the talent list.
	 */
	@Test
	public void postResumeChecksFieldsThenSaves() {
		logIn(2);
		FaBuQiuZhiActivity a = start(FaBuQiuZhiActivity.class, publish(FaBuQiuZhiActivity.class, "发布求职信息"));
		submit(a, R.id.btn_fabu, "请填写标题 !");
		type(a, R.id.et_fabuqiuzhi_title, "求职销售");
		submit(a, R.id.btn_fabu, "请选择求职类别 !");
		// Category position 9 is stored as positionCategoryId 10.
		pick(a, R.id.ll_fabuqiuzhi_fenlei, 9);
		submit(a, R.id.btn_fabu, "请填写职位名称 !");
		type(a, R.id.et_fabuqiuzhi_zhiwei, "销售代表");
		submit(a, R.id.btn_fabu, "请填写联系人 !");
		type(a, R.id.et_fabuqiuzhi_men, "李四");
		submit(a, R.id.btn_fabu, "请填写您的手机号码!");
		type(a, R.id.et_fabuqiuzhi_tel, "13800000002");
		submit(a, R.id.btn_fabu, "请填写薪水 !");
		// Salary takes free text such as 面议.
		type(a, R.id.et_fabuqiuzhi_salary, "面议");
		// The male radio button is stored as sex 1.
		a.findViewById(R.id.rb_fabuqiuzhi_nan).performClick();
		a.findViewById(R.id.btn_fabu).performClick();
		waitForToast("发布成功");
		assertTrue(a.isFinishing());
		Map<String, Object> r = backend.find("resumes", "title", "求职销售");
		assertEquals("2 10 1 10", r.get("membersId") + " " + r.get("positionCategoryId") + " " + r.get("sex") + " " + r.get("areaId"));
		FindJobsActivity l = start(FindJobsActivity.class, list("找人才", 2));
		ListView lv = list(l, R.id.lv_findjobs);
		waitFor(() -> count(lv) == 4);
		// The new résumé appears in row 0 of four talents.
		assertTrue(row(lv, 0).contains("求职销售\n期望薪资: 面议"));
	}

	/**
	 * Uses member 1's management screen to edit and delete jobs, edit a résumé, and open and
	 * cancel favourites.
	 */
	@Test
	public void manageMyJobsResumesAndFavourites() {
		logIn(1);
		ZhaoPinGuanLiActivity m = start(ZhaoPinGuanLiActivity.class);
		ListView lv = list(m, R.id.lv_zhaopin);
		waitFor(() -> count(lv) == 2);
		// A management row shows title, salary, time, address and company.
		assertTrue(row(lv, 0).contains("急招送货司机\n5000\n2024-03-02 09:00:00\n工作地点 : 宛城区解放路8号\n招聘单位 : 老街特产"));
		// edit my job: the form shows it, the change is saved and the list reloads
		rowView(lv, 0).findViewById(R.id.btn_item_zhaopin_edit).performClick();
		Intent edit = nextStarted(m);
		// comeFrom tells the form it was opened for an edit from the management screen.
		assertEquals("招聘信息管理", edit.getStringExtra("comeFrom"));
		FaBuZhiWeiActivity e = start(FaBuZhiWeiActivity.class, edit);
		// The coordinates text, with its spacing, appears only once the stored job has loaded.
		waitForText(e, "33.00    112.54");
		assertTrue(text(e).contains("急招送货司机\n分类\n司机\n司机\n5000"));
		type(e, R.id.et_fabuzhiwei_title, "急招货车司机");
		e.findViewById(R.id.btn_fabuzhiwei).performClick();
		waitForToast("修改成功");
		assertEquals(1, shadowOf(e).getResultCode());
		Map<String, Object> job = backend.find("hiring", "id", 2);
		// Changing the title keeps the stored second image and category 22.
		assertEquals("急招货车司机 upload/h2b.jpg 22", job.get("title") + " " + job.get("image2") + " " + job.get("positionCategoryId"));
		// Feeding result 1 back makes the management list reload with the new title.
		shadowOf(m).receiveResult(edit, 1, null);
		waitFor(() -> count(lv) == 2 && row(lv, 0).contains("急招货车司机"));
		// delete my other job
		rowView(lv, 1).findViewById(R.id.btn_item_zhaopin_delete).performClick();
		clickDialog("确定");
		waitForToast("删除成功");
		// Checked at once: the row is gone by the time the toast shows.
		assertEquals(1, count(lv));
		assertEquals(null, backend.find("hiring", "id", 1));
		// my résumés: edit one
		m.findViewById(R.id.rb_zhaopin_qiuzhi).performClick();
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("求职仓库管理"));
		assertTrue(row(lv, 0).contains("联系人 : 张三"));
		rowView(lv, 0).findViewById(R.id.btn_item_zhaopin_edit).performClick();
		Intent editResume = nextStarted(m);
		FaBuQiuZhiActivity r = start(FaBuQiuZhiActivity.class, editResume);
		waitForText(r, "求职仓库管理");
		// The stored sex fills the male radio button on the edit form.
		assertTrue(((android.widget.RadioButton) r.findViewById(R.id.rb_fabuqiuzhi_nan)).isChecked());
		type(r, R.id.et_fabuqiuzhi_salary, "4000");
		r.findViewById(R.id.btn_fabu).performClick();
		waitForToast("修改成功");
		// Only salary changes; sex 1 and category 19 are kept.
		assertEquals("4000 1 19", backend.find("resumes", "id", 3).get("salary") + " " + backend.find("resumes", "id", 3).get("sex")
				+ " " + backend.find("resumes", "id", 3).get("positionCategoryId"));
		// favourites: both kinds, newest first; each opens its detail; cancel one
		m.findViewById(R.id.rb_zhaopin_shoucang).performClick();
		waitFor(() -> count(lv) == 2);
		assertTrue(row(lv, 0).contains("求职厨师\n5000\n2024-03-06 09:00:00\n工作地点 : 宛城区\n联系人 : 李四"));
		assertTrue(row(lv, 1).contains("诚聘会计\n4500\n2024-03-03 09:00:00\n工作地点 : 宛城区新华路3号\n招聘单位 : 便民日用"));
		// The résumé favourite opens with jobId and the job favourite with hiringId, so each row's
		// kind chooses the extra.
		shadowOf(lv).performItemClick(1);
		assertEquals(2, nextStarted(m).getIntExtra("jobId", 0));
		shadowOf(lv).performItemClick(2);
		assertEquals(3, nextStarted(m).getIntExtra("hiringId", 0));
		rowView(lv, 0).findViewById(R.id.btn_item_zhaopin_cancle).performClick();
		clickDialog("确定");
		waitForToast("取消收藏成功");
		assertEquals(1, count(lv));
		// Favourite id 2 is removed from the backend.
		assertFalse(table("job_favs").stream().anyMatch(f -> Backend.eq(f.get("id"), 2)));
		// a deleted job's detail answers with the server's message
		start(ZhiWeiDetailActivity.class, intent(ZhiWeiDetailActivity.class).putExtra("hiringId", 1));
		waitForToast("信息不存在");
	}

	// ---------------------------------------------------------------- helpers

	private void logIn(int id) {
		// login(id) is the base class's; this adds the login flag 1.
		login(id);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** As BianMinFragment / LifeInfoTypeActivity open the lists. */
	private static Intent list(String title, int category) {
		// The title and category extras the list screens are opened with.
		return intent(FindJobsActivity.class).putExtra("title", title).putExtra("category", category);
	}

	/** As FaBuShengHuoXinXiActivity opens the forms. */
	private static Intent publish(Class<?> cls, String name) {
		// comeFrom 发布 marks a new post rather than an edit.
		return intent(cls).putExtra("name", name).putExtra("comeFrom", "发布");
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the ListView that holds adapter, headers and item
		// clicks.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int count(ListView lv) {
		// Header and footer views are left out of the count; no adapter counts as zero rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View rowView(ListView lv, int i) {
		// Skips headers and inflates a fresh row from the adapter's current data.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The texts a list row shows. */
	private static String row(ListView lv, int i) {
		StringBuilder sb = new StringBuilder();
		texts(rowView(lv, i), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Non-empty texts other than Button labels, each followed by a newline, in depth-first
		// order.
		if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static String tv(Activity a, int id) {
		// Reads a TextView's current text as a plain string.
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	private static void submit(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		// Checks the latest toast right after the click, so the validation message must be raised
		// synchronously.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}


	/** Opens the form's category pop-up and picks a line. */
	private static void pick(Activity a, int row, int position) {
		// Opens the row's pop-up through the base class's touch, then clicks the 0-based position
		// in its lv_sxp list.
		touch(a.findViewById(row));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf((ListView) popup.findViewById(R.id.lv_sxp)).performItemClick(position);
	}


}
