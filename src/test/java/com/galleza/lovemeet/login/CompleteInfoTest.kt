/*
 * Drives the launcher's routing and the profile-completion screen under Robolectric against the
 * backend held in a field. Each test signs an account in through AccountApi, gives its uid and
 * session to UserManager, then builds LauncherActivity and reads which activity the router
 * started. The first test goes from launcher to the profile screen, through photo pick and upload,
 * nick, gender and birthday, to home, and then checks that a second launch goes straight home. The
 * others cover the two audit routes and the check on a nick another user already holds.
 */
package com.galleza.lovemeet.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.CompleteInfoActivity
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.LauncherActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.user.verify.UserVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CompleteInfoTest {

    /**
     * Kept as a field so the first test can read backend.log to wait for the image upload request.
     */
    private val backend = BackendServer.start()

    /**
     * Signs in on the backend first, then logs UserManager in with the returned uid and session,
     * so the launcher's checks see a signed-in user; the returned Account gives the test the uid
     * to query later.
     */
    private fun signIn(phone: String): AccountApi.Account =
        AccountApi.signIn(phone).also { UserManager.getInstance().login(it.uid, it.session) }

    /** The screen the start (through the router's checks) opened. */
    private fun started(from: Activity): Intent {
        // The start can come after asynchronous checks, so this polls until an intent is queued;
        // peeking leaves it in place for the consuming call below.
        awaitMain { shadowOf(from).peekNextStartedActivity() != null }
        // Consumes the intent, so a second call on the same activity waits for a newer start.
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Builds a fresh LauncherActivity on each call, so a second call runs the routing checks again
     * against whatever the backend now holds.
     */
    private fun start() = started(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())

    @Test
    fun aFirstStartAsksForTheProfileAndCompletingItGoesHome() {
        val me = signIn("8613800000031")
        val next = start()
        // A signed-in account without a profile is routed here; the same intent then builds the
        // screen, so it gets the router's extras.
        assertEquals(CompleteInfoActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(CompleteInfoActivity::class.java, next).setup().get()

        page.findViewById<android.view.View>(R.id.completeInfoPhoto)!!.performClick()
        awaitMain { ShadowDialog.getLatestDialog() != null }
        // The first row of the chooser's list_layout is clicked, which leads to an activity
        // started for a result.
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.list_layout)!!.getChildAt(0).performClick()
        // Robolectric records a start for result in both queues; draining the plain queue too
        // keeps this start from being read later as the Next button's navigation.
        val pick = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).nextStartedActivity
        // The test only needs a readable file URI for the upload; the bytes are not checked.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result is matched to the picker request by its intent and carries the file URI as
        // its data.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waits for both the upload on the backend log and the Next button turning enabled, so the
        // portrait check below does not race the upload.
        awaitMain { backend.log.contains("POST upload/image") && page.findViewById<TextView>(R.id.completeInfoNext)!!.isEnabled }
        // the uploaded picture becomes the profile's portrait
        assertTrue(UserApi.portrait(me.uid).contains("files/"))

        page.findViewById<EditText>(R.id.completeInfoNick)!!.setText("小雨")
        page.findViewById<FrameLayout>(R.id.completeInfoFemale)!!.performClick()
        page.findViewById<TextView>(R.id.completeInfoBirth)!!.performClick()
        // the birthday dialog opens half a second after the keyboard is hidden
        shadowOf(Looper.getMainLooper()).idle()
        // idle() runs what the click posted, then idleFor moves the paused main clock past the 500
        // ms delay so the posted show runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        awaitMain { ShadowDialog.getLatestDialog() is com.galleza.lovemeet.view.BirthSelectDialog }
        // button1 is the positive button; accepting the preset date fills the field in the
        // yyyy-MM-dd form the regex checks.
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1)!!.performClick()
        assertTrue(page.findViewById<TextView>(R.id.completeInfoBirth)!!.text.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        page.findViewById<TextView>(R.id.completeInfoNext)!!.performClick()
        assertEquals(HomeActivity::class.java.name, started(page).component?.className)
        // Next starts HomeActivity and the page finishes, possibly later, hence the wait.
        awaitMain { page.isFinishing }
        // the next start finds the profile complete and goes straight home
        assertEquals(HomeActivity::class.java.name, start().component?.className)
    }

    @Test
    fun anAccountUnderReviewWaitsAndOneWithARejectedAvatarIsSentToVerification() {
        val waiting = signInReturning("8613800000032")
        UserApi.setCertification(waiting.uid, 5)
        val audit = start()
        // With certification 5 the router opens AuditActivity with the under_review extra set.
        assertEquals(AuditActivity::class.java.name, audit.component?.className)
        assertTrue(audit.getBooleanExtra("under_review", false))

        val rejected = signInReturning("8613800000033")
        // With certification 6 the router opens the same AuditActivity, which the assertion below
        // expects to show the rejected-avatar tip.
        UserApi.setCertification(rejected.uid, 6)
        // signing in fetched the user into the store, which verification reads
        UserModelRepositoryGlue.forCurrentUser().user()
        // user() starts the fetch; polling getUser() until it is non-null makes sure the store
        // holds the user before the re-review tap.
        awaitMain { UserModelRepositoryGlue.forCurrentUser().getUser() != null }
        val screen = Robolectric.buildActivity(AuditActivity::class.java, start()).setup().get()
        assertEquals(screen.getString(R.string.text_review_fail_avatar), screen.findViewById<TextView>(R.id.tvTip)!!.text)
        screen.findViewById<TextView>(R.id.tvReReview)!!.performClick()
        assertEquals(UserVerifyActivity::class.java.name, started(screen).component?.className)
    }

    @Test
    fun aNickAnotherUserHasIsClearedWhenTheFieldIsLeft() {
        // The other account is signed in on the backend only, so UserManager stays free for the
        // account signed in next.
        UserApi.putUser(AccountApi.signIn("8613800000035").uid, "阿杰", 1, "1990-01-01")
        signIn("8613800000034")
        val page = Robolectric.buildActivity(CompleteInfoActivity::class.java).setup().get()
        val nick = page.findViewById<EditText>(R.id.completeInfoNick)!!
        nick.setText("阿杰")
        // Calling the focus listener with hasFocus false runs the leave-field check without moving
        // focus; the field is cleared once the check finds the nick taken, which can come later,
        // hence the wait.
        nick.onFocusChangeListener.onFocusChange(nick, false)
        awaitMain { nick.text.isEmpty() }
    }
}
