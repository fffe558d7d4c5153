/*
 * Test helpers for starting activities and running time under Robolectric's paused main looper.
 * startLauncherActivity resolves the launcher activity from the manifest and starts it with a
 * matching intent. runFor advances the looper clock by a set time. waitFor mixes real sleeps,
 * which give worker threads time to finish, with looper idling, which runs what they posted.
 */
package com.mirobex.android.eco.challenge.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts activities the way Android does, and plays the clock and the app's worker threads. */
public final class Launcher {
	private Launcher() {
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	public static ActivityController<? extends Activity> startLauncherActivity() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// The first match is taken; with no launcher activity, get(0) throws.
		String name = found.get(0).activityInfo.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// The intent names the class, so the activity receives the same launch intent Android
		// would give it.
		return Robolectric.buildActivity(type, main.setClassName(main.getPackage(), name)).setup();
	}

	/** Lets the main looper's clock run for the given time. */
	public static void runFor(Duration time) {
		// Moves the looper clock forward and runs every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Runs the main looper until the condition holds, while worker threads post to it. */
	public static void waitFor(BooleanSupplier condition) {
		// A 30-second wall-clock limit; the condition is tested first, so one that already holds
		// returns without idling.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// After each 20 ms sleep, 100 ms of looper time lets results posted by workers take
			// effect.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
