/*
 * Checks the daily sign-in on the home screen. With a logged-in user, HomeActivity must add a
 * SignInDialog under its class-name tag, and its confirm button must record one signed day in the
 * backend. A SignInSuccessDialog must then show the running total. Both dialogs are looked up by
 * tag and waited for until their views exist, because they appear after setup rather than during
 * it.
 */
package com.galleza.lovemeet.signin

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.SignApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.SignInDialog
import com.galleza.lovemeet.SignInSuccessDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun aSignedInHomeAsksAndTheDialogSignsIn() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val account = AccountApi.signIn("8613800000171")
        // The uid and session from the backend account are handed to the user manager, so the
        // app's requests run as that account.
        UserManager.getInstance().login(account.uid, account.session)

        // the app's clock starts at 1970 here: set it to today, the backend's day
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragments = home.supportFragmentManager
        // Waiting for the view, not just the fragment, keeps requireView on the next lines from
        // throwing.
        awaitMain { (fragments.findFragmentByTag(SignInDialog::class.java.name) as? SignInDialog)?.view != null }
        val dialog = fragments.findFragmentByTag(SignInDialog::class.java.name) as SignInDialog
        dialog.requireView().findViewById<View>(R.id.signInConfirm)!!.performClick()

        awaitMain { fragments.findFragmentByTag(SignInSuccessDialog::class.java.name)?.view != null }
        assertEquals(1, SignApi.signedDays(account.uid).size)
        val success = fragments.findFragmentByTag(SignInSuccessDialog::class.java.name)!!.requireView()
        assertEquals("已经累计签到1天", success.findViewById<TextView>(R.id.signInContent2)!!.text.toString())
    }
}
