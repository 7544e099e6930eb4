/*
 * Static helpers for Android runtime permissions: fixed permission lists, checks of those lists
 * through PermissionChecker, a builder for the permission prompt text, and a shortcut to the app's
 * system settings page. filterPermissions narrows a caller's list to the entries not yet granted,
 * and returns null below API 23.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.galleza.lovemeet.R;

import app.navigation.ActivityStarter;
import lib.base.common.core.utils.AppContext;
import app.core.kit.base.utils.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String[] requiredPermissions = new String[]{
            "",
            "",
            "",
    };

    public static String[] optionalPermissions = new String[]{
            "",
            ""
    };
    public static String[] allPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds both external storage permissions plus RECORD_AUDIO; it is assigned once, in the
     * static initializer, when the class loads.
     */
    public static String[] storagePermissions;

    static {
        String[] extraPermissions = new String[]{"", "", ""};
        storagePermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
    }

    /**
     * Starts from the localized apply_for_permission resource; each check below may append to that
     * text, in this order, before the final suffix.
     */
    public static String getPermissionTip(Context context) {
        String text = AppContext.getString(R.string.apply_for_permission);
        if (!PermissionChecker.hasPermissions(new String[]{})) {
            text = text + "";
        }

        if (!PermissionChecker.hasPermissions(new String[]{})) {
            text = text + "";
        }

        text = text + "";
        return text;
    }

    /**
     * Opens the system app-details settings screen, where the user can grant permissions denied
     * earlier; the "package" URI with this app's package name selects this app's page.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ActivityStarter.startActivity(context, intent);
    }

    /**
     * Runtime permission prompts exist from Android 6.0 (API 23, M); on older versions permissions
     * are granted at install time.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    /**
     * 必需权限是否完成授权
     */
    public static boolean hasRequiredPermissions() {
        return PermissionChecker.hasPermissions(requiredPermissions);
    }
    /**
     * 可选权限是否完成授权
     */
    public static boolean hasOptionalPermissions() {
        return PermissionChecker.hasPermissions(optionalPermissions);
    }

    /**
     * Checks each permission on its own and keeps the ungranted ones in input order, e.g. [CAMERA,
     * RECORD_AUDIO] with only camera granted yields [RECORD_AUDIO]. Returns null, not an empty
     * array, below API 23, so callers must null-check; a fully granted list gives an empty array.
     * permissions must be non-null.
     */
    public static String[] filterPermissions(Context context, String[] permissions) {
        if (!isRuntimePermissionSupported()) {
            return null;
        }

        List<String> filterPermissions = new ArrayList<>();
        for (int x = 0; x < permissions.length; x++) {
            if (!PermissionChecker.hasPermissions(new String[]{permissions[x]})) {
                filterPermissions.add(permissions[x]);
            }
        }
        // The presized array lets toArray fill it in place rather than allocate another.
        String[] permissionArray = new String[filterPermissions.size()];
        permissionArray = filterPermissions.toArray(permissionArray);
        for (int idx = 0; idx < permissionArray.length; idx++) {
        }
        return permissionArray;
    }
}
