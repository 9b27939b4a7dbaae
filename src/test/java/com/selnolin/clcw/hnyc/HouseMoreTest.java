/*
 * Walks the real-estate screens: the list of new buildings and its filter, a building's detail
 * with its news, floor-plan and picture tabs, the house news, an agent's shop with four lists, and
 * the manage menu with favourites. It borrows its list and row helpers from HouseTest. Each check
 * waits on the main looper until the backend's reply fills a list, then compares the joined texts
 * of a row. An item click is paired with the intent it starts and that intent's id extra.
 */
package com.selnolin.clcw.hnyc;

import static com.selnolin.clcw.hnyc.HouseTest.clickDialog;
import static com.selnolin.clcw.hnyc.HouseTest.count;
import static com.selnolin.clcw.hnyc.HouseTest.filter;
import static com.selnolin.clcw.hnyc.HouseTest.intent;
import static com.selnolin.clcw.hnyc.HouseTest.list;
import static com.selnolin.clcw.hnyc.HouseTest.logIn;
import static com.selnolin.clcw.hnyc.HouseTest.row;
import static com.selnolin.clcw.hnyc.HouseTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.selnolin.clcw.hnyc.activity.ChuZuDetailActivity;
import com.selnolin.clcw.hnyc.activity.DongTaiDetailActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangDetailActivity;
import com.selnolin.clcw.hnyc.activity.FCZiXunDetailActivity;
import com.selnolin.clcw.hnyc.activity.FangChanCollectionActivity;
import com.selnolin.clcw.hnyc.activity.FangChanGuanLiActivity;
import com.selnolin.clcw.hnyc.activity.FangChanZiXunActivity;
import com.selnolin.clcw.hnyc.activity.LouPanDetailActivity;
import com.selnolin.clcw.hnyc.activity.MyChuShouActivity;
import com.selnolin.clcw.hnyc.activity.MyChuZuActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouDetailActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.XinPanActivity;
import com.selnolin.clcw.hnyc.activity.ZhongJieShopActivity;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/** Real estate: new buildings, news, agents' shops, managing one's own real estate. */
public class HouseMoreTest extends AppTestBase {

	@Test
	public void newBuildingsFilterDetailNewsFloorPlansAndPictures() {
		// The list screen takes its title from the intent.
		XinPanActivity a = start(XinPanActivity.class, intent(XinPanActivity.class).putExtra("title", "新盘"));
		ListView lv = list(a, R.id.lv_xinpan);
		waitFor(() -> count(lv) == 3);
		// The row's texts are joined one per line, so this checks the order of the fields as well
		// as their values.
		assertTrue(row(lv, 0).contains("白河湾花园\n在售\n5天\n8000\n开盘时间: 2024-05-01\n物业类型: 住宅, 公寓\n楼盘地址: 宛城区滨河路18号"));
		// Picking the second layout option must narrow the list to this one building.
		filter(a, R.id.gv_qzsx_huxing, 1);
		waitFor(() -> count(lv) == 1 && row(lv, 0).contains("白河湾花园"));
		shadowOf(lv).performItemClick(1);
		LouPanDetailActivity d = start(LouPanDetailActivity.class, nextStarted(a));
		waitForText(d, "临河而居");
		assertTrue(text(d).contains("白河湾花园\n在售\n0377-63000001\n开盘时间 : 2024-05-01\n发布人 : 管理员\n31\n8000"));
		// Opening the detail counts a visit; the 31 on screen must match the stored count.
		assertEquals(31L, backend.find("builds", "id", 1).get("visits"));

		d.findViewById(R.id.rb_loupanDetail_dongtai).performClick();
		ListView news = list(d, R.id.lv_dongtai);
		waitFor(() -> count(news) == 2);
		assertTrue(row(news, 0).contains("白河湾样板间开放"));
		// Position 2 must open the news titled in the detail check below.
		shadowOf(news).performItemClick(2);
		DongTaiDetailActivity n = start(DongTaiDetailActivity.class, nextStarted(d));
		waitForText(n, "白河湾花园五一开盘");
		assertTrue(text(n).contains("白河湾花园五一开盘\n来源: 宛城置业\n2024-04-10"));

		d.findViewById(R.id.rb_loupanDetail_huxingtu).performClick();
		GridView plans = (GridView) d.findViewById(R.id.gv_huxingtu);
		// Each tab's grid is waited for after its click: two floor plans, then three pictures.
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
		d.findViewById(R.id.rb_loupanDetail_tuji).performClick();
		GridView pics = (GridView) d.findViewById(R.id.gv_tuji);
		waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3);
		shadowOf(pics).performItemClick(1);
		Intent pager = nextStarted(d);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// Picture position 1 passes index 1 and the URL array to the pager; the array's first URL
		// ends with p3.jpg.
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertTrue(pager.getStringArrayExtra("image_urls")[0].endsWith("upload/p3.jpg"));
	}

	@Test
	public void leavingABuildingBeforeItsEmptyPictureListArrives() {
		// Building 3's picture tab asks for an empty list, and leave destroys the screen before
		// that reply arrives.
		ActivityController<LouPanDetailActivity> d = Robolectric.buildActivity(LouPanDetailActivity.class, intent(LouPanDetailActivity.class).putExtra("buildingId", 3)).setup();
		d.get().findViewById(R.id.rb_loupanDetail_tuji).performClick();
		leave(d, "build_image_list");
	}

	@Test
	public void houseNewsListDetailAndMissingItem() {
		FangChanZiXunActivity a = start(FangChanZiXunActivity.class);
		ListView lv = list(a, R.id.lv_fczixun);
		waitFor(() -> count(lv) == 3);
		// The whole first row is compared: title, summary and date.
		assertEquals("四月新房成交回暖\n成交量环比上升\n2024-04-20\n", row(lv, 0));
		shadowOf(lv).performItemClick(3);
		FCZiXunDetailActivity d = start(FCZiXunDetailActivity.class, nextStarted(a));
		waitForText(d, "南阳房贷利率下调");
		assertTrue(text(d).contains("南阳房贷利率下调\n来源: 南阳日报\n2024-04-08"));
		// News id 99 does not exist, so the detail screen reports that in a toast.
		start(FCZiXunDetailActivity.class, intent(FCZiXunDetailActivity.class).putExtra("buildNewsId", 99).putExtra("areaId", 10));
		waitForToast("资讯不存在");
	}

	@Test
	public void agentShopShowsTheAgentsFourLists() {
		ChuZuDetailActivity d = start(ChuZuDetailActivity.class, intent(ChuZuDetailActivity.class).putExtra("houseId", 1));
		waitForText(d, "宛城区两室精装出租");
		// The agent row on a rental detail opens that agent's shop.
		d.findViewById(R.id.ll_chuZuDetail_jingjiren).performClick();
		ZhongJieShopActivity s = start(ZhongJieShopActivity.class, nextStarted(d));
		ListView lv = list(s, R.id.lv_zjshop);
		waitFor(() -> count(lv) == 2);
		assertTrue(text(s).contains("李四\n13800000002\n宛城安居房产"));
		// The shop first shows the agent's posts asking to rent.
		assertTrue(row(lv, 0).contains("求租公寓一室\n期望租金 : \n800\n元/月\n期望户型 : 一室"));
		int[] tabs = {R.id.rb_zjshop_chuzu, R.id.rb_zjshop_ershoufang, R.id.rb_zjshop_qiugou};
		String[] first = {"三室写字楼整层出租", "独栋别墅出售", "求购一室公寓"};
		// Each tab must reload the list with two posts headed by its own first title.
		for (int i = 0; i < tabs.length; i++) {
			s.findViewById(tabs[i]).performClick();
			String title = first[i];
			waitFor(() -> count(lv) == 2 && row(lv, 0).contains(title));
		}
		shadowOf(lv).performItemClick(1);
		// After the last tab, position 1 opens a wanted-to-buy detail with houseId 3.
		Intent buy = nextStarted(s);
		assertEquals(QiuGouDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(3, buy.getIntExtra("houseId", 0));
		// For member 1 the shop shows the agent-not-found toast.
		start(ZhongJieShopActivity.class, intent(ZhongJieShopActivity.class).putExtra("membersId", 1));
		waitForToast("该经纪人不存在");
	}

	@Test
	public void manageMenuAndFavourites() {
		logIn(1);
		FangChanGuanLiActivity m = start(FangChanGuanLiActivity.class);
		int[] rows = {R.id.ll_fcgl_chuzu, R.id.ll_fcgl_qiuzu, R.id.ll_fcgl_chushou, R.id.ll_fcgl_qiugou, R.id.ll_fcgl_shoucang};
		Class<?>[] screens = {MyChuZuActivity.class, QiuGouErShouFangActivity.class, MyChuShouActivity.class, QiuGouErShouFangActivity.class,
				FangChanCollectionActivity.class};
		String[] titles = {"出租房屋信息", "求租房屋信息", "出售二手房屋信息", "求购二手房屋信息", "房屋收藏"};
		Intent next = null;
		// Five menu rows open four screen classes; the two wanted rows share
		// QiuGouErShouFangActivity and differ only by their title.
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			next = nextStarted(m);
			assertEquals(screens[i].getName() + " " + titles[i], next.getComponent().getClassName() + " " + next.getStringExtra("title"));
		}
		// The last intent, from the favourites row, opens the favourites list.
		FangChanCollectionActivity c = start(FangChanCollectionActivity.class, next);
		ListView lv = list(c, R.id.lv_mycollection);
		waitFor(() -> count(lv) == 1);
		assertTrue(row(lv, 0).startsWith("白河小区三室急售\n85\n2024-04-02 11:00\n联系人 : 李四"));
		shadowOf(lv).performItemClick(1);
		Intent detail = nextStarted(c);
		assertEquals(ErShouFangDetailActivity.class.getName() + " 1", detail.getComponent().getClassName() + " " + detail.getIntExtra("houseId", 0));
		// Cancelling asks for confirmation; afterwards the list and the house_favs table must both
		// be empty.
		rowView(lv, 0).findViewById(R.id.btn_item_mycollection_cancle).performClick();
		clickDialog("确定");
		waitForToast("取消收藏成功");
		waitFor(() -> count(lv) == 0);
		assertTrue(table("house_favs").isEmpty());
	}
}
