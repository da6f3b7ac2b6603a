package com.dalbelio.licensing;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.Map;

public class Licensing implements ILicensing, LicenseCheckerCallback {

	// Placeholder salt; replace with the application's own values
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private String TAG = "Licensing";

	/**
	 * The only path that reports true.
	 */
	public void allow(int reason) {
		Log.e(TAG, "allow " + Integer.toString(reason));
		if (mCallback != null)
			mCallback.callback(true);
	}

	public void dontAllow(int reason) {
		Log.e(TAG, "dontAllow " + Integer.toString(reason));
		if (mCallback != null)
			mCallback.callback(false);
	}

	public void applicationError(int errorCode) {
		Log.e(TAG, "applicationError " + Integer.toString(errorCode));
		if (mCallback != null)
			mCallback.callback(false);
	}

	Policy policy = null;

	private Policy getPolicy(Context context, Map<String, Object> function_data) {
		if (policy == null) {
			policy = new ServerManagedPolicy(context, getObfuscator(context,
					function_data));
		}

		return policy;
	}

	Obfuscator obfuscator = null;

	private Obfuscator getObfuscator(Context context,
			Map<String, Object> function_data) {
		if (obfuscator == null) {

			String deviceId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			obfuscator = new AESObfuscator(SALT, context.getPackageName(),
					deviceId);
		}

		return obfuscator;
	}

	LicenseChecker licenseChecker = null;

	private LicenseChecker getLicenseChecker(Context context,
			Map<String, Object> function_data) {
		if (licenseChecker == null) {
			// The public key is read as a String from the "mPublicKey" entry; a value of another
			// type throws ClassCastException here.
			licenseChecker = new LicenseChecker(context, getPolicy(context,
					function_data), (String) function_data.get("mPublicKey"));
		}
		return licenseChecker;
	}

	@Override
	public void checkLicense(Context context, Map<String, Object> function_data) {
		// Passes this object as the library callback, so the result arrives later through allow,
		// dontAllow or applicationError.
		getLicenseChecker(context, function_data).checkAccess(this);
	}

	private ILicensingCallback mCallback = null;

	@Override
	public void setCallback(ILicensingCallback callback) {
		mCallback = callback;
	}
}
