package com.dalbelio.licensing;

/**
 * Receives the outcome of a licence check: true when the app may run.
 */
public interface ILicensingCallback {
	/**
	 * Only a verdict is passed; a refusal carries no reason.
	 */
	void callback(boolean allow);
}
