/*
 * Walks account deletion. The cancel button starts disabled, is enabled once the agreement is
 * tapped, and its tap shows an InkeDialogTwoButton whose right button confirms. Confirming must
 * remove the account on the server, sign the user out, ask ContextActions for CLICK_LOGOUT and
 * switch the ViewSwitcher to its second child.
 */
package com.galleza.lovemeet.login

import android.view.View
import android.widget.ViewSwitcher
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import backend.AccountApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserCancellationActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CancellationTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun agreeingAndConfirmingDeletesTheAccountAndSignsOut() {
        val actions = RecordingActions()
        // ContextActions resolve to RecordingActions, so the logout action can be read back.
        ServiceLocator.register(ContextActions::class.java) { actions }
        val account = AccountApi.signIn("8613800000002")
        UserManager.getInstance().login(account.uid, account.session)
        val screen = Robolectric.buildActivity(UserCancellationActivity::class.java).setup().get()
        val cancel = screen.findViewById<View>(R.id.cancellation)!!

        // cancelling needs the agreement first
        assertFalse(cancel.isEnabled)
        screen.findViewById<View>(R.id.agreement)!!.performClick()
        awaitMain { cancel.isEnabled }
        cancel.performClick()
        awaitMain { ShadowDialog.getLatestDialog() is InkeDialogTwoButton }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_two_button_right)!!.performClick()

        // Deletion completes asynchronously, so the test waits until an action has been shown
        // before checking the outcome.
        awaitMain { actions.shown.isNotEmpty() }
        assertEquals(listOf("CLICK_LOGOUT"), actions.shown)
        assertNull(AccountApi.account(account.uid))
        assertFalse(UserManager.getInstance().isLogin)
        // displayedChild 1 is the second of the switcher's views.
        assertEquals(1, screen.findViewById<ViewSwitcher>(R.id.switcher)!!.displayedChild)
    }
}
