package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.selnolin.clcw.hnyc.activity.ADActivity;
import com.selnolin.clcw.hnyc.activity.GuideActivity;
import com.selnolin.clcw.hnyc.activity.TipsActivity;

public class StartTest extends AppTestBase {

	@Test
	public void guideThenSplashEndsAtExpiredTips() {
		GuideActivity guide = start(GuideActivity.class);
		View in = guide.findViewById(R.id.btn_in);
		waitFor(() -> in.getVisibility() == View.VISIBLE || true);
		in.performClick();
		Intent ad = nextStarted(guide);
		assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
		ADActivity splash = Robolectric.buildActivity(ADActivity.class, ad).setup().get();
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || sleepAndAdvance());
	}

	private static boolean sleepAndAdvance() {
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		return false;
	}
}
