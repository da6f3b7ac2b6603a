package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.Utils.ClippingImageView;
import com.dalbelio.Utils.ClippingImageView.ProgressState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

/**
 * The splash and waiting screens that HelperLayouts lays over the GL view, as the engine drives them
 * through GameService.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/** The child of the root view that holds the splash picture and its progress bar. */
	private static ViewGroup splash(GameActivity activity) {
		// The splash is taken to be the root's child group whose second child is the
		// ClippingImageView bar; its first child is then the picture.
		ViewGroup root = activity.findViewById(R.id.rootView);
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(1) instanceof ClippingImageView)
				return (ViewGroup) child;
		}
		throw new AssertionError("no splash");
	}

	/** Whether the splash shows the asset resolution/{@code picture}. */
	private static boolean shows(GameActivity activity, String picture) throws Exception {
		ImageView image = (ImageView) splash(activity).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		try (InputStream in = activity.getAssets().open("resolution/" + picture)) {
			// sameAs holds only when size, pixel format and every pixel match, so a picture from
			// another resolution folder fails.
			return BitmapFactory.decodeStream(in).sameAs(shown);
		}
	}

	/** Plays the engine's showSplash and waits for the state that the engine is told. */
	private static void showSplash(boolean show, boolean told) {
		GameHost.clearEngine();
		GameService.getInstance().showSplash(show);
		GameHost.waitFor("splashIsActive(" + told + ")");
	}

	@Test
	public void splashShowsProgressHidesAndKeepsItsType() throws Exception {
		GameActivity activity = GameHost.start();
		ViewGroup splash = splash(activity);
		ClippingImageView bar = (ClippingImageView) splash.getChildAt(1);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertTrue(shows(activity, "1080x1920/splash_DD.png"));
		// A fresh splash starts with the endless INFINITY bar rather than a percent.
		assertEquals(ProgressState.INFINITY, bar.getStateProgress());

		// the engine sends the percent again while it loads: once the stopped run has ended, it stays
		AsyncTask<?, ?, ?> run = ReflectionHelpers.getField(bar, "progressTask");
		activity.splashPercent(0.4f, "status");
		assertTrue(GameHost.until(() -> run.getStatus() == AsyncTask.Status.FINISHED));
		activity.splashPercent(0.5f, "status");
		GameHost.idle();
		// A percent turns the bar from INFINITY into a CONTROLL bar that shows the value.
		assertEquals(ProgressState.CONTROLL, bar.getStateProgress());
		bar.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)));
		// 0.5f shows as 50%, with the status on the line below.
		assertEquals("50%\nstatus", ((TextView) ReflectionHelpers.getField(bar, "textView")).getText().toString());

		showSplash(false, false);
		assertEquals(View.GONE, splash.getVisibility());
		// A new type swaps the picture within the same resolution folder, even while the splash is
		// hidden.
		GameService.getInstance().setSplashType("DG");
		GameHost.idle();
		assertTrue(shows(activity, "1080x1920/splash_DG.png"));
		showSplash(true, true);
		assertEquals(View.VISIBLE, splash.getVisibility());

		// a type without a picture hides the splash, which then cannot show
		GameService.getInstance().setSplashType("XX");
		GameHost.idle();
		assertEquals(View.GONE, splash.getVisibility());
		// Asked to show, the splash stays hidden and the engine is told false.
		showSplash(true, false);
		assertEquals(View.GONE, splash.getVisibility());

		GameService.getInstance().setSplashType("DG");
		// The type set before destroying must carry over, so the next activity starts on
		// splash_DG.png.
		GameHost.controller.pause().stop().destroy();
		activity = GameHost.start();
		assertTrue(shows(activity, "1080x1920/splash_DG.png"));
	}

	@Test
	public void stoppedRunsOfTheBarEnd() {
		ClippingImageView bar = (ClippingImageView) splash(GameHost.start()).getChildAt(1);
		// a run stopped and at once played again ends beside the new one
		AsyncTask<?, ?, ?> first = ReflectionHelpers.getField(bar, "progressTask");
		bar.stop();
		bar.playInfinity();
		AsyncTask<?, ?, ?> second = ReflectionHelpers.getField(bar, "progressTask");
		assertTrue(GameHost.until(() -> first.getStatus() == AsyncTask.Status.FINISHED));
		// a run left behind by a change to NONE ends when the bar is destroyed
		bar.changeStateProgress(ProgressState.NONE);
		GameHost.controller.pause().stop().destroy();
		assertTrue(GameHost.until(() -> second.getStatus() == AsyncTask.Status.FINISHED));
	}

	@Test
	public void waitingShowsOnlyWithoutSplash() {
		GameActivity activity = GameHost.start();
		ViewGroup root = activity.findViewById(R.id.rootView);
		// The waiting view is the root's AbsoluteLayout child; with several, the last one found is
		// taken.
		View waiting = null;
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof AbsoluteLayout)
				waiting = root.getChildAt(i);
		assertEquals(View.GONE, waiting.getVisibility());
		showSplash(false, false);
		// Waiting can show here only because the splash was hidden first.
		GameService.getInstance().enableWaiting(true);
		GameHost.idle();
		assertEquals(View.VISIBLE, waiting.getVisibility());

		// Showing the splash hides a waiting view that was already up.
		showSplash(true, true);
		assertEquals(View.GONE, waiting.getVisibility());
		GameService.getInstance().enableWaiting(true); // blocked while the splash shows
		GameHost.idle();
		assertEquals(View.GONE, waiting.getVisibility());
	}

	@Test
	public void splashPicksFolderOfScreenRatio() throws Exception {
		// A landscape screen takes its picture from 1920x1080, a portrait one from 1080x1920.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		GameActivity activity = GameHost.start();
		assertTrue(shows(activity, "1920x1080/splash_DD.png"));
		GameHost.controller.pause().stop().destroy();

		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		activity = GameHost.start();
		assertTrue(shows(activity, "1080x1920/splash_DD.png"));
	}
}
