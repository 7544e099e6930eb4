package app.device

import app.env.EnvInfo
import app.shuzilm.ShuzilmManager

/** The device's identity as the app knows it. */
class DeviceManager {
    /** The device fingerprint id changed: the install's facts take the stored one. */
    fun onSmidUpdated() {
        EnvInfo.smid = ShuzilmManager.readStoredSmid()
    }

    companion object {
        private val instance = DeviceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
