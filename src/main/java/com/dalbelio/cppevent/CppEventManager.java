/*
 * Routes string-keyed events between Java listeners and an optional proxy through one static
 * instance. Each static method forwards to a private instance method, and those methods share a
 * map from key to listener set. The proxy is told when a key gets its first listener or loses its
 * last one. It also receives each processed event unless it sent that event itself.
 */
package com.dalbelio.cppevent;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CppEventManager {
	public static void attachListener(String key, ICppEventListener listener) {
	    Log.e(TAG, "attachListener to " + key);
		_instance.pAttachListener(key, listener);
        Log.e(TAG, "!attachListener to " + key);

	}

	public static void detachListener(ICppEventListener listener) {
        Log.e(TAG, "detachListener");
		_instance.pDetachListener(listener);
	}

	public static void processEvent(String key, Object e, Object sender) {
        Log.e(TAG, "processEvent: " + key);
		_instance.pProcessEvent(key, e, sender);
	}

	public static void setProxy(ICppEventProxy proxy) {
        Log.e(TAG, "setProxy: " + (proxy == null? "NULL" : "not NULL"));
		_instance.pSetProxy(proxy);
	}

	private static final CppEventManager _instance = new CppEventManager();
	private final static String TAG = "CppEventManager";
	private Map<String, Set<ICppEventListener>> mListeners = null;
	private ICppEventProxy mProxy = null;

	public CppEventManager() {
        Log.e(TAG, "created");
		mListeners = new HashMap<String, Set<ICppEventListener>> ();
	}

	private void pAttachListener(String key, ICppEventListener listener) {
		// The proxy hears about a key only on its first attach, so a proxy set later is not told
		// about keys that already have listeners.
		if (!mListeners.containsKey(key)) {
			mListeners.put(key, new HashSet<ICppEventListener> ());
			if (mProxy != null) 
				mProxy.attachListener(key);
		}
		mListeners.get(key).add(listener);
	}

	private void pDetachListener(ICppEventListener listener) {
		Set<String> removeKeys = new HashSet<String> ();
		Iterator<Map.Entry<String, Set<ICppEventListener>>> it = mListeners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Set<ICppEventListener>> entry = it.next();
			if (entry.getValue().contains(listener)) {
				entry.getValue().remove(listener);
			}
			// Keys left with no listeners are collected first and then removed and reported to the
			// proxy, so the map is never changed while it is being iterated.
			if (entry.getValue().isEmpty()) {
				removeKeys.add(entry.getKey());
			}
		}
		for (String key : removeKeys) {
			mListeners.remove(key);
			if (mProxy != null) {
				mProxy.detachListener(key);
			}
		}
	}

	private void pProcessEvent(String key, Object e, Object sender) {
		if (mListeners.containsKey(key)) {
			Iterator<ICppEventListener> it = mListeners.get(key).iterator();
			while (it.hasNext()) {
				ICppEventListener listener = it.next();
				listener.processEvent(key, e);
			}
		}
		// This is a reference comparison, so an event sent in by the proxy is not echoed back to
		// it, although the local listeners still receive it.
		if (sender != mProxy && mProxy !=  null)
			mProxy.proxyEvent(key, e);
	}

	private void pSetProxy(ICppEventProxy proxy) {
		mProxy = proxy;
	}
}
