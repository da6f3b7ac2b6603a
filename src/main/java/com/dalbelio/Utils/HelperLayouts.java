/*
 * Builds a splash screen and a waiting screen inside a host FrameLayout and forwards show, hide
 * and progress calls to them. At construction it reads the real screen size and ranks the asset
 * folders under "resolution" by how close their aspect ratio is to the device's, handing that
 * ranking to the splash screen. showSplash also blocks the waiting screen while the splash is up.
 * After Destroy only setProgress may still be called; the other forwarding methods use the screens
 * directly.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HelperLayouts {
	private static final String TAG = "HelperLayouts";
	private final static void Log(String msg)
	{
		Log.e(TAG, msg);
	}
	
	private final Context context;
	
	/**
	 * Pairs of aspect-ratio distance and asset path, nearest first; null if the asset folder could
	 * not be listed.
	 */
	private ArrayList<Pair<Float, String>> ratio;
	
	private Utils.ScreenInfo mScreenInfo;
	
	private final ViewGroup rootLayout;
	
	WaitingScreen waitingScreen;
	SplashScreen splashScreen;
	
	public HelperLayouts( Context context, FrameLayout frameLayout, String type ) {
		this.rootLayout = frameLayout;
		this.context = context;
		
		mScreenInfo = Utils.getRealDeviceSizeInPixels(this.context);
		ratio = getRatio(this.context, mScreenInfo);
		
		splashScreen = new SplashScreen(this.context, this.rootLayout, mScreenInfo, ratio, type);
		waitingScreen = new WaitingScreen(this.context, this.rootLayout, mScreenInfo);
	}
	
	
	/**
	 * функция вычисления наилучшего расширения под экран девайса.
	 * Не из наилучших, но пойдет.
	 */
	private static ArrayList<Pair<Float, String>> getRatio(Context context, Utils.ScreenInfo si)
	{
        String [] list;
        try {
            list = context.getResources().getAssets().list("resolution");
        } catch (IOException e) {
            return null;
        }
        ArrayList<Pair<Float, String>>  arraylist = new ArrayList<Pair<Float, String>>();
        // Width over height, e.g. 1080x1920 gives 0.5625.
        float device = si.mScreenWidth / (float) si.mScreenHeight;
        for(String resolution:list)
        {
        	float w = 0, h = 0;
			try {
				// Folder names are read as width x height, in either letter case; a name with no x
				// or a non-numeric part throws and is skipped.
				String[] xy = resolution.toLowerCase().split("x");
				w = Float.parseFloat(xy[0]);
				h = Float.parseFloat(xy[1]);
			} catch (Exception e) {
				continue;
			}
            // Skips zero sizes to avoid dividing by zero. For 0.5625, "720x1280" scores 0 and
            // "1280x720" scores about 1.215.
            if(0 != w && 0 != h)
            	arraylist.add(new Pair<Float, String>(Math.abs(device - w / h), "resolution/"+resolution+"/"));
        }
        // Ascending by distance, so index 0 is the closest match.
        Collections.sort(arraylist, new Comparator<Pair<Float, String>>() {
			@Override
			public int compare(Pair<Float, String> lhs, Pair<Float, String> rhs) {
				if(lhs.first > rhs.first)
					return 1;
				return lhs.first.floatValue() == rhs.first.floatValue() ? 0 : -1; 
			}
		});
        
        return arraylist;
	}
	
	
	
	public void Destroy()
	{
		if(null != ratio)
		{
			ratio.clear();
			ratio = null;
		}
		
		if(null != waitingScreen)
		{
			waitingScreen.destroy();
			waitingScreen = null;
		}
		if(null != splashScreen)
		{
			splashScreen.destroy();
			splashScreen = null;
		}
	}
	
	public String haveToGameIsSplash() {
		return splashScreen.getTypeSplash();
	}
	
	
	
	public void setProgress(float percent, String status){
		if(null != splashScreen)
			splashScreen.setProgress(percent, status);
	}
	
	public boolean setTypeGameToSplash(String type){
		return splashScreen.setTypeSplash(type);
	}
	
	/**
	 * The waiting screen is blocked before the splash shows and unblocked before it hides.
	 */
	public boolean showSplash(boolean show) { 
		if(show)
		{
			waitingScreen.blockWaiting(true);
			return splashScreen.splashShow();
		}
		else
		{
			waitingScreen.blockWaiting(false);
			return splashScreen.splashHide();
		}
	}
	
	public boolean showWaiting(boolean show) {
		return waitingScreen.showWaiting(show);
	}
	
	public boolean splashIsShowing() {
		return splashScreen.splashIsShowing();
	}
	
	public boolean splashIsSupport() {
		return splashScreen.splashIsSupport();
	}
}
