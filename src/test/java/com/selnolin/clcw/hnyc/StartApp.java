package com.selnolin.clcw.hnyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.util.concurrent.TimeUnit;

import org.dkn.view.ImageCycleView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.selnolin.clcw.hnyc.activity.GuideActivity;

/**
 * The README's start command (not part of the test suite): starts the manifest's launcher activity against the
 * backend stand-in and prints each screen it reaches, clicking through the guide; with -Dhnyc.start=<ActivitySimpleName>
 * it starts com.selnolin.clcw.hnyc.activity.<name> instead (behind the expiry check) and prints it once its data arrived.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + backend.url());
		// Empty or blank means walk the screens from the launcher activity.
		String name = System.getProperty("hnyc.start", "").trim();
		if (!name.isEmpty()) {
			Activity a = start(Class.forName("com.selnolin.clcw.hnyc.activity." + name).asSubclass(Activity.class));
			settle(a);
			print(a, "");
			return;
		}
		Context app = RuntimeEnvironment.getApplication();
		// The walk stops at the first screen that starts nothing within next()'s wait.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity a = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// A guide that finishes at once, as on a later run, is settled and printed like any
			// other screen.
			if (a instanceof GuideActivity && !a.isFinishing()) {
				ViewPager pages = ((ImageCycleView) a.findViewById(R.id.icv_guide)).getImageCycleViewPager();
				settle(a);
				// With no adapter, the images never arrived and no pages are printed.
				int n = pages.getAdapter() == null ? 0 : pages.getAdapter().getCount();
				for (int i = 0; i < n; i++) {
					pages.setCurrentItem(i);
					print(a, " (page " + (i + 1) + " of " + n + ")");
				}
				System.out.println("-> click 立即进入");
				a.findViewById(R.id.btn_in).performClick();
			} else {
				settle(a);
				print(a, "");
			}
			intent = next(a);
		}
	}

	/** Runs the looper (real time, for the request threads) until the screen's texts stay the same for a second and no loading dialog shows. */
	private static void settle(Activity a) throws InterruptedException {
		String last = null;
		long stable = System.currentTimeMillis(), end = stable + 10000;
		while (System.currentTimeMillis() < end) {
			// The clock runs in real time here, so results posted by request threads are drained
			// on each pass.
			shadowOf(Looper.getMainLooper()).idle();
			String now = text(a);
			Dialog d = ShadowDialog.getLatestDialog();
			// A showing dialog counts as loading and restarts the one-second quiet period. After
			// ten seconds it returns whatever is on screen.
			if (!now.equals(last) || (d != null && d.isShowing())) {
				last = now;
				stable = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stable > 1000) {
				return;
			}
			Thread.sleep(50);
		}
	}

	/** The screen the activity starts within ~5 s of its clock (the splash waits 2 s), or null. */
	private static Intent next(Activity a) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				System.out.println("-> " + next.getComponent().getShortClassName());
				return next;
			}
			// Each round advances the looper clock 100 ms. Fifty rounds give 5 s, enough for the
			// splash's 2 s delay to fire.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return null;
	}

	private static void print(Activity a, String note) {
		System.out.println("== " + a.getClass().getSimpleName() + note);
		for (String line : text(a).split("\n")) {
			if (!line.isEmpty()) {
				System.out.println("   " + line);
			}
		}
	}
}
