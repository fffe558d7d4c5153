/*
 * Runs the login, register, social sign-in and logout screens of ECOActivity against a local
 * EcoServer. setUp starts that server with an empty books folder. Each test drives screens through
 * the activity's handler methods or view clicks. Launcher.waitFor then pumps the main looper until
 * the server's answer has changed the screen or shown a toast. The static helpers are shared with
 * ShelfTest, and tearDown stops the server and signs the Session out so no sign-in carries into
 * the next test.
 */
package com.mirobex.android.eco.challenge.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Session;

import ecoserver.EcoServer;

import java.net.URI;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, register, social sign-in and logout against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private EcoServer server;

	/**
	 * Only host and port of the eco.server property are used; if the property is missing,
	 * URI.create gets null and throws.
	 */
	public static EcoServer startServer(java.io.File books) throws Exception {
		URI address = URI.create(System.getProperty("eco.server"));
		EcoServer server = new EcoServer(address.getHost(), address.getPort(), books);
		server.start();
		return server;
	}

	@Before
	public void setUp() throws Exception {
		server = startServer(Files.createTempDirectory("books").toFile());
	}

	@After
	public void tearDown() {
		server.stop();
		Session.signOut();
	}

	/**
	 * Each call sets up a new ECOActivity, standing for a fresh app start that sees whatever login
	 * state the earlier start left.
	 */
	static ECOActivity start() {
		return Robolectric.buildActivity(ECOActivity.class).setup().get();
	}

	/**
	 * The screens are told apart by which view ids exist.
	 */
	static boolean onShelf(ECOActivity activity) {
		return activity.findViewById(R.id.shelf_gallery) != null;
	}

	static boolean onLogin(ECOActivity activity) {
		return activity.findViewById(R.id.login_username) != null;
	}

	static void type(ECOActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs up through the register screen; registering forgets "remember". */
	static void register(ECOActivity activity, String user, String password) {
		activity.goRegister(null);
		type(activity, R.id.register_username, user);
		type(activity, R.id.register_email, user + "@mail.example");
		type(activity, R.id.register_password, password);
		// The handlers take a View and are given null.
		activity.register(null);
	}

	static void logIn(ECOActivity activity, String user, String password) {
		type(activity, R.id.login_username, user);
		type(activity, R.id.login_password, password);
		activity.login(null);
	}

	/**
	 * A new start after registering must show login again, so registering alone does not keep the
	 * user signed in.
	 */
	static ECOActivity registeredAndBackOnLogin(String user, String password) {
		ECOActivity first = start();
		register(first, user, password);
		Launcher.waitFor(() -> onShelf(first));
		ECOActivity next = start();
		assertTrue(onLogin(next));
		return next;
	}

	@Test
	public void registerOpensTheShelfAndTheUserCanThenLogIn() {
		ECOActivity activity = start();
		register(activity, "reader", "secret");
		Launcher.waitFor(() -> onShelf(activity));

		ECOActivity again = start();
		assertTrue(onLogin(again));
		logIn(again, "reader", "secret");
		Launcher.waitFor(() -> onShelf(again));
		// The password goes in the posted form, not in the address.
		assertEquals(2, server.userAddresses().size());
		assertFalse(server.userAddresses().toString().contains("secret"));
	}

	@Test
	public void theRegisterFormClearsAndGoesBackToLogin() {
		ECOActivity activity = start();
		activity.findViewById(R.id.login_register_img).performClick();
		type(activity, R.id.register_username, "someone");
		activity.findViewById(R.id.regis_bottom_clear_img).performClick();
		assertEquals("", ((EditText) activity.findViewById(R.id.register_username)).getText().toString());
		activity.findViewById(R.id.regis_bottom_back_img).performClick();
		assertTrue(onLogin(activity));
	}

	/** WCAG's contrast ratio of two opaque colours. */
	private static double contrast(int one, int other) {
		double[] light = new double[2];
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int k = 0; k < 2; k++) {
			int color = k == 0 ? one : other;
			for (int i = 0; i < 3; i++) {
				double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
				light[k] += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
			}
		}
		return (Math.max(light[0], light[1]) + 0.05) / (Math.min(light[0], light[1]) + 0.05);
	}

	private static int background(View view) {
		// The background is the parent's, and it must be a plain ColorDrawable, otherwise the cast
		// throws.
		return ((ColorDrawable) ((View) view.getParent()).getBackground()).getColor();
	}

	@Test
	public void theHintsAndTheRememberBoxReadOnTheirBackgrounds() {
		ECOActivity activity = start();
		CheckBox remember = (CheckBox) activity.findViewById(R.id.login_remember);
		assertNotNull(remember.getButtonTintList());
		// The checkbox tint needs a ratio of at least 3; the hint text below needs 4.5.
		assertTrue(contrast(remember.getButtonTintList().getDefaultColor(), background(remember)) >= 3);
		int[][] screens = {{R.id.login_username, R.id.login_password},
				{R.id.register_username, R.id.register_email, R.id.register_password}};
		for (int[] fields : screens) {
			for (int id : fields) {
				EditText field = (EditText) activity.findViewById(id);
				assertTrue(contrast(field.getCurrentHintTextColor(), background(field)) >= 4.5);
			}
			// Switches to the register screen so the next group's fields can be found; it also
			// runs once after the last group.
			activity.goRegister(null);
		}
	}

	@Test
	public void registeringATakenNameFails() {
		ECOActivity activity = registeredAndBackOnLogin("taken", "one");
		register(activity, "taken", "two");
		// The toast comes after the server's reply, so it has to be waited for.
		Launcher.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.register_username) != null);
	}

	@Test
	public void rememberedLoginGoesStraightToTheShelfNextTime() {
		ECOActivity activity = registeredAndBackOnLogin("kept", "pw");
		// After registering, the next login screen starts with remember checked.
		assertTrue(((CheckBox) activity.findViewById(R.id.login_remember)).isChecked());
		logIn(activity, "kept", "pw");
		Launcher.waitFor(() -> onShelf(activity));

		assertTrue(onShelf(start()));
	}

	@Test
	public void loginWithoutRememberAsksAgainNextTime() {
		ECOActivity activity = registeredAndBackOnLogin("once", "pw");
		CheckBox remember = (CheckBox) activity.findViewById(R.id.login_remember);
		// One click unchecks the box, so this login is not kept.
		remember.performClick();
		logIn(activity, "once", "pw");
		Launcher.waitFor(() -> onShelf(activity));

		assertTrue(onLogin(start()));
	}

	@Test
	public void wrongPasswordEmptyFieldAndNoServerToastAndStayOnLogin() {
		ECOActivity activity = registeredAndBackOnLogin("ann", "right");
		logIn(activity, "ann", "wrong");
		Launcher.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		logIn(activity, "ann", "");
		// No wait here: the empty-field toast appears at once, before any request.
		assertEquals("Please enter empty information.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// With the server gone, the request fails with "Connection fail." and the login screen
		// stays.
		server.stop();
		logIn(activity, "ann", "right");
		Launcher.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Connection fail.", ShadowToast.getTextOfLatestToast());
		assertTrue(onLogin(activity));
	}

	@Test
	public void socialSignInKeepsTheUserAndOpensTheShelf() {
		// Signs a social session in for user 1001; the server must then know that id.
		Session.signIn("1001", "Ann Lee");
		ECOActivity activity = start();
		activity.findViewById(R.id.login_facebook_img).performClick();
		Launcher.waitFor(() -> onShelf(activity));
		assertTrue(server.hasSocialUser("1001"));
	}

	@Test
	public void socialSignInWithNobodySignedInStaysOnLogin() {
		ECOActivity activity = start();
		activity.findViewById(R.id.login_facebook_img).performClick();
		// Two seconds of looper time with nobody signed in must leave the login screen with no
		// toast.
		Launcher.runFor(java.time.Duration.ofSeconds(2));
		assertTrue(onLogin(activity));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void logoutShowsLoginAndTheNextStartAsksAgain() {
		ECOActivity activity = registeredAndBackOnLogin("leaving", "pw");
		logIn(activity, "leaving", "pw");
		Launcher.waitFor(() -> onShelf(activity));

		View logout = activity.findViewById(R.id.shelf_logout);
		assertNotNull(logout);
		logout.performClick();
		assertTrue(onLogin(activity));
		// Logout also ends the remembered login, so a fresh start asks again.
		assertTrue(onLogin(start()));
	}
}
