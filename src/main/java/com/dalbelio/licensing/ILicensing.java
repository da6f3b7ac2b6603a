package com.dalbelio.licensing;

import android.content.Context;

import java.util.Map;

/**
 * Licence check module that GameService loads by class name.
 */
public interface ILicensing {
	void checkLicense(Context context, Map<String, Object> function_data);

	/**
	 * checkLicense returns nothing; its verdict comes only through this callback.
	 */
	void setCallback(ILicensingCallback callback);
}
