/*
 * Exercises the update check that HomeActivity runs, against releases published through UpdateApi.
 * Each test publishes a release, signs in and opens home, then checks the result: an optional
 * prompt whose positive button downloads the APK and starts an install view, a forced prompt that
 * cannot be dismissed, or no prompt at all for an older release. FileProvider's static root cache
 * is cleared before each test, and the release is withdrawn after it.
 */
package app.update

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.UpdateApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {

    /**
     * Waits for the app host before signing in, and logs the account into UserManager before
     * building HomeActivity, so home starts signed in and its requests go to the configured host.
     */
    private fun openHome(phone: String): HomeActivity {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val account = AccountApi.signIn(phone)
        UserManager.getInstance().login(account.uid, account.session)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Withdraws the release so that a later test's home screen does not find it.
     */
    @After
    fun withdraw() = UpdateApi.withdraw()

    // Each test has its own data folder, while FileProvider keeps the first one's roots for the process.
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun aNewerVersionOnTheServerIsPromptedOverHomeAndItsApkDownloads() {
        // 99.0.0 is above the app's version, so a prompt is due; the last argument is false here
        // and true in the forced test.
        UpdateApi.release("99.0.0", "New version", "Faster chats", false)
        val home = openHome("8613800000067")
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as IkAlertDialog
        assertEquals("New version", dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The download is expected under cacheDir/apk, named by the version.
        val apk = File(home.cacheDir, "apk/99.0.0.apk")
        awaitMain { apk.length() > 0 }
        assertEquals("apk stand-in", apk.readText())
        awaitMain { shadowOf(home.application).peekNextStartedActivity() != null }
        val install = shadowOf(home.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's data is a content URI, and reading it through the resolver must
        // give back the downloaded file's text.
        assertEquals("apk stand-in", home.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun aForcedUpdateCannotBeDeclinedAndItsButtonFollowsTheDownload() {
        UpdateApi.release("99.1.0", "Must update", "Security fix", true)
        openHome("8613800000069")
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as IkAlertDialog
        // A forced release hides the decline button, and a full back press (down, then up) must
        // leave the dialog showing.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)

        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positive.performClick()
        // Once the download completes, the positive button's label becomes "点击安装" and the dialog
        // stays up, so a forced update cannot be skipped.
        awaitMain { positive.text == "点击安装" }
        assertTrue(dialog.isShowing)
    }

    @Test
    fun anOlderReleaseThanTheAppsVersionShowsNoPrompt() {
        UpdateApi.release("0.9.0", "Old version", "Older", false)
        openHome("8613800000068")
        // Waits for the log line showing that home reached the prompt step, so the missing dialog
        // below means the check ran and found nothing newer.
        awaitMain { ShadowLog.getLogs().any { it.msg.contains("App Update showPrompt from = home") } }
        assertEquals(true, BackendServer.start().log.contains("GET api/public/check_version"))
        assertTrue(ShadowDialog.getShownDialogs().none { it is IkAlertDialog })
    }
}
