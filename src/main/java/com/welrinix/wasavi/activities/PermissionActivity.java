/*
 * Static helper with no state that reports whether the app holds READ_CONTACTS.
 */
package com.welrinix.wasavi.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** The permissions the import screen needs to offer phone contacts. */
public final class PermissionActivity {
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
