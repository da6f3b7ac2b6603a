package com.dalbelio.iad;

/**
 * Receives one ads event from the ads manager, keyed by its number in the callbacks map given to
 * IAdsManager.init.
 */
public interface IAdsManagerCallback {
	/**
	 * arg is the meta text that IAdsManager.notify gave with the event.
	 */
	void callback(String arg);
}
