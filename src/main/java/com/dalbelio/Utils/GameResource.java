/*
 * Reads two kinds of values through one Context. Resource values are found by type and name in the
 * app's own package, and each typed getter falls back to the caller's default when the lookup
 * gives 0. Typed settings live in one private SharedPreferences file, and every setSetting writes
 * with commit, so the value is stored before the call returns.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's resources looked up by name, and the game's stored settings.
 */
public class GameResource {
	private final Context mContext;
	private final SharedPreferences mSettings;

	public GameResource(Context context) {
		mContext = context;
		// The preferences file is named after the package and opened once, so every getSetting and
		// setSetting here uses that same file.
		mSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 0 when the app has no resource of that type and name.
	 */
	public int getResourceId(String type, String name) {
		// Each typed getter below checks for this 0 before reading the resource.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	public int getAnimId(String name) {
		return getResourceId("anim", name);
	}

	public String getString(String name, String def) {
		int id = getResourceId("string", name);
		// Example: getString("title", "x") returns "x" when the app has no string resource named
		// title.
		return (id != 0) ? mContext.getString(id) : def;
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean def) {
		int id = getResourceId("bool", name);
		return (id != 0) ? mContext.getResources().getBoolean(id) : def;
	}

	public int getInteger(String name, int def) {
		int id = getResourceId("integer", name);
		return (id != 0) ? mContext.getResources().getInteger(id) : def;
	}

	public String getSetting(String name, String def) {
		return mSettings.getString(name, def);
	}

	public int getSetting(String name, int def) {
		// Reading a key stored with another type, such as getSetting(name, 0) on a string setting,
		// makes SharedPreferences throw ClassCastException.
		return mSettings.getInt(name, def);
	}

	public boolean getSetting(String name, boolean def) {
		return mSettings.getBoolean(name, def);
	}

	/**
	 * A null value removes the setting.
	 */
	public void setSetting(String name, String value) {
		if (value == null) {
			mSettings.edit().remove(name).commit();
		} else {
			mSettings.edit().putString(name, value).commit();
		}
	}

	public void setSetting(String name, int value) {
		mSettings.edit().putInt(name, value).commit();
	}

	public void setSetting(String name, boolean value) {
		mSettings.edit().putBoolean(name, value).commit();
	}
}
