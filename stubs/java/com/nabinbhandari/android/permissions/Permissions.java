/*
 * Stand-in for the permissions helper library (com.nabinbhandari.android.permissions), which no
 * registry here serves. It asks no one: it grants when the app already holds every asked
 * permission, and otherwise reports the missing ones as denied.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public final class Permissions {
    private Permissions() {
    }

    /**
     * rationaleId and options go unused here, as no rationale or settings dialog is ever shown.
     */
    public static void check(Context context, String[] permissions, int rationaleId, Options options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }

    /** Dialog titles of the real library's rationale and settings dialogs, which are not shown here. */
    public static class Options {
        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }
}
