package com.dalbelio.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;

import com.dalbelio.doodleeverything.GameService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Shared helpers: logging, string checks, device and network facts, HTTP and save-file moving.
 */
public class Utils {
	private static final String TAG = "Utils";

	public static class ScreenInfo {
		public int mScreenWidth;
		public int mScreenHeight;
	}

	public static void Log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void Log(String msg) {
		Log(TAG, msg);
	}

	/**
	 * Not null, not empty and not the text "null".
	 */
	public static boolean valid(String data) {
		// The text "null" counts as no value, the same as a null reference.
		return data != null && !data.isEmpty() && data.compareTo("null") != 0;
	}

	public static boolean validURL(String url) {
		return valid(url) && Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean isTablet(Context context) {
		// Only the size bits of screenLayout are kept, so the large and extra-large sizes count as
		// tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Whole display in pixels, system bars included.
	 */
	public static ScreenInfo getRealDeviceSizeInPixels(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		// getRealSize includes the system bars, which getSize leaves out.
		windowManager.getDefaultDisplay().getRealSize(size);
		ScreenInfo si = new ScreenInfo();
		si.mScreenWidth = size.x;
		si.mScreenHeight = size.y;
		return si;
	}

	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Upper-case country code of the mobile network, else of the SIM, else of the locale.
	 */
	public static String getCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm.getNetworkCountryIso();
		if (!valid(country)) {
			country = tm.getSimCountryIso();
		}
		if (!valid(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.US keeps the upper-casing the same whatever the device's language is; the Turkish
		// dotless i is one case this avoids.
		return country.toUpperCase(Locale.US);
	}

	/**
	 * BSSID of the connected Wi-Fi, or null when Wi-Fi is not the connected network.
	 */
	public static String getCurrentBSSID(Context context) {
		if (!GameService.isConnectedWifi(context)) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getBSSID();
	}

	/**
	 * Fetches the URL dataOut and returns the answer's body; a failed request throws.
	 */
	public static String httpSubmitRequest(String dataOut) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(dataOut).openConnection();
		try {
			// getInputStream throws for an error status such as 404 or 500, so such answers never
			// come back as text.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the answer declares.
			return body.toString("UTF-8");
		} finally {
			// disconnect runs on success and on failure alike.
			connection.disconnect();
		}
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
		return new AlertDialog.Builder(activity);
	}

	@SafeVarargs
	public static <Params> void executeAsyncTask(AsyncTask<Params, ?, ?> task, Params... params) {
		// The thread-pool executor runs tasks in parallel. Plain execute would run them one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * Moves the files lying at the top of the app's files folder into GameService.docPath() when
	 * that is another folder; a file whose name is already there stays where it is.
	 */
	public static void ConvertOldSaveDD(Activity activity) {
		File oldDir = activity.getFilesDir();
		File docDir = new File(GameService.getInstance().docPath());
		if (docDir.equals(oldDir)) {
			return;
		}
		// Only plain files one level down are moved; folders stay where they are.
		for (File file : oldDir.listFiles()) {
			File target = new File(docDir, file.getName());
			if (file.isFile() && !target.exists()) {
				// A file that cannot be renamed stays in the old folder.
				file.renameTo(target);
			}
		}
	}
}
