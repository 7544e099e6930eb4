package app.login.track

/** Where the login screens' tracking goes: the app's own trackers. */
interface LoginTrackConfig {
    fun onLoginResult(platform: String, resultCode: Int, subCode: Int, sdkType: String?, from: String)

    fun onLoginAuthThird(platform: String, resultCode: Int, sdkType: String?, from: String)

    fun onLoginAuthPhone(status: String, sdkType: String?, from: String)

    fun onLoginOpen(get: String, from: String)

    fun onLoginClick(platform: String)
}
