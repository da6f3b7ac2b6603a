package com.dalbelio.inappsystem;

import java.util.HashMap;

/**
 * Creates the in-app billing backend from the parameters that GameService gathers for its store.
 */
public interface IInAppFactory {
	/**
	 * The map's keys and value types form a contract between the caller and each implementation.
	 */
	IInApp createImpl(HashMap<String, Object> initParams);
}
