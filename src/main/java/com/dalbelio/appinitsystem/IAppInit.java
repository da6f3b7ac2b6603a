package com.dalbelio.appinitsystem;

/**
 * One initialization system, made and held by IAppInitFactory.
 */
public interface IAppInit {
	void onAppCreate();

	/**
	 * Sub-folder of the documents folder, or null for none.
	 */
	String getDocumentPathPrefix();
}
