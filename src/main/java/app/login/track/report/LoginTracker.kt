package app.login.track.report

import app.login.track.LoginTrackConfig

/** The login screens' tracking, handed to the config the login module set; nothing before that. */
object LoginTracker {
    private var config: LoginTrackConfig? = null

    @JvmStatic
    fun init(config: LoginTrackConfig?) {
        this.config = config
    }

    /** A sign-in finished: [isNew] 1 for a new account, [code] 0 on success. */
    @JvmStatic
    fun trackLogin(platform: String, isNew: Int, code: Int, msg: String?, from: String?) =
        config?.onLoginResult(platform, isNew, code, msg, from ?: "")

    /** A third-party authorisation finished with [code] (0 on success). */
    @JvmStatic
    fun trackAuth(platform: String, code: Int, msg: String?, from: String?) =
        config?.onLoginAuthThird(platform, code, msg, from ?: "")

    /** A phone code request finished with [status] ("0" on success). */
    @JvmStatic
    fun trackCodeRequest(status: String, msg: String?, from: String?) =
        config?.onLoginAuthPhone(status, msg, from ?: "")

    /** The login screen opened. */
    @JvmStatic
    fun trackWithSource(get: String, from: String?) = config?.onLoginOpen(get, from ?: "")

    @JvmStatic
    fun trackClick(platform: String) = config?.onLoginClick(platform)
}
