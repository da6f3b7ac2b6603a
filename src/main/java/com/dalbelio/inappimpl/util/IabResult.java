package com.dalbelio.inappimpl.util;

/**
 * Result of an in-app billing operation: the store's response code and a message.
 */
public class IabResult {
	String mMessage;

	/** The message carries the response code. */
	public IabResult(int response, String message) {
		// The code is kept only inside the text: (7, "Owned") gives "Owned (response: 7)".
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() {
		return mMessage;
	}
}
