/*
 * Registers the login flow's callbacks with the service locator when the app attaches, and sends a
 * basic heartbeat track on each heartbeat. On attach, a LoginNavigator is registered under the
 * ContextActions key and built lazily. Its delegate copies the current user into the repository
 * and leaves the login screen on success, and leaves it the same way on cancel. It also opens web
 * pages and launches the ban screen. Login tracking callbacks go through LoginTrackAdapter to
 * LoginTracker.
 */
package app.login

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import track.core.SessionManager
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.login.AccountBanActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toEntity
import com.quavatro.ingkee.base.utils.guava.Suppliers
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat
import lib.base.common.core.utils.AppContext
import app.common.lib.base.utils.function.Supplier
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.BaseModule
import app.framework.module.event.ErrorReporter
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.track2.LoginTracker
import app.core.common.account.user.UserManager
import app.login2.LoginDelegate
import app.login2.LoginNavigator
import app.login.track.LoginTrackConfig

class LoginComponent: BaseModule() {

    /**
     * Heartbeat action code is 1 while SessionManager reports the app visible and 2 otherwise;
     * onHeartbeat sends it as a string.
     */
    private fun getAction(): Int =
            if (SessionManager.isAppVisible()) 1 else 2

    private fun openHome(context: Context) {
        // An activity can act as lifecycle owner, so it waits for RouterComponent's login result
        // and finishes itself when a value arrives. Any other context cannot observe, so routing
        // starts from the application context instead.
        if (context is FragmentActivity) {
            RouterComponent.loginResult(context).observe(context, Observer {
                with(context) {
                    // Skips calling finish on an activity that is already closing or destroyed
                    // when the result arrives late.
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }

            })
        } else {
            RouterComponent.route(AppContext.application, "")
        }
    }

    override fun onHeartbeat() {
        super.onHeartbeat()
        val track = TrackBasicHeartbeat()
        track.action = getAction().toString()
        track.duration_ms = "0"
        track.errcode = 0.toString()
        track.latitude = ""
        track.longitude = ""
        Trackers.sendTrackData(track)
    }

    override fun onAppAttach(context: Context) {
        super.onAppAttach(context)
        // Suppliers.memoize builds the LoginNavigator on the first get and returns that same
        // instance afterwards. The synchronized wrapper makes concurrent get calls run one at a
        // time, so a single navigator serves every lookup.
        ServiceLocator.register(ContextActions::class.java, Suppliers.synchronizedSupplier(Suppliers.memoize(object : Supplier<LoginNavigator> {
            override fun get(): LoginNavigator {
                return LoginNavigator(object : LoginDelegate {
                    override fun login(context: Context, loginType: String, isBinding: Boolean, msg: String) {
                        // Copies the user held by UserManager into the repository for the current
                        // user before openHome closes the login screen.
                        UserModelRepositoryGlue.forCurrentUser().setUser(UserManager.ins().getUser().toEntity())
                        openHome(context)
                        ErrorReporter.getInstance().report(1001,0, 0, null)
                    }

                    override fun openWebPage(context: Context, url: String, title: String) {
                        InKeWebActivity.openLinkNoLimit(context, WebKitParam(url, false, title)
                                .apply {
                                    // Long press is turned off for pages opened from the login
                                    // flow.
                                    canLongClick = false
                                })
                    }

                    override fun onLoginCancel(context: Context) {
                        // Cancelling leaves the login screen through the same path as a successful
                        // login, but without updating the user repository.
                        openHome(context)
                    }

                    override fun onAccountBan(context: Context, userId: Int) {
                        Logger.info("account ban userId: $userId")
                        AccountBanActivity.Builder(context, userId).launch()
                    }
                }, LoginTrackAdapter())
            }
        })))
    }

    /**
     * Forwards each LoginTrackConfig callback to the matching LoginTracker call with its arguments
     * unchanged.
     */
    private class LoginTrackAdapter: LoginTrackConfig {
        override fun onLoginResult(platform: String, resultCode: Int, subCode: Int, sdkType: String?, from: String) {
            LoginTracker.trackLoginResult(platform, resultCode, subCode, sdkType, from)
        }

        override fun onLoginAuthThird(platform: String, resultCode: Int, sdkType: String?, from: String) {
            LoginTracker.trackLoginAuthThird(platform, resultCode, sdkType, from)
        }

        override fun onLoginAuthPhone(status: String, sdkType: String?, from: String) {
            LoginTracker.trackLoginAuthPhone(status, sdkType, from)
        }
        
        override fun onLoginOpen(get: String, from: String) {
            LoginTracker.trackLoginOpen(get, from)
        }
        
        override fun onLoginClick(platform: String) {
            LoginTracker.trackLoginClick(platform)
        }
    }

    companion object

}
