/*
 * Keeps one process-wide stack of open activities so any screen can close other screens or the
 * whole app. Each activity adds itself from onCreate. The first add also registers an application
 * lifecycle callback that drops each activity from the stack when it is destroyed. Closing by
 * class, or closing all, finishes the matching activities and removes them from the stack right
 * away.
 */
package com.selnolin.clcw.hnyc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Stack;

/** 应用程序的Activity栈 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();
	/**
	 * Set on the first addActivity, so the lifecycle callback is registered only once per process.
	 */
	private static boolean callbacksRegistered = false;

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!callbacksRegistered) {
			callbacksRegistered = true;
			activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity a, Bundle b) {}
				public void onActivityStarted(Activity a) {}
				public void onActivityResumed(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
				public void onActivityDestroyed(Activity a) {
					activityStack.remove(a);
				}
			});
		}
		// Pushed after the callback is registered, so even the first activity is removed from the
		// stack when it is destroyed.
		activityStack.add(activity);
	}

	public void finishActivity(Class<?> cls) {
		// Loops over a copy, so removing from the stack inside the loop does not break the
		// iteration.
		for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/** 退出应用程序 */
	public void AppExit(Context context) {
		// Finishes every tracked screen first, then asks the system to kill this package's
		// background processes.
		finishAllActivity();
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(context.getPackageName());
	}
}
