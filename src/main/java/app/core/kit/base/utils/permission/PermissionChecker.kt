package app.core.kit.base.utils.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import lib.base.common.core.utils.AppContext

/** Whether the app holds runtime permissions. */
object PermissionChecker {
    @JvmStatic
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(AppContext.getContext(), it) == PackageManager.PERMISSION_GRANTED
    }
}
