/*
 * Keeps one shared permission list, callback and mustGrant flag in a single instance.
 * checkPermissions starts a round and the activity's forwarded results finish it. The path runs
 * checkPermissions, the system dialog, then onRequestPermissionsResult; if mustGrant is set and
 * something was refused, it goes on to the app settings page and onActivityResult, which checks
 * again without asking. Because this state is shared, a round started before the previous one ends
 * overwrites mustGrant for both.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the SDK needs (API 23 and up) and reports the outcome once
 * through PermissionCallback. The activity forwards onRequestPermissionsResult and, when the
 * settings page was opened, onActivityResult.
 */
public class PermissionUtils {

    /**
     * A finished round ends in one of these calls, which are skipped when no callback is set.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDeny();
    }

    /**
     * The two codes must differ so each forwarder can ignore the other request's result.
     */
    private static final int REQUEST_PERMISSIONS = 0x6E01;
    private static final int REQUEST_SETTINGS = 0x6E02;

    /**
     * Created eagerly, so every caller shares the same list, callback and flag.
     */
    private static final PermissionUtils instance = new PermissionUtils();

    /**
     * Only grows; entries are never removed, so later rounds check every permission ever added.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback permissionCallback;
    /**
     * When true, a refusal opens the app's settings page before onDeny is reported.
     */
    private boolean mustGrant;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Skips entries already present, so adding the same list twice keeps one copy of each.
     */
    public void addPermissions(List<String> list) {
        for (String permission : list) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    /**
     * If nothing is denied, including when the list is empty, onGranted fires at once, before this
     * method returns.
     */
    public void checkPermissions(Activity activity, boolean mustGrant) {
        this.mustGrant = mustGrant;
        List<String> denied = getDenied(activity);
        if (denied.isEmpty()) {
            granted();
        } else {
            // Only permissions still missing are requested; Activity.requestPermissions needs API
            // 23.
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty results array, as Android gives for an interrupted request, counts as refused.
        // For example, [GRANTED, DENIED] clears allGranted on the second entry.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (allGranted) {
            granted();
        } else if (mustGrant) {
            // Opens this app's details page. Its result returns through onActivityResult with
            // REQUEST_SETTINGS.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
        } else {
            denied();
        }
    }

    /**
     * Back from the settings page: checks the permissions again.
     */
    public void onActivityResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        // Ignores the result code and reads the live permission state. mustGrant is not applied
        // again, so the settings page opens at most once per round.
        if (getDenied(activity).isEmpty()) {
            granted();
        } else {
            denied();
        }
    }

    /**
     * Keeps the order in which permissions were added.
     */
    private List<String> getDenied(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void granted() {
        FLogger.d("naf_sdk", "permissions granted");
        if (permissionCallback != null) {
            permissionCallback.onGranted();
        }
    }

    private void denied() {
        FLogger.d("naf_sdk", "permissions denied");
        if (permissionCallback != null) {
            permissionCallback.onDeny();
        }
    }
}
