/*
 * Checks the ban screen's appeal path. For a banned, signed-in account, the appeal button starts
 * InKeWebActivity for a result, and its web view loads the appeal page on the h5 host with the uid
 * and isLogin=1. Closing that page sets RESULT_OK, and the result is handed back to the ban screen
 * by hand. The user must then be signed out, with ContextActions asked to show SESSION_EXPIRE.
 */
package com.galleza.lovemeet.login

import android.app.Activity
import android.content.Intent
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import backend.AccountApi
import com.galleza.lovemeet.R
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountBanTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun anAppealOpensTheAppealPageForTheAccountAndLeavingItSignsOut() {
        val actions = RecordingActions()
        // ContextActions resolve to RecordingActions, so the test can read which actions the code
        // shows.
        ServiceLocator.register(ContextActions::class.java) { actions }
        val account = AccountApi.signIn("8613800000039").apply { banned = true }
        UserManager.getInstance().login(account.uid, account.session)
        val ban = Robolectric.buildActivity(AccountBanActivity::class.java,
            Intent().putExtra("user_id", account.uid.toString())).setup().get()

        ban.findViewById<android.view.View>(R.id.btn_appeal)!!.performClick()
        awaitMain { shadowOf(ban).peekNextStartedActivityForResult() != null }
        val appeal = shadowOf(ban).nextStartedActivityForResult
        val web = Robolectric.buildActivity(InKeWebActivity::class.java, appeal.intent).setup().get()
        assertEquals(ApiUrlHelper.getInstance().h5Host + "/appeal/index.html?uid=${account.uid}&isLogin=1",
            shadowOf(web.webView).lastLoadedUrl)

        web.findViewById<android.view.View>(R.id.title_iv_close)!!.performClick()
        // Robolectric does not pass results between activities it built separately, so the web
        // page's result code is handed to the ban screen here.
        shadowOf(ban).receiveResult(appeal.intent, shadowOf(web).resultCode, null)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(listOf("SESSION_EXPIRE"), actions.shown)
    }
}
