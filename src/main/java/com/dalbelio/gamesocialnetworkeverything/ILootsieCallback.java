/*
 * Callbacks for point updates, the connect result and showing a layout.
 */
package com.dalbelio.gamesocialnetworkeverything;

public interface ILootsieCallback {
	void updatePoint(int points);

	void connect(boolean success);

	void showLootsieLayout();
}
