package com.dalbelio.cppevent;

/**
 * Receives the events of the keys it is attached to in CppEventManager.
 */
public interface ICppEventListener {
	/**
	 * eventParam is untyped, so each listener must know what its event carries.
	 */
	void processEvent(String eventName, Object eventParam);
}
