package com.dalbelio.inappimpl;

import android.app.Activity;

import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.IInAppFactory;

import java.util.HashMap;

/**
 * Entry of the in-app module, created by name: builds the billing backend from the main
 * activity, the activity request code and the store's public key.
 */
public class InAppFactory implements IInAppFactory {
	@Override
	public IInApp createImpl(HashMap<String, Object> initParams) {
		// Keys must match the names the caller puts in the map; a value of another type throws
		// ClassCastException here.
		return new InAppBilling((Activity) initParams.get("mMainActivity"),
				(Integer) initParams.get("mActivityCode"), (String) initParams.get("mPublicKey"));
	}
}
