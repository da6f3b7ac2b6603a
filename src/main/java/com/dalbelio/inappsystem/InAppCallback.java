/*
 * Both overloads throw NullPointerException by default, so a subclass must override whichever one
 * its caller invokes.
 */
package com.dalbelio.inappsystem;

import java.util.HashMap;

public class InAppCallback {
	public void callback(String message) {
		throw new NullPointerException("not overloaded used callback \"call(void)\"");
	}
	public void callback(HashMap<String, Object> args) {
		throw new NullPointerException("not overloaded used callback \"call(java.util.HashMap<String, Object> args)\"");
	}
}
