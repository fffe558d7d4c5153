/*
 * Stand-in for the social sign-in service's SDK, which is not rebuilt here: a plain session that
 * is opened only when a test or a run has signed a user in through signIn; otherwise opening it
 * fails. Only the members the app calls, plus signIn/signOut for the caller that plays the user.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

public class Session {

	/** Told when the session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static GraphUser signedInUser;
	private static Session activeSession;

	private final SessionState state;
	final GraphUser user;

	private Session(SessionState state, GraphUser user) {
		this.state = state;
		this.user = user;
	}

	/** Plays the user signing in to the service: the next session opened is theirs. */
	public static void signIn(String id, String name) {
		signedInUser = new GraphUser(id, name);
	}

	public static void signOut() {
		signedInUser = null;
		activeSession = null;
	}

	/**
	 * Opens the active session and calls the callback back with it: opened for the signed-in
	 * user, or closed with a failed login when nobody has signed in.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		// The activity and allowLoginUI are ignored and the callback always runs before this
		// returns; the SDK can instead show its login screen and returns null when the session did
		// not open at once.
		if (signedInUser != null) {
			activeSession = new Session(SessionState.OPENED, signedInUser);
			callback.call(activeSession, SessionState.OPENED, null);
		} else {
			activeSession = new Session(SessionState.CLOSED_LOGIN_FAILED, null);
			callback.call(activeSession, SessionState.CLOSED_LOGIN_FAILED,
					new Exception("No user is signed in to the sign-in service."));
		}
		return activeSession;
	}

	/** The session last opened, or null when none was. */
	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** The stand-in has no sign-in screen whose result could come back. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
