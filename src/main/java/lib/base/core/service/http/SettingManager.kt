package lib.base.core.service.http

/** What requests carry about this install: the device's anonymous id (OAID), read once a run. */
class SettingManager private constructor() {
    @Volatile
    private var oaid = ""

    fun saveOaid(oaid: String) {
        this.oaid = oaid
    }

    fun getOaid(): String = oaid

    companion object {
        private val instance = SettingManager()

        @JvmStatic
        fun ins() = instance
    }
}
