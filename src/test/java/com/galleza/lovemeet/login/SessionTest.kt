/*
 * Checks how a stored session is judged and how an expired one is handled. The first test asks
 * SplashViewModel to check a session against the backend, before and after the same phone signs in
 * again. The second registers a RecordingActions service, builds LoginSessionExpireActivity, and
 * checks that confirming signs out and asks for the login screen with the SESSION_EXPIRE message.
 * RecordingActions keeps only the messages passed to show().
 */
package com.galleza.lovemeet.login

import android.content.Context
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import backend.AccountApi
import com.galleza.lovemeet.splash.model.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun aLiveSessionPassesAndAReplacedOneIsExpired() {
        val account = AccountApi.signIn("8613800000001")
        val session = account.session
        UserManager.getInstance().login(account.uid, session)

        val live = SplashViewModel().checkLoginSession(session)
        // checkLoginSession answers through a live value that stays null until the reply arrives.
        awaitMain { live.value != null }
        assertTrue(live.value!!.isSuccess)
        assertFalse(live.value!!.is_expire)

        // signing in elsewhere replaces the session: the backend answers 604
        AccountApi.signIn("8613800000001")
        val expired = SplashViewModel().checkLoginSession(session)
        awaitMain { expired.value != null }
        // The replaced session comes back as a reply without error, dm_error 0, with is_expire
        // set, not as a failed request.
        assertEquals(0, expired.value!!.dm_error)
        assertTrue(expired.value!!.is_expire)
    }

    @Test
    fun confirmingAnExpiredSessionSignsOutAndShowsLogin() {
        val actions = RecordingActions()
        ServiceLocator.register(ContextActions::class.java) { actions }
        // Any uid and session will do; the test only checks that the screen clears the login.
        UserManager.getInstance().login(7, "old")
        val screen = Robolectric.buildActivity(LoginSessionExpireActivity::class.java).setup().get()

        screen.findViewById<android.view.View>(com.galleza.lovemeet.R.id.btn_confirm)!!.performClick()
        awaitMain { actions.shown.isNotEmpty() }

        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(listOf("SESSION_EXPIRE"), actions.shown)
    }
}

/** Records what the app asked the login screens to show. */
class RecordingActions : ContextActions {
    /**
     * Messages from show() are kept in call order; the other three calls are ignored.
     */
    val shown = mutableListOf<String>()
    override fun show(ctx: Context, message: String) { shown += message }
    override fun hide(ctx: Context, message: String) {}
    override fun showWithTitle(ctx: Context, title: String, message: String) {}
    override fun hideWithTitle(ctx: Context, title: String, message: String) {}
}
