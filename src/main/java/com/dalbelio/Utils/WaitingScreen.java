/*
 * Builds a full-screen translucent panel with an animated clock and sand glass, adds it hidden to
 * the given root view, and shows or hides it on request. The constructor lays the panel out once
 * from the screen size. showWaiting then routes to waitingShow or waitingHide, which change
 * visiblewaitingPanel and the view's visibility together, so repeated calls do nothing.
 * blockWaiting hides the panel and makes showWaiting ignore later requests until the block is
 * lifted, and destroy detaches the panel and drops it.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.doodleeverything.Game;

public class WaitingScreen
{
	private static final String TAG = "WaitingScreen";
	private final static String BACK_COLOR_WAITING_SCREEN = "#77221133";
	private final static String NAME_DRAWABLE_ROUND_SIMPLE_CLOCK = "round_the_clock";
	private final static String NAME_DRAWABLE_SAND_SIMPLE_CLOCK = "sandglass";
	private final static String NAME_DRAWABLE_BIG_ARROW_SIMPLE = "big_arrow";
	private final static String NAME_DRAWABLE_SMALL_ARROW_SIMPLE = "small_arrow";
	private final static String NAME_DRAWABLE_ROUND_EXTERNAL_CLOCK = "round_the_clock_pixel";
	private final static String NAME_DRAWABLE_SAND_EXTERNAL_CLOCK = "sandglass_pixel";
	private final static String NAME_DRAWABLE_BIG_ARROW_EXTERNAL = "big_arrow_pixel";
	private final static String NAME_DRAWABLE_SMALL_ARROW_EXTERNAL = "small_arrow_pixel";
	private final static String NAME_ANIM_SAND_GLASS = "sand_glass_anim";
	private final static String NAME_ANIM_BIG_ARROW = "big_arrow_anim";
	private final static String NAME_ANIM_SMALL_ARROW = "small_arrow_anim";
	private final static String NAME_ANIM_BIG_ARROW_EXTERNAL = "big_arrow_anim_pixel";
	private final static String NAME_ANIM_SMALL_ARROW_EXTERNAL = "small_arrow_anim_pixel";

	/**
	 * Created once in the constructor; destroy sets it back to null.
	 */
	private ViewGroup waitingPanel = null;
	/**
	 * Mirrors whether the panel is VISIBLE. waitingShow and waitingHide lock on it and only change
	 * it together with the view's visibility.
	 */
	Boolean visiblewaitingPanel = false;
	boolean blockVisibleWaitingPanel = false;

	private static final void Log(String e) {
		Log.e(TAG, e);
	}

	/**
	 * The panel starts GONE with the flag false, so the final waitingHide finds nothing to do and
	 * the panel stays hidden until showWaiting(true).
	 */
	public WaitingScreen(Context mContext, ViewGroup rootView, Utils.ScreenInfo mScreenInfo){
		waitingPanel = createWaiting(mContext, mScreenInfo);
		waitingPanel.setVisibility(View.GONE);
		visiblewaitingPanel = false;
		rootView.addView(waitingPanel);
		waitingHide();
	}
	private ImageView createImageView(Context mContext, Bitmap im, int x, int y, int w, int h){
		ImageView acImage = new ImageView(mContext);
		acImage.setImageBitmap(im);
		// x and y are absolute pixel offsets inside the AbsoluteLayout panel, and w and h are the
		// view's size.
		acImage.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		return acImage;
	}
	/**
	 * Returns the panel even when a resource lookup fails; in that case the panel has no child
	 * views.
	 */
	private AbsoluteLayout createWaiting(Context mContext, Utils.ScreenInfo mScreenInfo){
		int round_the_clock_id;
		int sand_glass_id;
		int small_arrow_id;
		int big_arrow_id;
		int sand_glass_anim_id;
		int small_arrow_anim_id;
		int big_arrow_anim_id;

		AbsoluteLayout retView = new AbsoluteLayout(mContext);

		RelativeLayout.LayoutParams mainPanelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		retView.setLayoutParams(mainPanelLayoutParams);
		// Color.parseColor reads this as #AARRGGBB, so the alpha byte 0x77 lets the game show
		// through the tint.
		retView.setBackgroundColor(Color.parseColor(BACK_COLOR_WAITING_SCREEN));
		// When the resource string GameShortVariant equals "x", the *_pixel drawables and arrow
		// animations are used. The sand-glass animation is the same in both cases.
		boolean isDoodleGold = (Game.getGameResource().getString("GameShortVariant", "").compareTo("x") == 0);
		try{
			round_the_clock_id = Game.getGameResource().getDrawableId((isDoodleGold) ? NAME_DRAWABLE_ROUND_EXTERNAL_CLOCK : NAME_DRAWABLE_ROUND_SIMPLE_CLOCK);
			sand_glass_id = Game.getGameResource().getDrawableId((isDoodleGold) ? NAME_DRAWABLE_SAND_EXTERNAL_CLOCK : NAME_DRAWABLE_SAND_SIMPLE_CLOCK);
			small_arrow_id = Game.getGameResource().getDrawableId((isDoodleGold) ? NAME_DRAWABLE_SMALL_ARROW_EXTERNAL : NAME_DRAWABLE_SMALL_ARROW_SIMPLE);
			big_arrow_id = Game.getGameResource().getDrawableId((isDoodleGold) ? NAME_DRAWABLE_BIG_ARROW_EXTERNAL : NAME_DRAWABLE_BIG_ARROW_SIMPLE);

			sand_glass_anim_id = Game.getGameResource().getAnimId(NAME_ANIM_SAND_GLASS);
			small_arrow_anim_id = Game.getGameResource().getAnimId((isDoodleGold) ? NAME_ANIM_SMALL_ARROW_EXTERNAL : NAME_ANIM_SMALL_ARROW);
			big_arrow_anim_id = Game.getGameResource().getAnimId((isDoodleGold) ? NAME_ANIM_BIG_ARROW_EXTERNAL : NAME_ANIM_BIG_ARROW);
		}catch(Exception e){
			e.printStackTrace();
			// Once a resource lookup fails, the panel is left with its background alone.
			Log("resources from HelperLayouts");
			return retView;
		}

		Bitmap big_clock = BitmapFactory.decodeResource(mContext.getResources(), round_the_clock_id);
		Bitmap small_arrow = BitmapFactory.decodeResource(mContext.getResources(), small_arrow_id);
		Bitmap big_arrow = BitmapFactory.decodeResource(mContext.getResources(), big_arrow_id);
		Bitmap sand_glass = BitmapFactory.decodeResource(mContext.getResources(), sand_glass_id);

		// One scale factor is taken from both screen sides. A 1080x1920 screen gives
		// (1080+1920)/4000 = 0.75, so each bitmap is drawn at three quarters of its pixel size.
		float ss = ((mScreenInfo.mScreenWidth + mScreenInfo.mScreenHeight) / 4000.f);
		float half_w = mScreenInfo.mScreenWidth / 2.f;
		float half_h = (mScreenInfo.mScreenHeight) / 2.f;
		float half_big_clock_w = big_clock.getWidth() / 2.f;
		float half_big_clock_h = big_clock.getHeight() / 2.f;
		float half_sand_glass_w = sand_glass.getWidth() / 2.f;
		float half_sand_glass_h = sand_glass.getHeight() / 2.f;

		//scale
		half_big_clock_w *= ss;
		half_big_clock_h *= ss;
		float m_width_sand_glass = half_sand_glass_w * ss;
		float m_height_sand_glass = half_sand_glass_h * ss;

		// The clock is pushed right and up, and the sand glass left and down, by these shifts, so
		// the two overlap diagonally around the screen centre. Example at 0.75 scale with a
		// 200x200 clock and a 100x160 sand glass: the half clock is 75x75 and the half glass
		// 37.5x60. Then shift_sand_x = (112.5*76/49)/4 ≈ 43.6, which gives clock x =
		// (int)(540-75+43.6) = 508.
		float shift_sand_x = ((half_big_clock_w + m_width_sand_glass) * 76.f / 49.f) / 2.f / 2.f;
		int dx = (int)(half_w - half_big_clock_w + shift_sand_x);
		// With the same numbers, shift_sand_y = (135*0.8)/4 = 27, so clock y = (int)(960-75-27) =
		// 858.
		float shift_sand_y = ((half_big_clock_h + m_height_sand_glass) * 4 / 5.f) / 2.f / 2.f;
		int dy = (int)(half_h - half_big_clock_h - shift_sand_y);
		ImageView round_the_clock = createImageView(mContext, big_clock, dx, dy, (int)(half_big_clock_w * 2f), (int)(half_big_clock_h * 2f));
		// Both arrows share the clock's position and size, so they turn over its face. Only the
		// arrows and the sand glass get animations; the clock face stays still.
		ImageView smal_arrow = createImageView(mContext, small_arrow, dx, dy, (int)(half_big_clock_w * 2f), (int)(half_big_clock_h * 2f));
		ImageView big_arrow_view = createImageView(mContext, big_arrow, dx, dy, (int)(half_big_clock_w * 2f), (int)(half_big_clock_h * 2f));
		smal_arrow.setAnimation(AnimationUtils.loadAnimation(mContext, small_arrow_anim_id));
		big_arrow_view.setAnimation(AnimationUtils.loadAnimation(mContext, big_arrow_anim_id));

		retView.addView(round_the_clock);
		retView.addView(smal_arrow);
		retView.addView(big_arrow_view);

		// Continuing the example, the sand glass lands at x = (int)(540-37.5-43.6) = 458 and y =
		// (int)(960-60+27) = 927.
		dx = (int)(half_w - m_width_sand_glass - shift_sand_x);
		dy = (int)(half_h - m_height_sand_glass + shift_sand_y);

		// This view takes the scaled clock box as its width and height, not the sand glass's own
		// scaled size.
		ImageView sand_watch = createImageView(mContext, sand_glass, dx, dy, (int)(half_big_clock_w * 2f), (int)(half_big_clock_h * 2f));

		sand_watch.setAnimation(AnimationUtils.loadAnimation(mContext, sand_glass_anim_id));
		retView.addView(sand_watch);

		return retView;
	}
	/**
	 * Removes the panel from whatever parent holds it, clears its children and drops the
	 * reference. Any exception is printed and swallowed, and the null check makes a second call do
	 * nothing.
	 */
	public void destroy(){
		try{
			if(waitingPanel != null){
				ViewManager viewManager = (ViewManager)waitingPanel.getParent();
				if(viewManager != null)viewManager.removeView(waitingPanel);
				waitingPanel.removeAllViews();
				waitingPanel = null;
			}
		} catch(Exception e){
			e.printStackTrace();
		}    	
	}
	/**
	 * Passing true hides the panel at once. Passing false only lifts the block and does not show
	 * the panel again.
	 */
	public void blockWaiting(boolean b){
		blockVisibleWaitingPanel = b;
		if(blockVisibleWaitingPanel){
			waitingHide();
		}
	}
	/**
	 * Returns true in both branches: either the panel was just shown or it was already visible.
	 */
	private boolean waitingShow() {
		boolean ret = false;
		synchronized (visiblewaitingPanel) {
			if (visiblewaitingPanel == false) {
				waitingPanel.setVisibility(View.VISIBLE);
				ret = visiblewaitingPanel = true;

			} else {
				ret = visiblewaitingPanel;
			}
		}
		return ret;
	}

	/**
	 * Returns false in both branches, mirroring waitingShow.
	 */
	private boolean waitingHide() {
		boolean ret = false;
		synchronized (visiblewaitingPanel) {
			if (visiblewaitingPanel == true) {
				waitingPanel.setVisibility(View.GONE);
				ret = visiblewaitingPanel = false;

			} else {
				ret = visiblewaitingPanel;
			}
		}
		return ret;
	}
	/**
	 * Returns the requested state in every case. While blocked, nothing changes and enable is
	 * echoed back; otherwise waitingShow always yields true and waitingHide always yields false.
	 */
	public boolean showWaiting(boolean enable)
	{
		if(blockVisibleWaitingPanel){
			return enable;
		}
		return enable ? waitingShow() : waitingHide();
	}
}
