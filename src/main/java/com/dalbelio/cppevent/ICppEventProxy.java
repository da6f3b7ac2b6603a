package com.dalbelio.cppevent;

/**
 * The other side of the event bus: hears every forwarded event and each key's first attach and
 * last detach.
 */
public interface ICppEventProxy {
	void proxyEvent(String eventName, Object eventParam);

	/**
	 * Heard only for a key's first listener; detachListener is heard only for its last.
	 */
	void attachListener(String eventName);

	void detachListener(String eventName);
}
