/* Stand-in for the social sign-in service's SDK (see Session): the states a session can be in. */
package com.facebook;

public enum SessionState {
	/**
	 * Only two states here; the SDK's enum also has CREATED, OPENING, CLOSED and others.
	 */
	OPENED, CLOSED_LOGIN_FAILED
}
