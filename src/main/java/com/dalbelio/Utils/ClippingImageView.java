/*
 * Draws a progress bar: the left part of one bitmap, cropped and stretched to the current
 * fraction, then a second bitmap that spins and fades at the fill edge, then a percentage label
 * drawn from an off-screen text layout. Callers must pass both bitmaps to setImage before the view
 * draws, since draw reads them without checks. The fraction comes either from setPercent or from
 * playInfinity's background task, which loops it from 0 to 1 and publishes each step to setPercent
 * on the UI thread. That task and the UI thread share isEnd and progressTask under the view's
 * lock, and stop() ends the loop through them.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ClippingImageView extends View {
	public static enum ProgressState {
		NONE,
		INFINITY,
		CONTROLL
	}
	
	/**
	 * Fill fraction, expected in 0..1; draw scales widths, alpha and rotation by it.
	 */
	private float percent;
	private Bitmap loadBar;
	private Bitmap devider;
	/**
	 * Second label line; kept across setPercent calls that pass null.
	 */
	private String status;
	ProgressState progressState = ProgressState.NONE;
	
	private AsyncTask<Object, Float, Object> progressTask = null;
	Boolean isEnd = false;
	
	TextView textView;
	LinearLayout layout;
	
	
	public ClippingImageView(Context context) {
		super(context);
		init();
	}
	
	public ClippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClippingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The layout is never attached to a window, so it is measured and laid out by hand once here;
	 * draw then renders it straight onto this view's canvas.
	 */
	private void init() {
		//set for texting
		textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		textView.setTextColor(Color.BLACK);
		textView.setVisibility(TextView.VISIBLE);
		textView.setTextSize(14);
		textView.setText("");
		
		layout = new LinearLayout(getContext());
		layout.addView(textView);
		
		layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		layout.layout(0, 0, 4000, 4000);
		status = null;
	}
	
	/**
	 * A task that has not been stopped still runs, whichever state the bar has left it in.
	 */
	public void Destroy() {
		if(progressTask != null)
			stop();
		if(layout != null) {
			layout.removeAllViews();
			layout = null;
			textView = null;
		}
	}
	
	/**
	 * Returns early on the current state. NONE changes nothing else, INFINITY hides the label, and
	 * CONTROLL shows it and ends any running loop so set values are not overwritten.
	 */
	public void changeStateProgress(ProgressState state) {
		if(state == progressState)
			return;
		synchronized (this) {
			progressState = state;
		}
		switch (progressState) {
		case INFINITY:
			textView.setVisibility(GONE);
			break;
		
		case CONTROLL:
			textView.setVisibility(VISIBLE);
			stop();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		int dev_x = (int)(getWidth() * percent);
		int y = getHeight();
		// Crops the source by the same fraction as the target, so the bar is revealed rather than
		// squeezed: at 0.5 the left half of loadBar fills the left half of the view.
		Rect from = new Rect(0, 0, (int)(loadBar.getWidth() * percent), loadBar.getHeight());
		Rect to = new Rect(0, 0, dev_x, y);
		canvas.drawBitmap(loadBar, from, to, null);
		
		int devider_y = (int)(y * 0.5f) - (int)(devider.getHeight() * 0.5f);
		// Shifts left by half the divider so it is centred on the fill edge.
		dev_x -= (int)(devider.getWidth() * 0.5f);

		Paint paint = new Paint();
		// Fades in over the first fifth and out over the last: 0.1 gives 0.1/0.2*255 = 127, 0.5 is
		// capped at 0.2 for 255, and 0.9 uses 1-0.9 for 127 again.
		paint.setAlpha((int)((Math.min(percent >= 0.8f ? 1.f - percent : percent, 0.2f) / 0.2f) * 255f));
		Matrix matrix = new Matrix();
		// Two full turns over the whole range, about the divider's centre, before moving it into
		// place.
		matrix.preRotate(360f * 2f * percent, devider.getWidth() * 0.5f, devider.getHeight() * 0.5f);
		matrix.postTranslate(dev_x, devider_y);
		canvas.drawBitmap(devider, matrix, paint);
		
		if(layout != null) {
			// The label starts half a divider width past the fill edge, at the divider's top.
			canvas.translate(dev_x + (devider.getWidth()), devider_y);
			String text = String.valueOf((int)(100f * percent)) + "%";
			if(status != null)
				text += "\n" + status;
			textView.setText(text);
			layout.draw(canvas);
		}
	}
	
	public ProgressState getStateProgress() {
		return progressState;
	}
	
	public void playInfinity() {
		changeStateProgress(ProgressState.INFINITY);
		synchronized (this) {
			isEnd = false;	
		}
		AsyncTask.Status stat = progressTask != null ? progressTask.getStatus() : AsyncTask.Status.FINISHED;		
		if(AsyncTask.Status.FINISHED == stat) {
			progressTask = new AsyncTask<Object, Float, Object>() {
				float _percent;

				@Override
				protected Object doInBackground(Object... params) {
					while(true) // бесконечный цикл анимации
					{
						long now = SystemClock.uptimeMillis();
						try
						{
							Thread.sleep(30);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						long then = SystemClock.uptimeMillis();
						long dt = then - now;
						float velocity = 0.03f;
						// With the 30 ms sleep, dt is about 30, so each tick adds 30/100*0.03 =
						// 0.009, about 111 ticks per sweep; measuring dt keeps the speed tied to
						// elapsed time when the sleep runs long.
						float dx = dt / 100f * velocity;						
						// Wraps to 0 rather than clamping at 1, so the bar restarts from empty.
						_percent = (_percent + dx) > 1f ? 0.f : _percent + dx; 
						
						publishProgress(_percent);
						
						// The stop flag is checked only after a tick's progress is published, so
						// the loop may run one more step after stop(). A run that is no longer the
						// bar's task ends too, even when a new run has cleared the flag.
						synchronized (ClippingImageView.this) {
							if(isEnd || progressTask != this) {
								publishProgress(0f);		// при остановке анимации выставить ее на 0 процент
								break;
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					_percent = 0f;
				}
				
				@Override
				protected void onProgressUpdate(Float... values) {
					super.onProgressUpdate(values);
					
					// Passes null status so the loop keeps whatever status text was set last.
					setPercent(values[0], null);
				}

			};	
		}
		Utils.executeAsyncTask(progressTask, new Object());
	}
	
	public void setImage(@NonNull Bitmap loadBar, @NonNull Bitmap devider) {
		setWillNotDraw(false);
		this.devider = devider;
		this.loadBar = loadBar;
	}
	
	/**
	 * Also called from the task's progress callback; invalidate schedules the redraw that reads
	 * the new fraction.
	 */
	public void setPercent(float p, String status) {
		percent = p;
		if(status != null)
			this.status = new String(status);
		invalidate();
	}
	
	public void stop() {
		synchronized (this) {
			isEnd = true;
		}
		progressTask = null;
	}
}
