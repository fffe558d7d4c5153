/* Stand-in for the social sign-in service's SDK (see com.facebook.Session): a signed-in user. */
package com.facebook.model;

/**
 * A class here, whereas the SDK's GraphUser is an interface over a graph object.
 */
public class GraphUser {
	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
