/*
 * Plays sound files through a SoundPool. Sounds are registered by filename and then addressed by
 * their position in a list. Loading is lazy: the first play request starts the load and returns 0,
 * and the load-complete callback then plays the sound. Loaded sounds are kept in a recently-used
 * queue, and when a new load pushes it past five entries, the oldest entry's sound is unloaded.
 * Each sound tracks its live stream ids with an expiry time, so pause, stop and volume changes can
 * reach them.
 */
package com.dalbelio.doodleeverything;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AndroidSound implements OnLoadCompleteListener{
	private SoundPool soundPool;
	private ArrayList<SoundInfo> soundArray;
	private Map<String, Integer> soundMap;
	private Map<Integer, Integer> soundLoaded;
	private static final String TAG = "AndroidSound";
	/**
	 * A stream is treated as finished 20000 ms after it starts, and older entries are dropped from
	 * the tracked lists.
	 */
	public final long MAX_SOUND_LENGTH = 20000;
    private GameService mGameService;
    private ArrayList<Integer> soundQueue;
    
	/**
	 * streamList and timeList are parallel lists: index i of each describes the same stream.
	 */
	private class SoundInfo {
		public int pos = -1;
		public int id = -1;
		public float volume = 1f;
		public String filename = null;
		public AndroidSound androidSound = null;
		private List<Integer> streamList = new LinkedList<Integer> ();
		private List<Long> timeList = new LinkedList<Long> ();
		
		public SoundInfo(AndroidSound androidSound) {
			this.androidSound = androidSound;
		}
		
		public synchronized void clearOldStreams () {
			List<Integer> forRemove = new ArrayList<Integer> ();
			// collect expired entries from the end so index removal stays valid
			for (int i = timeList.size() - 1; i >= 0; --i) {
				if (timeList.get(i) < System.currentTimeMillis()) {
					forRemove.add(i);
				}
			}
			
			for (Integer remIt : forRemove) {
				// intValue() selects remove(int index) instead of remove(Object), which would
				// search for a matching element.
				timeList.remove(remIt.intValue());
				streamList.remove(remIt.intValue());
			}
		}
		
		public synchronized boolean isPlaying () {
			return !streamList.isEmpty();
		}
		
		public synchronized void onPause () {
			streamList.clear();
			timeList.clear();
		}
		
		/**
		 * Returns and removes the oldest stream id that has not expired, or null when none remain.
		 */
		public synchronized Integer popStream () {
			clearOldStreams();
			Integer streamId = null;
			if (!timeList.isEmpty()) {
				timeList.remove(0);
				streamId = streamList.remove(0);
			}
			return streamId;
		}
		
		public synchronized void pushStream (int streamId) {
			clearOldStreams();
			streamList.add(streamId);
			timeList.add(System.currentTimeMillis() + MAX_SOUND_LENGTH);
		}
		
		public synchronized void setVolume(float newVolume) {
			for (Integer it : streamList) {
				soundPool.setVolume(it, newVolume, newVolume);
			}
		}
		
		@Override
		public String toString() {
			return "Pos: " + Integer.toString(pos) + ", id = " + Integer.toString(id) + ", filename = " + filename;
		}
	};
	
	public AndroidSound (GameService gameService) {
		super();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundArray = new ArrayList<SoundInfo> ();
		soundMap = new HashMap<String, Integer> ();
		soundLoaded = new HashMap<Integer, Integer> ();
		soundQueue = new ArrayList<Integer> ();
		mGameService = gameService;
		
		soundPool.setOnLoadCompleteListener(this);
	}
	
	/**
	 * Starts an asynchronous load and maps the returned SoundPool id back to the list position so
	 * onLoadComplete can find the sound. Any failure marks the item -2, and play never reloads it
	 * because play only loads items marked -1.
	 */
	private int load(int pos){
		SoundInfo item = soundArray.get(pos);
		try {
			AssetFileDescriptor assetFileDescriptor = mGameService.getAssetFileDescriptor(item.filename);
			int id = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();
			soundLoaded.put(id, pos);
			item.id = id;
			return item.id;
		} catch (Exception ex) {
			item.id = -2;
			return item.id;
		}
	}
	
	/**
	 * Registers a filename once and returns its position. A repeat call returns the same position
	 * without adding anything. Positions are the ids used by every other public method.
	 */
	public synchronized int addSound (String filename) {
		Integer res = soundMap.get(filename);
		if (res == null) {
			SoundInfo item = new SoundInfo(this);
			item.id = -1;
			item.filename = filename;
			soundArray.add(item);
			int pos = soundArray.size() - 1;
			item.pos = pos;
			soundMap.put(filename, pos);
			return pos;
		}
		return res;
	}

	public boolean isPlaying(int id) {
		if (soundArray.size() <= id) {
			return false;
		}
		SoundInfo item = soundArray.get(id);
		if (item != null) {
			return item.isPlaying();
		}
		return false;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int id, int status) {
		// Status 0 means success. The finished sound is played once without looping, because the
		// loop flag of the request that started the load is not kept.
		if (status == 0) {
			if (soundLoaded.containsKey(id) 
					&& soundArray.size() > soundLoaded.get(id)) {
			    Integer soundId = soundLoaded.get(id);
			    if (soundId != null) {
				play(soundId, false); 
			    }
			}
		}
	}

	public void onPause() {
		soundPool.autoPause();
		for (SoundInfo item : soundArray) {
		    if (item != null) {
			Integer streamId = item.popStream();
			while (streamId != null) {
			    soundPool.stop(streamId);
			    streamId = item.popStream();
			}
		    }
		    item.onPause();
		}
	}

	public void onResume() {
		soundPool.autoResume();
	}

	public void pause (int id) {
	}

	public int play (int id, boolean loop) {
		if (soundArray.size() <= id) {
			return 0;
		}
		SoundInfo item = soundArray.get(id);
        
		if (item == null) {
			return 0;
		}
		// -1 means the sound is not loaded, either because it is new or because the queue evicted
		// it. The id is queued, eviction may happen, the load starts, and 0 is returned without
		// playing.
		if (item.id == -1) {
		    soundQueue.add(id);
		    // Example: with five ids queued, a sixth new sound makes the size 6, so the first
		    // queued sound is unloaded and reset to -1, and its next play reloads it.
		    if (soundQueue.size() > 5) {
			Integer oldestId = soundQueue.remove(0);
			if (oldestId != null && soundArray.size() > oldestId) {
			    SoundInfo oldestItem = soundArray.get(oldestId);
			    soundPool.unload(oldestItem.id);
			    if (soundLoaded.containsKey(oldestItem.id)) {
				soundLoaded.remove(oldestItem.id);
			    }
			    oldestItem.id = -1;
			}
		    }
		    load(id);
		    return 0;
		}
		
		int index = soundQueue.indexOf(id);
		// Moves the sound to the back of the LRU queue.
		if (index >= 0) {
		    soundQueue.remove(index);
		}
		soundQueue.add(id);
		
		// For SoundPool, loop -1 repeats forever and 0 plays once. Priority 0 is used and the rate
		// of 1 is normal speed.
		int loopInt = loop ? -1 : 0;
		int streamId = soundPool.play(item.id, item.volume, item.volume, 0, loopInt, 1);
		// A stream id of 0 means the play failed, so nothing is tracked.
		if (streamId > 0) {
			item.pushStream(streamId);
		}
		return streamId;
	}

	public void setVolume(int id, float volume) {
		if (soundArray.size() <= id) {
			return;
		}
		SoundInfo item = soundArray.get(id);
		if (item != null) {
			item.volume = volume;
			// The stored volume applies to later plays. Live streams are updated only once the
			// sound has a SoundPool id.
			if (item.id >= 0) {
				item.setVolume(volume);
			}
		}
	}

	public void stop(int id, int streamId) {
		if (soundArray.size() <= id) {
			return;
		}
		SoundInfo item = soundArray.get(id);
		if (item != null) {
			// The oldest tracked stream is dropped from the list, but the streamId passed in is
			// the one stopped, even when its entry has expired: a looping stream plays on.
			item.popStream();
			soundPool.stop(streamId);
		}
	}
}
