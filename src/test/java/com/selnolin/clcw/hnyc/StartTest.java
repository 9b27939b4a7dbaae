/*
 * Checks the start flow under Robolectric: GuideActivity with a simulated location, its three
 * guide pages and enter button, then ADActivity as splash and the screen it moves on to. The
 * location comes from hnyc.location.* system properties, set by locate() and cleared after each
 * test, and the chosen area is read back from preferences. Splash timing is driven by idling the
 * main looper in 2.1 second steps until an activity is started.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.dkn.view.ImageCycleView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.selnolin.clcw.hnyc.activity.ADActivity;
import com.selnolin.clcw.hnyc.activity.GuideActivity;
import com.selnolin.clcw.hnyc.activity.TipsActivity;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** Start: guide pages, enter, splash, the sub-site's expiry check. */
public class StartTest extends AppTestBase {

	/**
	 * System properties are JVM-wide, so they are cleared to keep a located position out of later
	 * tests.
	 */
	@After
	public void noLocation() {
		System.clearProperty("hnyc.location.lat");
		System.clearProperty("hnyc.location.lng");
		System.clearProperty("hnyc.location.district");
	}

	@Test
	public void firstRunLocatesShowsGuideThenSplashEndsAtExpiredTips() {
		locate("卧龙区");
		GuideActivity guide = start(GuideActivity.class);
		ViewPager pages = ((ImageCycleView) guide.findViewById(R.id.icv_guide)).getImageCycleViewPager();
		// Locating in 卧龙区 must store areaId 11 and the area name, and put the lat property 32.99
		// into Params.LAT.
		waitFor(() -> pages.getAdapter() != null && prefInt("areaId") == 11);
		assertEquals("卧龙区", PreferencesUtils.getString(guide, "area"));
		assertEquals(32.99, Params.LAT, 1e-9);
		assertEquals(3, pages.getAdapter().getCount());
		View in = guide.findViewById(R.id.btn_in);
		assertEquals(View.INVISIBLE, in.getVisibility());
		// The enter button stays invisible until the last of three pages, index 2.
		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, in.getVisibility());

		in.performClick();
		// Entering sets isFirst and finishes the guide; the next started activity must be the
		// splash.
		assertTrue(PreferencesUtils.getBoolean(guide, "isFirst"));
		assertTrue(guide.isFinishing());
		ADActivity splash = start(ADActivity.class, next(guide, ADActivity.class));
		Intent tips = afterSplash(splash);
		assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TipsActivity expired = start(TipsActivity.class, tips);
		assertTrue(text(expired).contains("该分站已到期，请联系管理员"));
		assertEquals(View.GONE, expired.findViewById(R.id.title_back).getVisibility());
	}

	@Test
	public void secondRunGoesToSplashWhichStaysWhenTheServerRefusesTheSubSite() {
		// With isFirst true the guide finishes at once; areaId 99 is unknown to the server.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", true);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "areaId", 99);
		GuideActivity guide = start(GuideActivity.class);
		assertTrue(guide.isFinishing());
		ADActivity splash = start(ADActivity.class, next(guide, ADActivity.class));
		waitForToast("分站不存在");
		// Three more seconds than the splash's wait pass, yet nothing starts and the splash stays
		// open.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertNull(nextStarted(splash));
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void locationOutsideEverySubSiteKeepsTheGuide() {
		locate("朝阳区");
		GuideActivity guide = start(GuideActivity.class);
		// A district outside every sub-site shows Params.Error, starts nothing and leaves areaId
		// at 10.
		waitFor(() -> Params.Error.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(guide));
		assertTrue(!guide.isFinishing());
		assertEquals(10, prefInt("areaId"));
	}

	private static void locate(String district) {
		System.setProperty("hnyc.location.lat", "32.99");
		System.setProperty("hnyc.location.lng", "112.53");
		System.setProperty("hnyc.location.district", district);
	}

	private static int prefInt(String key) {
		return PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * Asserts the class of the next started activity and returns its intent so it can be started.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent next = nextStarted(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Lets the splash's two seconds pass once its data arrived; the screen it then starts. */
	private static Intent afterSplash(ADActivity splash) {
		// Each poll advances the looper 2.1 s, just past the splash's two seconds, and only peeks,
		// so the intent is still there for nextStarted.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		return nextStarted(splash);
	}
}
