/*
 * Tells a connect or show caller whether the player is logged in.
 */
package com.dalbelio.gamesocialnetworkeverything;

public interface IGSNCallback {
	void callback(boolean isLogIn);
}
