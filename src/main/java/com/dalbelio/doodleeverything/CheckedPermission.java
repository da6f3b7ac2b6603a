/*
 * Asks at runtime for the platform permissions the app declares, then runs a start callback. The
 * constructor builds the permission list only on API 23 and later and only during the first two
 * launches, counted through a stored setting. Otherwise Checked returns true at once. Checked
 * requests the first pending permission. When onRequestPermissionsResult gets the result, it
 * either re-asks through a dialog, requests the next pending permission, or waits a second and
 * calls the callback once none remain.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalbelio.Utils.Utils;

import java.util.ArrayList;

public class CheckedPermission {
    callback_after_check mCallback;
    Activity mActivity;
    
    public CheckedPermission(Activity activity, callback_after_check callback) {
        mCallback = callback;
        mActivity = activity;
        
        // Before API 23 permissions are granted at install, so neededPermission stays null and
        // Checked returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        
        // The default of 1 plus the increment makes launches read 1, 2, 3 and so on, so from the
        // third launch on the list is never built.
        count_starting = Game.getGameResource()
                .getSetting(GAME_IS_STARTING, 1);
        Game.getGameResource().setSetting(GAME_IS_STARTING, count_starting + 1);
        if (count_starting > 2) {
            return;
        }
        
        neededPermission = createPairPermission(mActivity);
    }
    
    public interface callback_after_check {
        void callback();
    }
    
    private final String GAME_IS_STARTING = "game_is_starting";
    int count_starting;
    
    
    class PairPermission {
        public String name;
        public int request;
        /**
         * How many more times this permission may be requested. 0 means it is settled, whether
         * granted or given up, and CheckPermissions skips it.
         */
        public int countRequest = 1;
        public String text;
        
        PairPermission(String name, int request) {
            this.name = name;
            this.request = request;
        }
        
        PairPermission(String name, int request, int countRequest) {
            this.name = name;
            this.request = request;
            this.countRequest = countRequest;
        }
        
        PairPermission(String name, int request, int countRequest, String text) {
            this.name = name;
            this.request = request;
            this.countRequest = countRequest;
            this.text = text;
        }
    }
    
    private PairPermission[] neededPermission;
    
    /**
     * Returns true if the permission is already granted. Otherwise it starts an asynchronous
     * request, whose outcome comes back to onRequestPermissionsResult with this request code, and
     * returns false.
     */
    private boolean CheckPermission (String permission, int request) {
        if (ContextCompat.checkSelfPermission(mActivity
                , permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{permission}, request);
            return false;
        }
        return true;
    }
    
    /**
     * Walks the list in order and stops at the first permission that needs a request, so only one
     * request is outstanding at a time. A true result means nothing is left to ask.
     */
    private boolean CheckPermissions() {
        for (PairPermission perm : neededPermission) {
            if (perm.countRequest > 0) {
                if (!CheckPermission(perm.name, perm.request)) return false;
                perm.countRequest = 0;
            }
        }
        return true;
    }
    
    /**
     * Uses the entry found last by onRequestPermissionsResult. The positive button requests that
     * permission again, and the negative button does nothing further.
     */
    private void ShowDialog () {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder  = Utils.getAlertDialogBuilder(mActivity);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(neededPermission[mLastIdPermission].text);
        builder.setCancelable(false);
        builder.setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                PairPermission mCurrentNotAsk = neededPermission[mLastIdPermission];
                CheckPermission(mCurrentNotAsk.name, mCurrentNotAsk.request);
            }
        });
        builder.setNegativeButton("Отклонить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    public boolean Checked() {
        if (neededPermission == null) {
            return true;
        }
        return CheckPermissions();
    }

    /**
     * Blocks the calling thread for one second before invoking the callback, and an interrupt only
     * cuts the wait short.
     */
    public void StartGame() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        mCallback.callback();
    }
    
    /**
     * Keeps only declared names containing "android.permission.". Each entry's request code is its
     * index in the list, starting at 0, and each entry may be requested once. Returns null when
     * nothing matches or the package lookup fails.
     */
    protected PairPermission[] createPairPermission (Activity mActivity) {
        PackageInfo pi;
        try {
            pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            ArrayList<PairPermission> ret = new ArrayList<PairPermission> ();
            for (String permission: pi.requestedPermissions) {
                if (permission.contains("android.permission.")) {
                    ret.add(new PairPermission(permission, ret.size(), 1));
                }
            }
            return ret.size() > 0 ? ret.toArray(new PairPermission[ret.size()]) : null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
    
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {

        // mLastIdPermission ends as the index of the matching entry, which ShowDialog reads.
        // Because request codes equal indices, request code 2 gives index 2.
        mLastIdPermission = -1;
        PairPermission mCurrentNotAsk = null;
        for (PairPermission perm : neededPermission) {
            mLastIdPermission++;
            if (requestCode == perm.request) {
                mCurrentNotAsk = perm;
                break;
            }
        }        
        
        if (mCurrentNotAsk != null) {
            // Example: an entry with countRequest 1 drops to 0 here, so a denial falls through and
            // CheckPermissions moves past it. Only an entry that started above 1 is re-asked
            // through the dialog.
            mCurrentNotAsk.countRequest--;
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCurrentNotAsk.countRequest = 0;
            } else if (mCurrentNotAsk.countRequest > 0) {
                ShowDialog();
                return;
            }
        }
        // This requests the next pending permission, or starts the game when none is left.
        if (CheckPermissions()) {
            StartGame();
        }
    }

    private int mLastIdPermission = -1;
}
