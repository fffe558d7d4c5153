/*
 * Checks that the launcher activity is the splash screen and that, run on Launcher's clock, it
 * starts nothing in its first three seconds. By eight seconds in all it has started ECOActivity
 * and is finishing.
 */
package com.mirobex.android.eco.challenge.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launcherSplashOpensShelfActivityAndFinishes() throws Exception {
		Activity splash = Launcher.startLauncherActivity().get();
		assertTrue(splash instanceof ECOSplashScreen);

		// The two spans bracket the hand-off: nothing has happened at 3 s, and it is done by 3 + 5
		// = 8 s.
		Launcher.runFor(Duration.ofSeconds(3));
		assertFalse(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		Launcher.runFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ECOActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
