package com.quavatro.meelivevideo.zego

/** The engine's sign key for an app id; the app has no key of its own here, so the key is empty. */
object ZegoAppHelper {
    @JvmStatic
    fun requestSignKey(appId: Long): ByteArray = ByteArray(0)
}
