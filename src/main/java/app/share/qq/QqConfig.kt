package app.share.qq

import app.shared.main.meta.MetaDataReader

/** The app's QQ registration, from the manifest's meta-data. */
class QqConfig private constructor() {
    fun getAppId(): String = MetaDataReader.readString("ik.qq.app_id", "")

    companion object {
        private val instance = QqConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
