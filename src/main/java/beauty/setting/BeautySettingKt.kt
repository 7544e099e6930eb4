/*
 * Stores the beauty toggle through HostConfigLoader's store, while the support check always
 * reports false.
 */
@file:JvmName("BeautySettingKt")

package beauty.setting

import app.core.common.store.HostConfigLoader

fun saveBeautySetting(enable: Boolean) {
  HostConfigLoader.getSp("sp_key_beauty_setting", false).put(enable)
}

val isBeautySupported: Boolean
  get() {
    return false
  }
