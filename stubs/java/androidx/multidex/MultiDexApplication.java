package androidx.multidex;

import android.app.Application;

/**
 * Stand-in for androidx.multidex: on the SDK levels here the platform loads every dex file itself,
 * so the application base adds nothing.
 */
public class MultiDexApplication extends Application {
}
