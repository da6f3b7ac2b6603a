/*
 * Hosts the game: it loads the native library, puts a native OpenGL view beneath the splash and
 * waiting overlays, and forwards lifecycle, key, motion and touch events to a GameService and an
 * InputController once they exist. Start-up can be held back by two gates: an optional resource
 * downloader, created by reflection when a "kpax" resource string is present, and a permission
 * check. Each gate calls initGame(true) when it is satisfied, and initGame builds the service at
 * most once. A Handler hides the system bars after delays set on post-create, focus and resume.
 * The splash methods post their UI work to the main thread and report the splash state back to
 * native code.
 */
package com.dalbelio.doodleeverything;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbelio.Controller.InputController;
import com.dalbelio.Utils.HelperLayouts;
import com.dalbelio.Utils.Utils;
import com.dalbelio.downloaderresources.IDownloaderResources;
import com.dalbelio.openframeworks.OFAndroidView;

public class GameActivity extends Activity  implements View.OnTouchListener
{
    /**
     * Implemented in the native library; splashActivate tells it whether the splash is actually
     * showing after showSplash returns.
     */
    private static native void splashIsActive(boolean isActive);

    static {
    	// Runs when the class is first used, so the library is loaded before any native method can
    	// be called.
    	System.loadLibrary("doodle-everything");
    }

	private static final String TAG = "GameActivity"; 
	/**
	 * Has an empty body, so each Log(...) call in this class produces no output; only Utils.Log in
	 * onCreate writes anything.
	 */
	private static final void Log(String params) {
    }

	/**
	 * Set in onCreate; getInstance returns it, and the downloader callback uses it to reach the UI
	 * thread.
	 */
	private static GameActivity	gameActivity = null;
	
	private GameService 		gameService = null;
	private OFAndroidView 		glView = null;	
	private InputController 	inputController = null;
	/**
	 * False when the device model contains "Kindle" or the SDK is below Honeycomb; hideSystemUI
	 * and showSystemUI do nothing while it is false.
	 */
	private boolean             m_enableHideSystemUI;
    /**
     * Loaded in onCreate and applied again on every resume through setOreintation.
     */
    private int                 mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    
	private final String LAST_PLAYABLE_GAME = "LastPlayableGame";
    private final String LAST_ORIENTATION = "LastOrientation";
    /**
     * Resource key; the downloader is created only when its value passes Utils.valid.
     */
    private final String KPAX = "kpax";
	
	private CheckedPermission 	mCheckedPermission;
	private IDownloaderResources extendedResources;
	private FrameLayout 		rootLayout;
	private HelperLayouts 		helperLayouts;
	/**
	 * Set only by FailLoad; it lets Back finish the activity when no other handler took the key.
	 * FailVerification shows its message but leaves this false.
	 */
	private boolean 			isFail;
	
	/**
	 * Success posts initGame(true) to the UI thread; progress and error states go to
	 * splashPercent, which posts its own UI work.
	 */
	IDownloaderResources.IDRCallback changeStateDownloader = new IDownloaderResources.IDRCallback()
	{
		@Override
		public void changeStateDownloader(StateDownloader SD, float percent)
		{
			switch( SD )
			{
				case SuccesVerification:
					gameActivity.runOnUiThread(new Runnable() {
		                public void run()
		                {
							initGame(true);
		                }
		            });
					break;
				case FailLoad:
					splashPercent(0f, "error download");
					isFail = true;
					break;	
				case Process:
					splashPercent(percent, null);
					break;	
				case FailVerification:
					splashPercent(0f, "verification Fail");
					break;
				default:break;
			}
		}
	};
	
	 /**
	  * The downloader class is loaded by name, so a missing class or a failed cast or
	  * instantiation falls into the catch. There, as with an invalid kpax value, extendedResources
	  * stays null and the game starts without a download gate.
	  */
	 private void createDownloadResources()
	 {
		 try 
		 { 
			 isFail = false;
			 final String kpax = Game.getGameResource().getString(KPAX, null);
			 
			 if (!Utils.valid(kpax))
				 return;
			 
			 Class loaderClass = Class.forName("com.dalbelio.obbDownloads.Downloader");
			 extendedResources = (IDownloaderResources)loaderClass.newInstance();
			 extendedResources.Init(gameActivity,changeStateDownloader, kpax);
		 } 
		 catch (Exception e) 
		 {
			 extendedResources = null;
		 }
	 }
	    
    /**
     * Removing the pending message first means only the latest delay counts. For example,
     * onPostCreate schedules 1000 ms, then focus arrives and reschedules, so the hide runs 2000 ms
     * after focus.
     */
    private void delayedHide(int delayMillis)
    {
        mHideSystemUiHandler.removeMessages(0);
        mHideSystemUiHandler.sendEmptyMessageDelayed(0, delayMillis);
    }
    
    /**
     * Every message triggers a hide regardless of its what value; this class only ever sends what
     * = 0.
     */
    Handler mHideSystemUiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            hideSystemUI();
        }
    };
    
	public static GameActivity getInstance() 
	{
        return gameActivity;
    }
	
	/**
	 * Returns the saved setting if there is one. Otherwise it joins the two resource strings, maps
	 * the exact short name to its code (e.g. "dg" + "" gives "DG"), and saves the result. An empty
	 * name returns null without saving. An unmatched name also returns null, but that null is
	 * saved.
	 */
	private String getLastPlayableGame()
	{
		String lastGame = Game.getGameResource().getSetting(LAST_PLAYABLE_GAME, null);

		if(lastGame == null)
		{
			String shortName = Game.getGameResource().getString("short_game_id", "")
						      +Game.getGameResource().getString("GameShortVariant", "");
			
			if(!shortName.isEmpty())
			{	
				// The first four tests are separate ifs, while the rest form an else-if chain.
				// Because every comparison is exact, at most one of them can match.
				if( shortName.compareTo("dgx")==0 )
	        		lastGame =  "DGX";
				
				if( shortName.compareTo("dgm")==0 )
	        		lastGame =  "DGM";
				
				if( shortName.compareTo("dkm")==0 )
	        		lastGame =  "DKM";
				
				if( shortName.compareTo("dot")==0 )
	        		lastGame =  "DOT";
				
	        	if( shortName.compareTo("dgr")==0 )
	        		lastGame =  "DGR";
	        	else if( shortName.compareTo("dg")==0 )
	        		lastGame = "DG";
	        	else if( shortName.compareTo("dc")==0 )
	        		lastGame = "DC";
	        	else if( shortName.compareTo("dd")==0 )
	        		lastGame = "DD";
	        	else if( shortName.compareTo("dk")==0 )
	        		lastGame = "DK";
	        	else if( shortName.compareTo("db")==0 )
	        		lastGame = "DB";
	        	else if( shortName.compareTo("dt")==0 )
	        		lastGame = "DT";
	        	else if( shortName.compareTo("dm")==0 )
	        		lastGame = "DM";
	        	else if( shortName.compareTo("df")==0 )
	        		lastGame = "DF";
				
				Game.getGameResource().setSetting(LAST_PLAYABLE_GAME, lastGame);
			}
		}

		return lastGame;
	}
	
    /**
     * Registered on both views in onCreate; its callback does nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class ViewListener implements View.OnSystemUiVisibilityChangeListener
    {
        public void onSystemUiVisibilityChange(int visibility)
        {
        }
    }
    
    /**
     * Each later SDK test replaces the flags rather than adding to them, so KitKat and newer get
     * sticky immersive mode and Jelly Bean MR1 gets low-profile fullscreen. The flags go to the GL
     * view, or to the root layout when there is no GL view.
     */
    private void hideSystemUI()
    {
        if (m_enableHideSystemUI)
        {
            int newUiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            int sdkVersion = Build.VERSION.SDK_INT;
            
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            
            if (sdkVersion >= Build.VERSION_CODES.KITKAT)
            {
                newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            
            if (glView != null)
                glView.setSystemUiVisibility(newUiOptions);
            else
                rootLayout.setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Keeps the layout flags but drops the fullscreen and hide-navigation flags, so the bars
     * reappear while the content stays laid out behind them.
     */
    private void showSystemUI()
    {
        if (glView != null && m_enableHideSystemUI)
        {
            int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (glView != null)
                glView.setSystemUiVisibility(newUiOptions);
            else
                rootLayout.setSystemUiVisibility(newUiOptions);
        }
    }

	/**
	 * Can be called from any thread; the flag is copied into a final local so the posted Runnable
	 * can read it.
	 */
	public void longOperation(boolean longOperation) 
	{
		final boolean isLongOperation = longOperation; 
		runOnUiThread(new Runnable() {
            public void run() 
            {
            	helperLayouts.showWaiting( isLongOperation );
            } 
        });
	}
	
	private void setOreintation() 
	{
		setRequestedOrientation( mOrientation );
	}
	
    
    public OFAndroidView getGLView()
    {
        return glView;
    }
    
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) 
    {
    	// Results that arrive before the service exists are dropped.
    	if(gameService!=null )
    		gameService.onActivityResult(this, requestCode, resultCode, returnedIntent);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Utils.Log(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Assigned before anything else so that callbacks and getInstance see this activity.
		gameActivity = this;

	    // Starts from the resource value, which defaults to the current requested orientation. The
	    // saved LAST_ORIENTATION setting then overrides it when present.
	    mOrientation  = Game.getGameResource().getInteger(GameService.ORIENTATION_FROM_ACTIVITY, getRequestedOrientation());
	    mOrientation  = Game.getGameResource().getSetting(LAST_ORIENTATION, mOrientation );
	    
        setContentView(R.layout.main);
    	
        rootLayout = (FrameLayout)findViewById(R.id.rootView);
        // The overlays need the last played game to choose which splash to show.
        helperLayouts = new HelperLayouts(this, rootLayout, getLastPlayableGame());

        glView = new OFAndroidView(this);
        // Index 0 places the GL view beneath every overlay already in the root layout.
        rootLayout.addView(glView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        glView.setOnTouchListener(this);

        if (Build.MODEL.contains("Kindle"))
        {
            m_enableHideSystemUI = false;
        }
        else
        {
            m_enableHideSystemUI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        }
        
        if (m_enableHideSystemUI)
        {
            hideSystemUI();
            rootLayout.setOnSystemUiVisibilityChangeListener(new ViewListener());
            glView.setOnSystemUiVisibilityChangeListener(new ViewListener());
        }
        
        // The checker's callback is the permission path that retries initGame with true.
        mCheckedPermission = new CheckedPermission(this, new CheckedPermission.callback_after_check()
        {
			@Override
			public void callback() 
			{
				initGame(true);
			}
        });

        createDownloadResources();
        // With false, this proceeds only if no download is running and the permissions are already
        // granted.
        initGame(false);
	}

	/**
	 * Returns early while a download is in progress (its success callback retries), when called
	 * with false before permission is granted, or when the service already exists.
	 */
	private void initGame( boolean isPermissionOn  )
	{
		Log("initGame "+isPermissionOn);
		
		if(extendedResources!=null && extendedResources.isProcess())
			return;

		if( !isPermissionOn && !mCheckedPermission.Checked() )
			return;
		
		if(gameService!=null)
			return;
		
		inputController = new InputController(this);
		gameService = new GameService(gameActivity, extendedResources);
        
        // With false (the onCreate path), the activity's own onStart and onResume, which run after
        // onCreate, start the service. A callback with true can arrive after those have passed, so
        // it starts and resumes the service here.
        if( isPermissionOn )
        {
		    gameService.onStart();
		    gameService.onResume();
        }
        
        // touches are ignored until a short delay after the first start
        if( -1 == enable_touch )
        {
        	enable_touch = 0;
        	Handler handler;
            handler = new Handler(getMainLooper());
            Runnable runnable = new Runnable() 
            {
                @Override
                public void run() 
                {
                    enable_touch = 1;
                }
            };
            int delay = 3000;
            handler.postDelayed(runnable, delay);
        }
        Log("initGame end"+isPermissionOn);
	}
	
	@Override
    protected void onNewIntent(Intent intent) 
	{
    	super.onNewIntent(intent);
    	
    	// Recorded as a setting even when the service does not exist yet.
    	if(intent.getBooleanExtra("launchFromAlarm", false)) 
    	{
       		Game.getGameResource().setSetting("launchFromAlarm", true);
    	}

    	if(gameService!=null)
    		gameService.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on to the checker, whose callback from onCreate may then call
		// initGame(true).
		mCheckedPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() 
	{
    	Log("onRestart");
		super.onRestart();
		if(gameService!=null)
    		gameService.onRestart();
		
		// A restart re-hides the bars immediately, without waiting for a delay.
		hideSystemUI();
    	Log("onRestart end");
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        if(gameService!=null)
        	gameService.onSaveInstanceState(outState);
    }

	@Override
	protected void onStart() 
	{
    	Log("onStart");
		super.onStart();
		
		// The downloader gets start and stop calls even while the service has not been created.
		if(extendedResources!=null)
			extendedResources.onStart();
		
		if(gameService!=null)
    		gameService.onStart();
    	Log("onStart end");
	}

	@Override
	protected void onStop() 
	{
    	Log("onStop");
		super.onStop();
		
		if(extendedResources!=null)
			extendedResources.onStop();
		
		if(gameService!=null)
    		gameService.onStop();
    	Log("onStop end");
	}
	
    @Override
	protected void onPostCreate(Bundle savedInstanceState)
    {
		super.onPostCreate(savedInstanceState);
        delayedHide(1000);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	Log("onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus schedules a hide 2000 ms later; losing focus cancels any pending hide.
        if (hasFocus)
            delayedHide(2000);
        else
            mHideSystemUiHandler.removeMessages(0);
       	Log("onWindowFocusChanged end");
    }

	@Override
	public void onDestroy() 
	{
    	Log("onDestroy");
		if(extendedResources!=null)
		{
			extendedResources.onDestroy();
		}
		
		extendedResources = null;
		
		if(gameService!=null)
    		gameService.onDestroy();
		
    	gameService = null;
    	
    	helperLayouts.Destroy();
    	helperLayouts = null;
    	
		super.onDestroy();
		glView = null;
		// Ends the whole process, so static state such as gameActivity and the loaded library does
		// not carry over to a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());				
    	Log("onDestroy end");
	}
	
	@Override
	public void onPause() 
	{
    	Log("onPause");
		super.onPause();
    	
		if(gameService!=null)
    		gameService.onPause();
		
        if(glView!=null)
        	glView.onPause();
        
		if(inputController!=null)
			inputController.onPause();
    	
    	// Cancels any pending hide so it cannot fire while the activity is paused.
    	mHideSystemUiHandler.removeMessages(0);
    	Log("onPause end");
	}
	
	@Override
	public void onResume() 
	{
    	Log("onResume");
		super.onResume();
		// Reapplies the stored orientation on every resume, before the views and the service
		// resume.
		setOreintation();
		delayedHide(2000);
		
		if(glView!=null)
        	glView.onResume();
		
		if(gameService!=null)
    		gameService.onResume();
		
		if(inputController!=null)
			inputController.onResume();
    	Log("onResume end");
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Keys go to the input controller first, then to the service, then Back finishes the
		// activity after a failed download, and only then to the default handling.
		if(inputController!=null)
    		if(inputController.onKeyDown(keyCode, event))
    			return true;
		
		if(gameService!=null)
			if(gameService.onKeyDown(keyCode, event))
				return true;
		
		if(isFail && keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(inputController!=null)
			if(inputController.onKeyUp(keyCode, event))
				return true;
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
    public boolean onGenericMotionEvent(MotionEvent event)
	{
		if(inputController!=null)
			if(inputController.onGenericMotionEvent(event))
				return true;
		
		return super.onGenericMotionEvent(event);
	}

	/**
	 * -1 means the service has never been started, 0 means the enable is pending, and 1 means
	 * touches are enabled.
	 */
	int enable_touch = -1;
    @Override
	public boolean onTouch(View v, MotionEvent me)
	{
    	// Before the delay has passed or while there is no service, touches return false and are
    	// not consumed.
    	return 1 == enable_touch && gameService!=null && gameService.onTouch(me);
	}
	
	@Override
    public void onTrimMemory(int level)
	{
        super.onTrimMemory(level);
        if(gameService!=null)
			gameService.onTrimMemory(level);
    }

    public void setTypeSplash(final String typeGame)
    {
    	// Saved on the calling thread right away, so getLastPlayableGame picks it up on the next
    	// launch; only the overlay update is posted.
    	Game.getGameResource().setSetting(LAST_PLAYABLE_GAME, typeGame);
    	
    	runOnUiThread(new Runnable() 
    	{        
    	    @Override 
    	    public void run() 
    	    {
    	    	 Log("setTypeGameToSplash  "+helperLayouts.haveToGameIsSplash()+" to "+typeGame);
    	    	
    			 helperLayouts.setTypeGameToSplash(typeGame);
        	}
    	});
    }

    public void splashActivate(final boolean isActivate)
    {
       	runOnUiThread(new Runnable() 
    	{        
    	    @Override 
    	    public void run() 
    	    {
    	    	boolean trueSplash = helperLayouts.showSplash(isActivate);
    	    	Log("helperLayouts.showSplash "+isActivate );
    	    	
    	    	// Native code gets what showSplash returned, which can differ from the isActivate
    	    	// that was requested.
    	    	GameActivity.splashIsActive( trueSplash );
    		}
    	});
    }
    
    /**
     * A null strError means a plain progress update; the downloader passes a message with 0 on
     * failure.
     */
    public void splashPercent(final float percent, final String strError)
    {
       	runOnUiThread(new Runnable() 
    	{        
    	    @Override 
    	    public void run() 
    	    {
    	    	helperLayouts.setProgress(percent , strError);
    		}
    	});
    }
}
