package com.dalbelio.socialnetwork;

import java.util.HashMap;

/**
 * Receives a social network's answer as named values (for example "opaq", "isConnect", "isShare").
 */
public interface ISocialNetworkCallback {
	/**
	 * Values are untyped; the receiver casts each one by the key it reads.
	 */
	void callback(HashMap<String, Object> arg);
}
