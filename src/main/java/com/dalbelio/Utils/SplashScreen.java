package com.dalbelio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Full-screen overlay with the splash picture of a game type and a progress bar, added to the root
 * view at construction and shown at once. Pictures come from the assets folder that the ratio list
 * ranks first, named "splash_<type>.png"; the bar uses "progress_bar.png" and "progress_divider.png"
 * from the same folder.
 */
public class SplashScreen
{
	private static final String TAG = "SplashScreen";
	private final static String NAME_SPLASH_PREFIX = "splash_";
	private final static String NAME_SPLASH_SUFFIX = ".png";
	private final static String NAME_PROGRESS_BAR = "progress_bar.png";
	private final static String NAME_PROGRESS_DIVIDER = "progress_divider.png";

	private final Context context;
	private final String folder;
	private String typeSplash;
	private FrameLayout splashPanel;
	private ImageView splashImage;
	private ClippingImageView progress = null;
	private boolean isShowing = false;
	private boolean isSupport = false;

	private static final void Log(String e) {
		Log.e(TAG, e);
	}

	/**
	 * A null or empty ratio list leaves no folder, so no picture is found and the splash stays
	 * hidden. Without both bar images the panel has no progress bar.
	 */
	public SplashScreen(Context context, ViewGroup rootView, Utils.ScreenInfo mScreenInfo, ArrayList<Pair<Float, String>> ratio, String type){
		this.context = context;
		// Only the first pair's folder is used, and its float is never read here. File names are
		// appended to the folder with no separator, so a subfolder must end with a slash.
		folder = (null != ratio && !ratio.isEmpty()) ? ratio.get(0).second : null;

		splashPanel = new FrameLayout(context);
		splashPanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		splashPanel.setBackgroundColor(Color.BLACK);
		// Stays hidden until splashShow, which refuses while the current type has no picture.
		splashPanel.setVisibility(View.GONE);

		splashImage = new ImageView(context);
		splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splashPanel.addView(splashImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		Bitmap bar = loadBitmap(NAME_PROGRESS_BAR);
		Bitmap divider = loadBitmap(NAME_PROGRESS_DIVIDER);
		if(null != bar && null != divider){
			// Half the screen width, the bar's own aspect, a tenth of the screen above the bottom.
			int w = mScreenInfo.mScreenWidth / 2;
			// With a 1080-pixel-wide screen, w is 540; a 400x40 bar then gets 540 * 40 / 400 = 54
			// pixels of height. Integer division drops any fraction.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w * bar.getHeight() / bar.getWidth(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			params.bottomMargin = mScreenInfo.mScreenHeight / 10;
			progress = new ClippingImageView(context);
			progress.setImage(bar, divider);
			splashPanel.addView(progress, params);
			// The bar keeps running until setProgress switches it to controlled mode.
			progress.playInfinity();
		}

		// Added as the last child, so it is drawn over the root's other views.
		rootView.addView(splashPanel);
		// This must follow the panel's creation: a type without a picture hides the panel, and the
		// splashShow call that follows then returns false.
		setTypeSplash(type);
		splashShow();
	}

	/**
	 * Returns null when there is no folder or the file cannot be read.
	 */
	private Bitmap loadBitmap(String name){
		if(null == folder)
			return null;
		try{
			InputStream is = context.getAssets().open(folder + name);
			// decodeStream gives null for data it cannot decode, and callers treat that like a
			// missing file.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch(IOException e){
			Log("no asset " + folder + name);
			return null;
		}
	}

	public String getTypeSplash(){
		return typeSplash;
	}

	/**
	 * Loads the picture of the type. Without one the splash is hidden and cannot be shown until a
	 * type with a picture is set. Returns whether the type has a picture.
	 */
	public boolean setTypeSplash(String type){
		typeSplash = type;
		// For the type "menu" this reads "splash_menu.png" inside the folder.
		Bitmap picture = loadBitmap(NAME_SPLASH_PREFIX + type + NAME_SPLASH_SUFFIX);
		isSupport = null != picture;
		if(isSupport)
			splashImage.setImageBitmap(picture);
		else
			splashHide();
		return isSupport;
	}

	/**
	 * Returns whether the splash is showing after this call: false when there is no picture.
	 */
	public boolean splashShow(){
		if(!isSupport)
			return false;
		splashPanel.setVisibility(View.VISIBLE);
		// The assignment yields true, so the method returns it.
		return isShowing = true;
	}

	/**
	 * Returns whether the splash is showing after this call, which is always false.
	 */
	public boolean splashHide(){
		splashPanel.setVisibility(View.GONE);
		return isShowing = false;
	}

	public boolean splashIsShowing(){
		return isShowing;
	}

	public boolean splashIsSupport(){
		return isSupport;
	}

	/**
	 * Ends the endless run of the bar and shows the percent (0..1) and status; a null status keeps
	 * the previous one.
	 */
	public void setProgress(float percent, String status){
		if(null == progress)
			return;
		// The state is switched first so that the bar stops its endless run and shows the percent
		// that is set next.
		progress.changeStateProgress(ClippingImageView.ProgressState.CONTROLL);
		progress.setPercent(percent, status);
	}

	/**
	 * Stops the bar and detaches the panel from its parent.
	 */
	public void destroy(){
		if(null != progress){
			progress.Destroy();
			// Set to null so that a second destroy does nothing.
			progress = null;
		}
		if(null != splashPanel){
			ViewManager viewManager = (ViewManager)splashPanel.getParent();
			if(null != viewManager)
				viewManager.removeView(splashPanel);
			splashPanel.removeAllViews();
			// After this the panel is gone, so splashShow and splashHide must not be called again.
			splashPanel = null;
		}
	}
}
