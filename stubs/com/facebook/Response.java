/* Stand-in for the social sign-in service's SDK (see Session): the answer to a request. */
package com.facebook;

/**
 * Empty here, unlike the SDK's Response, which carries the reply's graph object and error.
 */
public class Response {
}
