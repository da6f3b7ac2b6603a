package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx.core: hands the permission request on to the platform, which answers in
 * the activity's onRequestPermissionsResult.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API level check, unlike androidx, which answers itself below level 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
