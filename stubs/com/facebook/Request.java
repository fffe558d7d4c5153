/* Stand-in for the social sign-in service's SDK (see Session): the "me" request. */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	/** Told the signed-in user, or null when the session has none. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Hands the session's user to the callback. */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		// Calls the callback at once on the caller's thread with the session's stored user, unlike
		// the SDK, which fetches the user over the network in the background.
		callback.onCompleted(session.isOpened() ? session.user : null, new Response());
	}
}
