/*
 * Base class for one ad network wrapper. Subclasses override the hasX/showX pairs, and show and
 * has dispatch a TypeAds value to them; the defaults report nothing available. Showing a rewarded
 * ad stores the caller's bonus string, and __callback_end_video later passes it to the IAdsManager
 * listener with code 3 once the subclass reports success. The class also holds lifecycle hooks
 * that do nothing by default, DEBUG-gated logging, and a per-network point counter kept in the
 * default SharedPreferences under the ad name.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;

public abstract class AdBase 
{
	protected String m_bonus;
	static public boolean DEBUG = false;
	static public long WAIT_TIME = 30000;
	private TimerElapsed timer = null;
	/**
	 * Used as the log tag suffix and as the SharedPreferences key for this network's points, so
	 * two wrappers given the same name share one counter.
	 */
	private String AD_NAME = "";
	public boolean tested_ID = false;

	public enum TypeAds{
		RewardedVideo,
		Interstitial,
		Offer,
		Banner_visible,
		Banner_hide,
		Debug
	}

	public final Activity m_context;
	public IAdsManager m_listener;

	public AdBase(Activity context, IAdsManager listener,String m_name) {
		m_context = context;
		m_listener = listener;
		AD_NAME = m_name;		// name ad
		timer = null;

	};

	/**
	 * With use_timer true a TimerElapsed is created; otherwise getMillis reads as 0.
	 */
	public AdBase(Activity context, IAdsManager listener,String m_name, boolean use_timer) {
		m_context = context;
		m_listener = listener;
		AD_NAME = m_name;		// name ad
		if(use_timer){
			timer = new TimerElapsed();
		}else{
			timer = null;
		}
	};

	/**
	 * Returns true only when the requested type was available. For RewardedVideo, m_bonus is set
	 * before showVideo so the later reward callback reports this bonus.
	 */
	public boolean show(TypeAds type,String bonus /* your_bonus */)
	{
		switch (type) {
		case RewardedVideo:
			if(hasVideo()){
				m_bonus = bonus;	//set return name/
				showVideo();
				return true;
			}
			break;
		case Interstitial:
			if(hasInterstitial()){
				showInterstitial();
				return true;
			}
			break;
		case Offer:
			if(hasOffer()){
				showOffer();
				return true;
			}
			break;
		// Both banner cases apply the visibility first and then report whether a banner has
		// loaded, so hiding a banner that never loaded still returns false.
		case Banner_hide:
			setVisibleBanner(false);
			if(hasLoadedBanner()){
				return true;
			}
			break;
		case Banner_visible:
			setVisibleBanner(true);
			if(hasLoadedBanner()){
				return true;
			}
			break;
		case Debug:
			if(hasShowingDebug()){
				showDebug();
				return true;
			}
			break;


		default:
			break;
		}
		return false;
	}

	public boolean has(TypeAds type)
	{
		switch (type) {
		case RewardedVideo:
			return hasVideo();
		case Interstitial:
			return hasInterstitial();
		case Offer:
			return hasOffer();
		case Banner_hide:
			return hasLoadedBanner();
		case Banner_visible:
			return hasLoadedBanner();
		case Debug:
			return hasShowingDebug();
		default:
			return false;
		}
	}

	public boolean onBackPressed(){
		return false;		
	};

	public void onDestroy(){

	};

	public void onStop(){

	};

	public void onStart(){

	}

	public void onResume() {
	}

	public void onPause() {

	}

	public String getName(){
		return AD_NAME;
	}

	public static void log_force(String title, String message) {
		Log.i("AdManager " + title, message);
	}
	
	public static void log(String title, String message) {
		if (DEBUG) {
			Log.i("AdManager " + title, message);
		}
	}

	public void log(String message) {
		if (DEBUG) {
			Log.i("AdManager " + AD_NAME, message);
		}
	}
	
	/**
	 * True for any non-null, non-empty string other than the literal text "null"; exceptions are
	 * printed and give false.
	 */
	public static final boolean valid(String data){
		try {
			if(data != null && !data.isEmpty() && data.compareTo("null") != 0){
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Each call starts a separate new thread; nothing is joined or posted back to the UI thread.
	 */
	public void runAfter(Runnable runnable) {
		new Thread(runnable).start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	private void resstart(){
		if(timer != null){
			timer.resstart();
		}
	}
	private long getMillis(){
		if(timer != null){
			return timer.getMillis();
		}
		return 0;
	}

	// common
	public void __callback_end_video(final boolean success){
		if(success){
			m_listener.notify(3,m_bonus);
		}
	}
	//rewards video
	public boolean hasVideo() { return false; };
	public void showVideo() {};

	// interstatial
	public boolean hasInterstitial() { return false; };
	public void showInterstitial() {};

	// offer
	public boolean hasOffer() { return false; };
	public void showOffer() {};

	// banner
	public boolean hasLoadedBanner() { return false; };
	public void setVisibleBanner(boolean visible) {};

	public boolean hasShowingDebug() { return false; };
	public void showDebug() {};

	public class TimerElapsed{
		/**
		 * After resstart this holds a start time in uptime milliseconds, and getMillis returns the
		 * absolute distance from it. With the default 60000 and no resstart, the result is |uptime
		 * - 60000|.
		 */
		Long timer = 0L;
		TimerElapsed()
		{
			timer = 60000L;
		}
		TimerElapsed(Long value){
			timer = value;
		}
		void resstart(){
			timer = SystemClock.uptimeMillis();
		}
		long  getMillis(){
			return Math.abs(SystemClock.uptimeMillis() - timer);
		}
	};

	// ******* BONUSES ********
	public int getPoints(){
		return getPoints_();
	}
	public void spendPoints(){
		spendPoints_();
	}
	/**
	 * Returns 0 when there is no context or nothing is stored yet.
	 */
	public int getPoints_(){
		if(m_context == null) {
			return 0;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		int score = prefs.getInt(AD_NAME, 0);	// отдаем очки, но не сбрасываем
		Log.i(AD_NAME,"getPoints " + score);
		return score;
	}
	/**
	 * Reads the total, then writes the sum: a stored 5 plus a bonus of 10 commits 15. commit
	 * writes synchronously on the calling thread.
	 */
	public void addPoints_(final int bonus){
		if(m_context == null) {
			return;
		}
		Log.i(AD_NAME,"addPoints " + bonus);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);

		int score = prefs.getInt(AD_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(AD_NAME, score + bonus);
		editor.commit();
	}
	/**
	 * Resets the counter to 0 rather than subtracting an amount.
	 */
	public void spendPoints_(){
		if(m_context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(AD_NAME, 0);	
		editor.commit();
	}

}
