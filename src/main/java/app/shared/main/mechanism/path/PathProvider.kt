package app.shared.main.mechanism.path

import com.galleza.lovemeet.base.AppStateComponent

/** The page the user is on: the name of the activity on top. */
class PathProvider private constructor() {
    fun getPath(): String = AppStateComponent.topActivity?.javaClass?.simpleName ?: ""

    companion object {
        private val instance = PathProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
