package com.dalbelio.inappsystem;

/**
 * Answers a yes/no question that a backend asks its host.
 */
public interface InAppCallbackBool {
	/**
	 * Takes no arguments, so the question is fixed by where the backend calls it.
	 */
	boolean callback();
}
