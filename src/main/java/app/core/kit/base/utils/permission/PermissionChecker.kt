package app.core.kit.base.utils.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import lib.base.common.core.utils.AppContext

/** Whether the app holds runtime permissions, and the answer to a request for them. */
object PermissionChecker {

    /** Told which of the permissions asked with a request code were granted and which denied. */
    interface PermissionCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)
        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    }

    /** Hands the answer to a permission request to [callbacks]: the granted ones, then any denied. */
    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, callbacks: PermissionCallbacks) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filter { it !in granted }
        if (granted.isNotEmpty()) callbacks.onPermissionsGranted(requestCode, granted.toMutableList())
        if (denied.isNotEmpty()) callbacks.onPermissionsDenied(requestCode, denied.toMutableList())
    }

    @JvmStatic
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(AppContext.getContext(), it) == PackageManager.PERMISSION_GRANTED
    }
}

/** Whether the app holds all of [permissions]. */
fun hasPermissions(vararg permissions: String): Boolean = PermissionChecker.hasPermissions(arrayOf(*permissions))
