package com.galleza.common.appupdate.entity

/** What a version check found: whether there is a newer version, and where to fetch its apk. */
open class UpdateEntity {
    var isHasUpdate = false
    var versionName = ""
    var downloadUrl = ""
    /** The folder the apk is downloaded into. */
    var apkCacheDir = ""
    var isSilent = false
        private set

    fun setIsSilent(silent: Boolean) {
        isSilent = silent
    }
}
