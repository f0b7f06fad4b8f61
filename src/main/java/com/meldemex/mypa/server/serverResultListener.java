/*
 * Callback that serverThread calls with the response text, which can be null.
 */
package com.meldemex.mypa.server;

public interface serverResultListener {
	void onComplete(String result);
}
