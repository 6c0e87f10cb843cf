/*
 * Wraps one Activity to check and request WRITE_EXTERNAL_STORAGE through the support library. Call
 * hasPermission first. requestPermission shows the system prompt and returns at once, so the
 * outcome can only be read later in the callback.
 */
package com.tellenia.tellenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/*
    The storage permission that captures need. The answer to a request comes back to the
    activity's onRequestPermissionsResult.
 */
public class PermissionChecker {

    /**
     * Request code sent with the request and passed back to onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE = 1;

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
