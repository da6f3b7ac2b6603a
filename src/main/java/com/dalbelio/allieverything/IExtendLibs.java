/*
 * Base class with empty init and onResume hooks that stores a callback for receiving string
 * values.
 */
package com.dalbelio.allieverything;

import android.content.Context;

public class IExtendLibs {
	interface callbackUpdateData {
		public void callback(String value);
	}
	
	callbackUpdateData mCallback;

	public void setCallback(callbackUpdateData callback){
		mCallback = callback;
	}

	public void init(Context context){}
	public void onResume(){}
}
