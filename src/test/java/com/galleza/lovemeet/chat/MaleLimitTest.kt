/*
 * Checks the prompt activity's path to verification. It stores an unauthenticated user, signs in,
 * waits until the current user has loaded, and launches the prompt with a message. It then checks
 * that the message shows, that confirm starts UserVerifyActivity, and that the prompt finishes.
 */
package com.galleza.lovemeet.chat

import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.MaleLimitDialogActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.user.verify.UserVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaleLimitTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun thePromptShowsItsTipsAndOpensVerification() {
        // The stored user record gets authentication 0 before sign-in, so the fetched current user
        // carries it.
        UserApi.putUser(7301, "me", 1, "1995-06-30").addProperty("authentication", 0)
        UserManager.ins().login(7301, "s-7301")
        // user() starts the fetch. The wait that follows polls until the current user is loaded,
        // before the prompt is opened.
        UserModelRepositoryGlue.forCurrentUser().user()
        awaitMain { UserModelRepositoryGlue.forCurrentUser().getUser() != null }

        MaleLimitDialogActivity.LaunchBuilder(app, "verify first").launch()
        // The launch went through the application context, so the started intent is read from the
        // application's shadow.
        val prompt = Robolectric.buildActivity(MaleLimitDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("verify first", prompt.findViewById<TextView>(R.id.txt_content)!!.text.toString())

        prompt.findViewById<TextView>(R.id.btn_confirm)!!.performClick()
        // The verification screen may start later, so the test polls before reading the intent.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(UserVerifyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(prompt.isFinishing)
    }
}
