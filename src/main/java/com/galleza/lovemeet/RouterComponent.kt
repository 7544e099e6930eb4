package com.galleza.lovemeet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.route.Route
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.check.CheckModule
import com.quavatro.ingkee.base.scheme.AppSchemeConfig
import com.quavatro.ingkee.logger.Logger
import lib.base.common.core.utils.AppContext

/**
 * The app's router: a link `soulmatch://app?pname=<name>&...` goes to the [Route] of that name,
 * after the check modules the route names ("host", "Login", "info_complete") have let it pass.
 * The result is true once a screen was opened, by the route or by a check that took over.
 */
object RouterComponent {

    private val routes = LinkedHashMap<String, Route>()
    private val checks = LinkedHashMap<String, CheckModule>()

    /** The link a check took over from (the login screen opened instead), to go on to after a login. */
    private var interrupted: String? = null

    fun register(vararg route: Route) = route.forEach { routes[it.name] = it }

    fun register(vararg check: CheckModule) = check.forEach { checks[it.name] = it }

    /** An intent that opens the app at [link], through the splash and this router. */
    fun createIntent(link: String): Intent =
        Intent(AppContext.getContext(), LauncherActivity::class.java).setData(Uri.parse(link))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** Where a screen that was opened without a link goes on to: the home page. */
    fun fallbackUri(context: Context): Uri = Uri.parse(AppSchemeConfig.scheme + "://app?pname=homepage")

    /** Back to the home page, without the checks. */
    fun navigateHome(context: Context) {
        route(context, AppSchemeConfig.scheme + "://app?pname=homepage", false)
    }

    /** After a login: on to the page the login interrupted, or home. True once it opened. */
    fun loginResult(activity: Activity): LiveData<Boolean> {
        val link = interrupted ?: ""
        interrupted = null
        return route(activity, link)
    }

    /** The name of the route a link goes to. */
    fun getPath(url: String): String? = Uri.parse(url).getQueryParameter("pname")

    fun parseUri(url: String): Uri = Uri.parse(url)

    /** Opens a link through [route]. */
    fun open(context: Context, url: String, needCheck: Boolean = true) = route(context, url, needCheck)

    /** Whether a route of the link's name is registered. */
    fun canRoute(url: String): Boolean = routes.containsKey(getPath(url))

    /** With no link, the router goes to the home page. */
    fun route(context: Context, url: String, needCheck: Boolean = true): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        val uri = Uri.parse(url.ifBlank { AppSchemeConfig.scheme + "://app?pname=homepage" })
        val route = routes[uri.getQueryParameter("pname")]
        if (route == null) {
            Logger.log(makeLogMsg("no route for $url"))
            result.value = false
            return result
        }
        route.checkUri(uri, null)
        val activity = context as? Activity ?: AppStateComponent.topActivity
        val modules = if (needCheck && route.needCheck() && activity != null) {
            route.checkModule.mapNotNull { checks[it] }
        } else {
            emptyList()
        }
        runChecks(activity, modules, uri) { tookOver ->
            if (tookOver) {
                interrupted = url
                result.value = true
            } else {
                if (AppStateComponent.hasHomeStart.value?.get() == null) {
                    route.preRoute.forEach { routes[it]?.open(context, null) }
                }
                route.handle(context, uri, null, result)
            }
        }
        return result
    }

    private fun runChecks(activity: Activity?, modules: List<CheckModule>, uri: Uri, done: (Boolean) -> Unit) {
        val module = modules.firstOrNull() ?: return done(false)
        val flag = MutableLiveData<Boolean>()
        flag.observeForever(object : Observer<Boolean> {
            override fun onChanged(tookOver: Boolean) {
                flag.removeObserver(this)
                Logger.log(makeLogMsg("check ${module.name}: $tookOver"))
                if (tookOver) done(true) else runChecks(activity, modules.drop(1), uri, done)
            }
        })
        module.check(activity!!, flag, uri)
    }
}
