package com.dalbelio.appinitsystem;

import java.util.HashMap;

/**
 * Creates the application initialization system and hands out the one created.
 */
public interface IAppInitFactory {
	IAppInit createImpl(HashMap<String, Object> initParams);

	/**
	 * Returns the instance that createImpl made, so later callers can reach it.
	 */
	IAppInit getImpl();
}
