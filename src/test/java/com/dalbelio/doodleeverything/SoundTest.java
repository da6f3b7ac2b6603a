package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sound effects and music as the engine plays them through GameService, with the game's own
 * assets standing for sound files (the host's SoundPool and MediaPlayer don't decode them).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void soundEffects() {
		GameHost.start();
		AndroidSound sound = GameService.getInstance().getAndroidSound();
		int[] ids = new int[6];
		for (int i = 0; i < 6; i++) {
			ids[i] = sound.addSound("resolution/" + (i < 3 ? "1080x1920/" : "1920x1080/")
					+ new String[] { "splash_DD", "splash_DG", "progress_bar" }[i % 3] + ".png");
			assertEquals(i, ids[i]);
			assertEquals(0, sound.play(ids[i], false)); // the first play only loads
		}
		assertEquals(ids[2], sound.addSound("resolution/1080x1920/progress_bar.png"));
		assertFalse(sound.isPlaying(ids[1]));

		int stream = sound.play(ids[1], false);
		assertTrue(stream > 0);
		assertTrue(sound.isPlaying(ids[1]));

		sound.setVolume(ids[1], 0.25f);
		sound.play(ids[1], true);
		SoundPool pool = ReflectionHelpers.getField(sound, "soundPool");
		List<Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		Playback last = played.get(played.size() - 1);
		assertEquals(0.25f, last.leftVolume, 0);
		assertEquals(-1, last.loop);

		sound.stop(ids[1], stream);
		assertTrue(sound.isPlaying(ids[1]));
		sound.stop(ids[1], stream + 1);
		assertFalse(sound.isPlaying(ids[1]));
		// five stay loaded: the sixth load unloaded the first
		assertEquals(0, sound.play(ids[0], false));

		// an index that was never added
		sound.setVolume(99, 0.5f);
		sound.stop(99, stream);
		assertFalse(sound.isPlaying(99));
		assertEquals(0, sound.play(99, false));
	}

	@Test
	public void music() {
		GameHost.start();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// a call in a state where a device's player can't take it puts the player in error
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		Player music = GameService.getInstance().createPlayer("resolution/1080x1920/splash_DD.png", 7);
		music.setVolume(0.5f);
		music.start();
		assertTrue(music.isPlaying());
		assertEquals(0.5f, players.get(0).getLeftVolume(), 0);
		music.seekTo(2000);
		GameHost.idle();
		assertEquals(2000, music.getCurrentPosition());
		music.pause();
		assertFalse(music.isPlaying());

		// stop releases the player; the next start makes one at the same place and volume
		music.stop();
		assertEquals(-1, music.getCurrentPosition());
		music.start();
		assertEquals(2, players.size());
		GameHost.idle();
		assertEquals(2000, music.getCurrentPosition());
		assertEquals(0.5f, players.get(1).getLeftVolume(), 0);
		GameHost.clearEngine();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		GameHost.waitFor("playerCompleted(7)");

		music.close();
		assertEquals(-1, music.getCurrentPosition());
		Player missing = GameService.getInstance().createPlayer("music/none.ogg", 8);
		missing.start();
		assertFalse(missing.isPlaying());
		assertEquals(-1, missing.getCurrentPosition());
	}
}
