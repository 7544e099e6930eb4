@file:JvmName("DoraemonSettings")

package doraemon.component

import app.core.common.store.HostConfigLoader

/**
 * Stores the flag in host config under the key sp_key_dokit.
 */
fun setDokitEnabled(enabled: Boolean) {
    HostConfigLoader.getBoolean("sp_key_dokit", false).set(enabled)
}

// Always off here; the stored flag is not read.
fun isDokitEnabled(): Boolean {
    return false
}
