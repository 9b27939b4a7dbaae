/*
 * Tests the circle feed: listing posts, liking and unliking, commenting in the popup and on the
 * detail screen, posting with an uploaded picture, deleting one's own post, the circle tab of the
 * main screen and what guests are sent to. The static helpers reach the inner ListView of a
 * PullToRefreshListView, unwrap the header adapter so counts cover only posts, and build rows by
 * asking the adapter for a fresh view. Because row() builds a new view on every call, the tests
 * fetch the row again after each change instead of holding on to one. circles() opens the feed and
 * waits for the three seeded posts, so every test that uses it starts from a loaded list.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.CircleActivity;
import com.selnolin.clcw.hnyc.activity.CircleDetailActivity;
import com.selnolin.clcw.hnyc.activity.FaBuCircleActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.MyCircleActivity;
import com.selnolin.clcw.hnyc.share.Params;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class CircleTest extends AppTestBase {

	/** The list a screen shows (the inner ListView of a PullToRefreshListView). */
	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// A plain ListView is returned as it is; any other view type throws ClassCastException.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static ListAdapter items(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// The pull-to-refresh list wraps its adapter with header rows, so counts and rows come
		// from the wrapped adapter and position 0 is the first post.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static int count(ListView lv) {
		// Returns -1 before any adapter is set, so a waitFor that expects 0 posts cannot be met
		// before the first load.
		return lv.getAdapter() == null ? -1 : items(lv).getCount();
	}

	/** The row the list's adapter shows for an item. */
	static View row(ListView lv, int pos) {
		// A null convertView makes the adapter inflate a new row each time, bound to the item's
		// current data.
		return items(lv).getView(pos, null, lv);
	}

	static String text(View v, int id) {
		// The id must name a TextView in that row, or the cast throws.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** All texts of a view tree. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// Adapter items are read through the adapter rather than as child views, so comments
		// inside a row's inner list are found even when no child view has been laid out for them.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getAdapter().getCount(); i++) {
				sb.append(texts(av.getAdapter().getView(i, null, (ViewGroup) v)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Clicks the last view showing the text in the latest dialog (its button). */
	static void clickInDialog(String label) {
		ArrayList<View> found = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any view whose text contains the label, so a title or message
		// can match too; the last match is taken as the button, and no match throws
		// IndexOutOfBoundsException.
		found.get(found.size() - 1).performClick();
	}

	static List<Map<String, Object>> rows(String table, String field, Object value) {
		// Compares with backend.eq rather than equals, so the match follows the backend's own
		// comparison of stored values.
		return backend.where(table, r -> backend.eq(r.get(field), value));
	}

	private CircleActivity circles() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("title", "朋友圈");
		CircleActivity a = start(CircleActivity.class, i);
		ListView lv = list(a, R.id.lv_circle);
		// Three posts are seeded, so this count shows the first load has answered.
		waitFor(() -> count(lv) == 3);
		return a;
	}

	@Test
	public void listLikeCommentAndDetail() {
		login(1);
		CircleActivity a = circles();
		ListView lv = list(a, R.id.lv_circle);
		// hot first: post 1 (a like and a comment), its pictures open the picture pager
		View first = row(lv, 0);
		assertEquals("今天白河边的天气真不错", text(first, R.id.tv_item_circle_content));
		assertTrue(text(first, R.id.tv_item_circle_zanstr).contains("李四等1人觉得很赞"));
		assertTrue(texts(first).contains("李四 : 沙发"));
		AdapterView<?> grid = (AdapterView<?>) first.findViewById(R.id.mv_item_circle);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second picture, so the pager's URL at index 1 must be the second
		// image.
		grid.performItemClick(null, 1, 1);
		Intent pager = nextStarted(a);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getStringArrayExtra("image_urls")[1].endsWith("upload/c2.jpg"));

		// newest first; like post 2
		a.findViewById(R.id.rb_circle_new).performClick();
		// The count stays at 3 across the reload, so the first row's content is also checked; the
		// count alone would already hold on the old order.
		waitFor(() -> count(lv) == 3 && text(row(lv, 0), R.id.tv_item_circle_content).equals("求推荐好吃的烩面馆"));
		assertEquals("赞", text(row(lv, 1), R.id.tv_item_circle_zan));
		row(lv, 1).findViewById(R.id.tv_item_circle_zan).performClick();
		// The row is fetched again each time because the new state shows only after the like
		// request answers and the adapter refreshes.
		waitFor(() -> text(row(lv, 1), R.id.tv_item_circle_zan).equals("已赞"));
		assertTrue(text(row(lv, 1), R.id.tv_item_circle_zanstr).contains("张三等1人觉得很赞"));
		// Exactly one favor row must exist for post 2 and member 1, so the like was stored once.
		assertEquals(1, backend.where("circle_favors", r -> backend.eq(r.get("friendsCircleId"), 2) && backend.eq(r.get("membersId"), 1)).size());

		// comment on post 2 in the input popup
		row(lv, 1).findViewById(R.id.tv_item_circle_pinglun).performClick();
		// The comment input opens as a popup window, found through the application's shadow rather
		// than the activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_circle_pinglun).performClick();
		// An empty comment is refused with a toast and nothing is sent.
		waitForToast("请输入评论内容");
		((EditText) pop.findViewById(R.id.et_circle_pinglun)).setText("好主意");
		pop.findViewById(R.id.btn_circle_pinglun).performClick();
		waitFor(() -> texts(row(lv, 1)).contains("张三 : 好主意"));
		// Sending the comment closes the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("好主意", rows("circle_comments", "friendsCircleId", 2).get(0).get("content"));

		// detail of post 2: its comments; unlike and comment there
		shadowOf(lv).performItemClick(2);
		Intent open = nextStarted(a);
		assertEquals("2", open.getStringExtra("friendsCircleId"));
		CircleDetailActivity d = start(CircleDetailActivity.class, open);
		ListView comments = (ListView) d.findViewById(R.id.lv_circle_detail_pinglun);
		// Post 2 has its seeded comment plus the one just sent from the popup.
		waitFor(() -> count(comments) == 2);
		assertTrue(text(d).contains("周末去卧龙岗看看"));
		assertTrue(text(row(comments, 0), R.id.tv_item_circle_item_pinglun).equals("李四 : 一起去"));
		TextView zan = (TextView) d.findViewById(R.id.tv_circle_detail_zan);
		// Shows the liked state because member 1 liked post 2 above; unliking removes the favor
		// row and hides the liker line.
		assertEquals("已赞", zan.getText().toString());
		zan.performClick();
		waitFor(() -> zan.getText().toString().equals("赞"));
		assertEquals(View.GONE, d.findViewById(R.id.tv_circle_detail_zanstr).getVisibility());
		assertTrue(rows("circle_favors", "friendsCircleId", 2).isEmpty());
		((EditText) d.findViewById(R.id.et_circle_detail_pinglun)).setText("几点出发");
		d.findViewById(R.id.btn_circle_detail_pinglun).performClick();
		waitFor(() -> count(comments) == 3);
		assertEquals("李四 : 一起去", text(row(comments, 0), R.id.tv_item_circle_item_pinglun));
		// New comments go to the end, so the seeded one stays first and the new one is third.
		assertEquals("张三 : 几点出发", text(row(comments, 2), R.id.tv_item_circle_item_pinglun));
		d.finish();
		// Finishing the detail sets RESULT_OK; circleTabOfTheMainScreen passes that result back so
		// the list reloads.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	@Test
	public void postWithPictureThenMineAndDelete() throws Exception {
		login(1);
		CircleActivity a = circles();
		// When logged in, the title's right button opens the publish screen; the guest test shows
		// it opening LoginActivity instead.
		a.findViewById(R.id.tv_title_shaixuan).performClick();
		Intent i = nextStarted(a);
		FaBuCircleActivity f = start(FaBuCircleActivity.class, i);
		f.findViewById(R.id.btn_fabucircle_babu).performClick();
		// Publishing with no text is refused before any upload.
		waitForToast("请输入您想说的话");

		// a picture from the gallery is uploaded at once
		View pic1 = f.findViewById(R.id.ll_fabucircle_pic1);
		// The picture slot listens for touches, so a full DOWN then UP pair is sent with a shared
		// uptime timestamp.
		long t = SystemClock.uptimeMillis();
		pic1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pic1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		clickInDialog("从相册选择");
		Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40x30 JPEG is written to the cache dir so the screen has actual image bytes to
		// read and upload.
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Hands the picked file back as the gallery's result for the same request intent.
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		waitForToast("图片上传成功");
		// Once the first slot holds an uploaded picture, the second slot is shown.
		assertEquals(View.VISIBLE, f.findViewById(R.id.ll_fabucircle_pic2).getVisibility());

		((EditText) f.findViewById(R.id.et_fabucircle_content)).setText("新开的书店很安静");
		f.findViewById(R.id.btn_fabucircle_babu).performClick();
		waitForToast("发布成功");
		assertTrue(f.isFinishing());
		Map<String, Object> post = rows("circles", "content", "新开的书店很安静").get(0);
		// The post takes the member id from login(1) and the area from the areaId 10 that
		// resetBackend put into the preferences.
		assertTrue(backend.eq(post.get("membersId"), 1) && backend.eq(post.get("areaId"), 10));
		String image = String.valueOf(((List<?>) post.get("images")).get(0));
		// The stored image is a path under upload/, not the local file.
		assertTrue(image.startsWith("upload/"));

		// back on the list, the new post shows with its picture
		shadowOf(a).receiveResult(i, shadowOf(f).getResultCode(), null);
		ListView lv = list(a, R.id.lv_circle);
		waitFor(() -> count(lv) == 4);
		// After the reload the new post sits at index 2 of the default order and carries one
		// picture.
		assertEquals("新开的书店很安静", text(row(lv, 2), R.id.tv_item_circle_content));
		assertEquals(1, ((AdapterView<?>) row(lv, 2).findViewById(R.id.mv_item_circle)).getAdapter().getCount());

		// mine: the two posts of 张三 in this area; delete the new one
		MyCircleActivity m = start(MyCircleActivity.class);
		ListView mine = list(m, R.id.lv_my_circle);
		// Member 1 has two posts in area 10: the seeded one and the new one, newest first.
		waitFor(() -> count(mine) == 2);
		View top = row(mine, 0);
		assertEquals("新开的书店很安静", text(top, R.id.tv_item_circle_content));
		// On this screen the comment label reads as delete, and clicking it asks for confirmation
		// in a dialog.
		assertEquals("删除", text(top, R.id.tv_item_circle_pinglun));
		top.findViewById(R.id.tv_item_circle_pinglun).performClick();
		clickInDialog("确定");
		waitFor(() -> count(mine) == 1);
		assertEquals("周末去卧龙岗看看", text(row(mine, 0), R.id.tv_item_circle_content));
		// The delete reaches the backend, so no post with that content is left.
		assertTrue(rows("circles", "content", "新开的书店很安静").isEmpty());
	}

	@Test
	public void circleTabOfTheMainScreen() {
		login(1);
		// Set before MainActivity is created, so it opens on page 1.
		Params.CurrentItem = 1;
		MainActivity main = start(MainActivity.class);
		// Waits until the tab label reads the circle title, which shows the main screen is set up.
		waitFor(() -> "朋友圈".contentEquals(((TextView) main.findViewById(R.id.tv_main_circle)).getText()));
		main.findViewById(R.id.ll_main_circle).performClick();
		// The circle list lives inside the main screen, so it is looked up on MainActivity.
		ListView lv = list(main, R.id.lv_circle);
		waitFor(() -> count(lv) == 3);
		row(lv, 1).findViewById(R.id.tv_item_circle_zan).performClick();
		waitFor(() -> text(row(lv, 1), R.id.tv_item_circle_zan).equals("已赞"));
		assertEquals(1, rows("circle_favors", "membersId", 1).size());
		// Clicking the row body of the first post opens its detail with the post id as a string
		// extra.
		row(lv, 0).findViewById(R.id.ll_item_circle).performClick();
		Intent open = nextStarted(main);
		assertEquals(CircleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("friendsCircleId"));
		CircleDetailActivity d = start(CircleDetailActivity.class, open);
		// Post 1 has one seeded comment, so one row shows the detail has loaded.
		waitFor(() -> count((ListView) d.findViewById(R.id.lv_circle_detail_pinglun)) == 1);
		((EditText) d.findViewById(R.id.et_circle_detail_pinglun)).setText("几点出发");
		d.findViewById(R.id.btn_circle_detail_pinglun).performClick();
		waitFor(() -> count((ListView) d.findViewById(R.id.lv_circle_detail_pinglun)) == 2);
		d.finish();
		shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), null);
		// Passing the detail's result to the main screen reloads the list, and the first post then
		// shows the new comment.
		waitFor(() -> count(lv) == 3 && texts(row(lv, 0)).contains("张三 : 几点出发"));
	}

	@Test
	public void guestsAreSentToLoginAndGonePostsRefused() {
		CircleActivity a = circles();
		ListView lv = list(a, R.id.lv_circle);
		assertEquals("赞", text(row(lv, 0), R.id.tv_item_circle_zan));
		a.findViewById(R.id.tv_title_shaixuan).performClick();
		// A guest's publish, like and comment clicks each start LoginActivity instead of acting.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		row(lv, 1).findViewById(R.id.tv_item_circle_zan).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		row(lv, 1).findViewById(R.id.tv_item_circle_pinglun).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// logged in, but the post was deleted meanwhile
		login(2);
		backend.delete("circles", "id", 2);
		row(lv, 1).findViewById(R.id.tv_item_circle_zan).performClick();
		waitForToast("操作失败");
		// The like on a deleted post ends in the failure toast and stores no favor row.
		assertTrue(rows("circle_favors", "friendsCircleId", 2).isEmpty());
	}
}
