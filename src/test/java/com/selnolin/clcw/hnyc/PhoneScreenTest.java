/*
 * Drives the app under Robolectric from its launch intent through the guide and splash screens,
 * signs in, and then sweeps the main screen's tabs and whatever their controls open. open starts
 * an activity, waits with settle for the app's own threads to go quiet, and asserts layout with
 * check. tap sends a down/up pair through the window and returns the activity that the touch
 * started. walk recurses through the screens that open, sharing the walked set so each activity
 * class is opened once in the whole run; collect picks which views count as controls, and target
 * mirrors touch dispatch to find the view a touch would reach.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.dkn.view.ImageCycleView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.share.Params;

/**
 * On a phone of 360 x 740 dp, walks by touch from the first screen (guide, splash, the expiry notice), then behind the
 * expiry check from the main screen: sign-in, the five tabs, the controls they show and the screens, dialogs and pop-ups
 * those open, and the controls there. Each control the code listens on has a size, lies on the screen once scrolled to,
 * and takes a touch at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest extends AppTestBase {

	/**
	 * The tab bar's ids. walk skips them, so a sub-walk never switches tabs under the loop that
	 * drives it.
	 */
	private static final int[] TABS = {R.id.ll_main_shouye, R.id.ll_main_bianmin, R.id.ll_main_circle, R.id.ll_main_fabu, R.id.ll_main_center};

	/**
	 * Class names of every activity opened so far, across all tabs. walk opens a started screen
	 * only when its class is absent here, so a screen reachable from several places is checked
	 * once and cycles end.
	 */
	private final Set<String> walked = new HashSet<>();

	@Test
	public void everyControlWithinThreeTouchesOfTheStartTakesATouch() {
		Context app = RuntimeEnvironment.getApplication();
		Activity guide = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ViewPager pages = ((ImageCycleView) guide.findViewById(R.id.icv_guide)).getImageCycleViewPager();
		// Goes straight to the last page, where the test expects btn_in. collect skips a pager's
		// pages, so check covers only the views outside them.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		check(guide.getWindow().getDecorView(), "guide's last page");
		Activity splash = open(tap(guide, guide.findViewById(R.id.btn_in)));
		// peekNextStartedActivity leaves the intent queued, so nextStarted can still take it after
		// the loop ends.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		open(nextStarted(splash));

		Params.CurrentItem = 1;
		MainActivity main = (MainActivity) open(new Intent(app, MainActivity.class));
		tap(main, main.findViewById(R.id.ll_main_center));
		Activity login = open(tap(main, main.findViewById(R.id.btn_center_login)));
		type(login, R.id.et_login_username, "13800000001");
		type(login, R.id.et_login_password, "123456");
		tap(login, login.findViewById(R.id.btn_login));
		// Blocks until the sign-in toast appears, so the main screen is reopened only after
		// sign-in has finished.
		waitForToast("登录成功");

		main = (MainActivity) open(new Intent(app, MainActivity.class));
		for (int tab : TABS) {
			tap(main, main.findViewById(tab));
			String name = main.getResources().getResourceEntryName(tab);
			check(main.getWindow().getDecorView(), name);
			// A depth of 2 means the tab's controls plus one level of screens opened from them:
			// three touches from the start when the tab touch is counted.
			walk(main, name, 2);
		}
	}

	private Activity open(Intent intent) {
		// The class is recorded before the activity starts, so walk will not open it again if it
		// starts another instance of itself.
		walked.add(intent.getComponent().getClassName());
		Activity a;
		try {
			a = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			// An intent naming a class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
		settle();
		check(a.getWindow().getDecorView(), a.getLocalClassName());
		return a;
	}

	/** Touches each control of the screen and checks the screens, dialogs and pop-ups they open (touching on, depth times). */
	private void walk(Activity a, String where, int depth) {
		View root = a.getWindow().getDecorView();
		Set<String> tapped = new HashSet<>();
		List<View> controls = controls(root);
		// Boolean.compare orders false before true, so title_back controls go last. List.sort is
		// stable, so the other controls keep their order. Tapping back earlier would finish the
		// screen and end the loop at the isFinishing check.
		controls.sort((x, y) -> Boolean.compare(x.getId() == R.id.title_back, y.getId() == R.id.title_back));
		for (View c : controls) {
			if (a.isFinishing()) {
				return;
			}
			// Text fields and toggles are only laid out, not tapped. A name already tapped here is
			// skipped, so list rows sharing one id get a single touch. Tab buttons are skipped
			// too.
			if (c instanceof EditText || c instanceof CompoundButton || !tapped.add(name(c)) || Arrays.stream(TABS).anyMatch(id -> id == c.getId())) {
				continue;
			}
			// Snapshots of the latest dialog and pop-up. After the tap they are compared by
			// identity to tell whether the touch opened a new one.
			Dialog dialog = ShadowDialog.getLatestDialog();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Intent next = tap(a, root, c);
			String here = where + " > " + name(c);
			Dialog d = ShadowDialog.getLatestDialog();
			if (next != null && next.getComponent() != null && !walked.contains(next.getComponent().getClassName())) {
				Activity b = open(next);
				if (depth > 1) {
					walk(b, here + " > " + b.getLocalClassName(), depth - 1);
				}
				b.finish();
			} else if (d != dialog && d.isShowing()) {
				check(d.getWindow().getDecorView(), here + " > dialog");
				// The shadow still reports this dialog as the latest after it is dismissed, so on
				// later taps only a newer dialog counts.
				d.dismiss();
			} else {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (p != popup && p.isShowing()) {
					check(p.getContentView().getRootView(), here + " > pop-up");
					p.dismiss();
				}
			}
		}
	}

	/** Each control: with a size, on the screen once scrolled to, and the view a touch at its centre reaches. */
	private static void check(View root, String where) {
		float density = root.getResources().getDisplayMetrics().density;
		// The limits are in pixels: at density 2 this means at most 720 x 1480.
		assertTrue(where + " fits the screen", root.getWidth() <= 360 * density && root.getHeight() <= 740 * density);
		for (View c : controls(root)) {
			String name = where + " " + name(c);
			assertTrue(name + " is 0 px", c.getWidth() > 0 && c.getHeight() > 0);
			// With immediate set to true, this returns true when some parent scrolled to show the
			// control.
			if (c.requestRectangleOnScreen(new Rect(0, 0, c.getWidth(), c.getHeight()), true)) {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // lays the scrolled screen out
			}
			int[] p = centre(c);
			assertTrue(name + " is off the screen", p[0] >= 0 && p[1] >= 0 && p[0] < root.getWidth() && p[1] < root.getHeight());
			View t = target(root, p[0], p[1]);
			String taker = t == null ? "nothing" : name(t);
			// The test passes when c is the touched view or one of its ancestors. For example, a
			// clickable child inside c that takes the touch still counts as reaching c.
			while (t != null && t != c) {
				t = t.getParent() instanceof View ? (View) t.getParent() : null;
			}
			assertTrue(name + " is not reached by a touch at its centre: " + taker + " takes it", t == c);
		}
	}

	/** The visible views that the code listens on, type into or checks, but those on a pager's pages or a list's cut-off rows. */
	private static List<View> controls(View root) {
		List<View> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (listens(v) || v instanceof EditText || v instanceof CompoundButton) {
			out.add(v);
		}
		if (v instanceof ViewGroup && !(v instanceof ViewPager)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// In an adapter view, only children whose bottom lies within the list's height are
				// collected, so a row cut off at the bottom is left out.
				if (!(v instanceof AdapterView) || child.getBottom() <= v.getHeight()) {
					collect(child, out);
				}
			}
		}
	}

	private static boolean listens(View v) {
		// View keeps its listeners in a private holder that stays null until a listener is set.
		// There is no public getter for the touch listener, so it is read by reflection.
		Object info = ReflectionHelpers.getField(v, "mListenerInfo");
		return v.hasOnClickListeners() || (info != null && ReflectionHelpers.getField(info, "mOnTouchListener") != null)
				|| (v instanceof AdapterView && ((AdapterView<?>) v).getOnItemClickListener() != null);
	}

	/** The view that takes a touch at the point: the topmost one under it that is clickable or listens. */
	private static View target(View v, int x, int y) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// The bounds are in window coordinates and half-open: a view at x 10 with width 20 covers
		// x 10 to 29.
		if (v.getVisibility() != View.VISIBLE || x < p[0] || y < p[1] || x >= p[0] + v.getWidth() || y >= p[1] + v.getHeight()) {
			return null;
		}
		if (v instanceof ViewGroup) {
			// Children are tried last to first because later children are drawn over earlier ones.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View t = target(((ViewGroup) v).getChildAt(i), x, y);
				if (t != null) {
					return t;
				}
			}
		}
		// An AdapterView counts as a taker even without a listener, so a touch on a list is
		// reported as landing on the list.
		return v.isClickable() || listens(v) || v instanceof AdapterView ? v : null;
	}

	private static int[] centre(View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// The halves use integer division: width 101 at x 20 gives a centre of 70.
		return new int[] {p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2};
	}

	/** A finger down and up at the view's centre, through the window, until what it set going is done; the screen it starts, if any. */
	private static Intent tap(Activity a, View v) {
		return tap(a, a.getWindow().getDecorView(), v);
	}

	private static Intent tap(Activity a, View root, View v) {
		// The control is scrolled into view first, so its centre lies inside the window.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] p = centre(v);
		long now = SystemClock.uptimeMillis();
		// Both events share the down time now; the up follows 50 ms later at the same point, given
		// in window coordinates because the root is the decor view.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		settle();
		// getNextStartedActivity removes the intent from the queue, so a later tap never sees it
		// again; it returns null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Runs the looper until no thread of the app's runs but those asleep (count-downs), so its requests are answered and handed on; at most 3 s. */
	private static void settle() {
		long end = System.currentTimeMillis() + 3000;
		// Two quiet rounds in a row are needed, and any busy round resets the count, with 3 s as
		// the cap.
		for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			// A thread is busy when it is not this thread, is not in TIMED_WAITING, and has a
			// frame from the app's package. Sleeping timers are ignored, or every call would run
			// to the cap.
			quiet = Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
					&& t.getKey().getState() != Thread.State.TIMED_WAITING
					&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.selnolin"))) ? 0 : quiet + 1;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String name(View v) {
		// An id whose top byte is 0, such as one from View.generateViewId, has no resource entry,
		// so the class's simple name is used instead.
		return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
	}
}
