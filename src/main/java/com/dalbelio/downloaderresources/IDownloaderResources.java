package com.dalbelio.downloaderresources;

import android.app.Activity;

import java.io.InputStream;

/**
 * Downloads and serves the game's extra resources in place of the assets.
 */
public interface IDownloaderResources {
	interface IDRCallback {
		/**
		 * These states reach changeStateDownloader together with a percent.
		 */
		enum StateDownloader {
			Process,
			FailLoad,
			SuccesVerification,
			FailVerification
		}

		void changeStateDownloader(StateDownloader state, float percent);
	}

	void Init(Activity activity, IDRCallback callback, String key);

	boolean isProcess();

	boolean isSupport();

	InputStream getStream(String fileName);

	String[] getListDir(String path);

	void onStart();

	void onStop();

	void onDestroy();
}
