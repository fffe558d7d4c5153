/*
 * Plays the start-up the way SplashTest checks it, then builds ECOActivity from the intent the
 * splash recorded. It prints the visible view tree of that activity, one indented line per view,
 * with ids, texts, hints and checked states.
 */
package com.mirobex.android.eco.challenge.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as its host: the launcher activity, the
 * splash's course on the clock, then the activity it opens; prints what is in front.
 * Not a test: run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity splash = Launcher.startLauncherActivity().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		// Eight seconds is the span SplashTest shows is enough for the splash to record its next
		// activity; with less, next would be null.
		Launcher.runFor(Duration.ofSeconds(8));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric only records a started intent and does not launch it, so the activity is
		// built here from that intent.
		Activity front = Robolectric.buildActivity(ECOActivity.class, next).setup().get();
		System.out.println("In front: " + front.getClass().getSimpleName());
		print(front.getWindow().getDecorView(), "");
	}

	/**
	 * Prints a view, then its children two spaces deeper. An invisible or gone view is skipped
	 * along with its whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		// Only ids whose top byte is the app package's 0x7f are named; NO_ID (-1) and framework
		// ids would not resolve in the app's resources.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line += " \"" + text.getText() + "\"";
			if (text.getHint() != null) {
				line += " (hint \"" + text.getHint() + "\")";
			}
			if (view instanceof CompoundButton) {
				line += ((CompoundButton) view).isChecked() ? " [checked]" : " [not checked]";
			}
		}
		System.out.println(indent + line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
