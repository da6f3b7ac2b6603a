package com.dalbelio.socialnetwork;

import android.content.Intent;

import java.util.HashMap;

/**
 * A social network module: GameService creates it by class name, hands it the activity and its
 * callbacks in createImpl, routes the engine's requests and the activity's lifecycle to it, and
 * gets the answers back through those callbacks.
 */
public interface ISocialNetwork {
	void createImpl(HashMap<String, Object> params);

	/**
	 * opaq is the caller's value, handed back as "opaq" in the callback so the engine can match
	 * answer to request.
	 */
	void connect(long opaq, ISocialNetworkCallback callback);

	void connectAndShare(long opaq, String msg, ISocialNetworkCallback callback);

	void share(long opaq, String msg, ISocialNetworkCallback callback);

	void disconnect();

	boolean isConnect();

	/**
	 * No callback parameter here; the answer goes through the callbacks given in createImpl.
	 */
	void checkLike(long opaq, String link);

	void onStart();

	void onStop();

	void onResume(String appEventId);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
