/*
 * Contract for a social network backend. createImpl sets it up from init parameters and reports
 * whether that worked, the on methods follow the host activity's lifecycle, and the connect and
 * show calls report login state through IGSNCallback.
 */
package com.dalbelio.gamesocialnetworkeverything;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * A game social network (leaderboards, achievements, rewards) loaded by class name.
 */
public interface GSNEverything {
	boolean createImpl(HashMap<String, Object> initParam);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean isConnect();

	boolean isLogOut();

	void connectToGameCenter(IGSNCallback callback);

	void showLeaderboard(String category, IGSNCallback callback);

	void showAchievements(IGSNCallback callback);

	void reportAchievement(String achievementName, float progress);

	void reportScore(long score, String category);

	void showReward();

	void setVisibleReward(boolean canVisible, String button);

	String getAchivement();

	String getUserId();
}
