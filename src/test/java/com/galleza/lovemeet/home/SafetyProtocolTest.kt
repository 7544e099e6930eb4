/*
 * Checks the safety protocol sheet over HomeActivity for a signed-in user. The sheet appears once
 * with the secret URL loaded in its web view, and agreeing dismisses it so a later home screen for
 * that user shows no new sheet. Declining, for a second user, signs out, finishes home and starts
 * the login dialog activity. Shown dialogs are read through Robolectric's ShadowDialog, which
 * keeps the dialogs shown during the test.
 */
package com.galleza.lovemeet.home

import android.view.View
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.safety.ui.UserSafetyProtocolDialog
import com.galleza.lovemeet.signInReturning
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SafetyProtocolTest {

    /**
     * Every protocol sheet shown so far, in show order.
     */
    private fun sheets() = ShadowDialog.getShownDialogs().filterIsInstance<UserSafetyProtocolDialog>()

    @Test
    fun theProtocolShowsOverHomeUntilAgreedAndDecliningSignsOut() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("13800009911")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // single fails if the first home screen showed no sheet or more than one.
        val sheet = sheets().single()
        assertTrue(sheet.isShowing)
        assertEquals(home.getString(R.string.url_inke_secret), shadowOf(sheet.webView).lastLoadedUrl)
        sheet.findViewById<View>(R.id.safety_protocol_agree)!!.performClick()
        assertFalse(sheet.isShowing)
        // agreed: home opens without it
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Still one sheet: the second home screen for the user who agreed added none.
        assertEquals(1, sheets().size)

        signInReturning("13800009912")
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The last sheet belongs to the new user, who has not agreed.
        sheets().last().findViewById<View>(R.id.safety_protocol_decline)!!.performClick()
        assertFalse(UserManager.ins().isLogin)
        assertTrue(next.isFinishing)
        // The login screen's start is awaited rather than read at once.
        awaitMain { shadowOf(next).peekNextStartedActivity() != null }
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(next).nextStartedActivity.component?.className)
    }
}
