/*
 * The demo's runtime permission, READ_PHONE_STATE, for the phone and signal listeners. Denied, a
 * dialog sends the player to the app's settings; the activity checks again on return.
 */
package com.jiguang.h5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 1001;
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;

    /**
     * Set true when the permission is granted by either method; nothing here sets it back to
     * false.
     */
    public static boolean isPermissionOk;
    /** True while the player is in the app's settings. */
    public static boolean isSetting;

    public static void FCheckPermission(Activity activity) {
        // If the permission is already granted, the flag is set at once with no request; otherwise
        // the answer arrives later through onRequestPermissionsResult.
        if (activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            isPermissionOk = true;
        } else {
            activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty grantResults, which Android gives when the request is interrupted, counts as
        // denied and leads to the dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isPermissionOk = true;
            return;
        }
        // The dialog cannot be dismissed: the player either opens the app's details settings,
        // which raises isSetting, or the negative button ends the process.
        new AlertDialog.Builder(activity)
                .setTitle(Util.GetAdaptStringByName("dtsh5_permission_note1", activity))
                .setMessage(Util.GetAdaptStringByName("dtsh5_permission_note2", activity))
                .setPositiveButton(Util.GetAdaptStringByName("dtsh5_permission_note3", activity), (dialog, which) -> {
                    isSetting = true;
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                })
                .setNegativeButton(Util.GetAdaptStringByName("dtsh5_network_note5", activity),
                        (dialog, which) -> android.os.Process.killProcess(android.os.Process.myPid()))
                .setCancelable(false)
                .show();
    }
}
