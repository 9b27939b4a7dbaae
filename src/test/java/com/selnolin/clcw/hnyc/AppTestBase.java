package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** Starts the backend stand-in once on a free loopback port and points the app at it (hnyc.server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final Backend backend;

	static {
		try {
			backend = Backend.start();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("hnyc.server", backend.url());
	}

	private static Toast lastToast;

	@Before
	public void resetBackend() throws Exception {
		backend.reset();
		lastToast = null;
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "areaId", 10);
	}

	/** Logs the member in as LoginActivity leaves it in the preferences. */
	protected void login(int id) {
		Map<String, Object> m = backend.find("members", "id", id);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "id", id);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "nickname", String.valueOf(m.get("nickName")));
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "username", String.valueOf(m.get("username")));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Runs the main looper until the condition holds (request threads answer meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Leaves the screen at once, then lets the replies to its requests arrive (its handlers must not touch the gone screen). */
	protected static void leave(ActivityController<?> screen, String endpoint) {
		screen.pause().stop().destroy();
		waitFor(() -> {
			synchronized (backend) {
				return String.join(" ", backend.accessLog).contains(endpoint);
			}
		});
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits until the screen shows the text. */
	protected static void waitForText(Activity a, String text) {
		waitFor(() -> text(a).contains(text));
	}

	/** Waits until a toast shown since the last one waited for says the text (a later toast may cover it). */
	protected static void waitForToast(String text) {
		waitFor(() -> {
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (int i = shown.indexOf(lastToast) + 1; i < shown.size(); i++) {
				if (text.equals(ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"))) {
					lastToast = shown.get(i);
					return true;
				}
			}
			return false;
		});
	}

	/** Every text shown on the screen, one per line. */
	protected static String text(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger lifted on the view (the screens act on ACTION_UP in their OnTouchListener). */
	protected static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Clicks the button so labelled on the latest dialog. */
	protected static void clickDialog(String label) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(label, clickLabelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
	}

	private static boolean clickLabelled(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickLabelled(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static List<Map<String, Object>> table(String name) {
		return backend.table(name);
	}
}
