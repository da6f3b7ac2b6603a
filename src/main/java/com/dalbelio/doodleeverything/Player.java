/*
 * Wraps a MediaPlayer for one asset file on behalf of a native player handle. It builds the
 * MediaPlayer lazily on start and reports completion to native code through that handle. Volume
 * and seek position are remembered so they can be applied whenever the player is rebuilt. Public
 * methods are synchronized and swallow exceptions, returning -1 or false when no player exists.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.io.IOException;

public class Player
{
    private static final String TAG = "Player";
    
    private Context context = null;
    private MediaPlayer mPlayer = null;

    private String filename = null;
    private long nativePlayer = 0L; 
    private int seekPos;
    private float volume;

    
    /**
     * Does not open the file; -1 in volume and seekPos means nothing is pending.
     */
    public Player(Context context, String filename, long nativePlayer) throws IOException 
    {
        this.context = context;
        this.filename = filename;
        this.nativePlayer = nativePlayer;
        
        volume = -1.0f;
        seekPos = -1;
    }
    
    /**
     * Prepares synchronously, applying any stored volume before prepare and any stored seek after
     * it. If openFd fails, mPlayer stays null, so the start() call that follows throws inside
     * start's catch and nothing plays.
     */
    private void init()
    {
    	AssetFileDescriptor fd = null;
		try 
		{
			fd = context.getAssets().openFd(filename);
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
			    public void onCompletion(MediaPlayer mp)
			    {
			    	OFAndroidApp.playerCompleted_onCommonThread(nativePlayer);
			    }
			});
	        mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	        if(volume>=0)
	        	mPlayer.setVolume(volume,volume);
	        
	        mPlayer.prepare(); 
	        // A player can seek only once it is prepared.
	        if(seekPos>=0)
	        	mPlayer.seekTo(seekPos);
		}
		catch (Exception ignore)
		{ 
		}finally{
			// Closes the asset descriptor whether or not preparing succeeded.
			try{
				if(fd!=null)
					fd.close();
			}catch(IOException ignore){  }
		}
    }
    
    /**
     * Unlike stop, this also resets volume and seek, so the next start builds a player with
     * default settings.
     */
    public synchronized void close()
    { 
    	try
    	{
	        if (mPlayer != null) 
	        	mPlayer.release();
	        
	        mPlayer = null;
	        volume = -1.0f;
	        seekPos = -1;
    	}catch(Exception ignore){ }
    }

    public synchronized int getCurrentPosition()
    {
    	int r = -1;
    	try
    	{
    		r = (mPlayer != null) ? mPlayer.getCurrentPosition() : -1; 
    	}catch(Exception ignore){  }
	  	return r;
    }

    public synchronized boolean isPlaying() 
    {
    	boolean r = false;
    	try
    	{
    		r = (mPlayer != null) ? mPlayer.isPlaying() : false;
    	}catch(Exception ignore){ }
	  	return r;
    }

    public synchronized void pause()
    {
    	try
    	{
    		if (mPlayer != null)
    			mPlayer.pause();
    	}catch(Exception ignore){ }
    }

    public synchronized void seekTo(int seekPos) 
    {
    	try
    	{
    		// Stored even when no player exists, so the next init seeks there after prepare.
    		this.seekPos = seekPos;
    		if (mPlayer != null) 
    			mPlayer.seekTo(seekPos);
    	}catch(Exception ignore){ }
    } 

    public synchronized void setVolume(float volume)
    {
    	try
    	{
    		this.volume = volume;
    		if (mPlayer != null)
    			mPlayer.setVolume(volume, volume);
    	}catch(Exception ignore){ }
    } 

    public synchronized void start()
    {
    	try
    	{
    		// The first start, or a start after stop or close, builds a new player.
    		if (mPlayer == null)
    			init();
	    	mPlayer.start();
    	}catch(Exception ignore){ }
    } 

    /**
     * Release runs even if stop throws. Volume and seekPos survive, so after seekTo(5000), stop
     * and start, the new player seeks to 5000 ms again.
     */
    public synchronized void stop()
    {
    	try
    	{
    		if (mPlayer != null) 
    		{
	    		try {
	    			mPlayer.stop();
	    		} finally {
	    			mPlayer.release();
	    			mPlayer = null;
	    		}
    		}
    	}catch(Exception ignore){ }
    }
}
