package com.dalbelio.inappsystem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Callback handed to an external store's activity inside its Intent, hence Serializable.
 */
public interface InAppCallbackExternalSystem extends Serializable {
	/**
	 * Whatever an implementation holds must be serializable too, or putting it into the Intent
	 * fails.
	 */
	void callback(HashMap<String, Object> args);
}
