/*
 * Exercises the identity check flow of UserVerifyActivity, giving each test its own user on the
 * local backend. An unverified user moves from the intro stage to the input stage and takes a
 * photo through the camera intent. After sending it, the user reaches the waiting stage while the
 * backend stores the photo and sets authentication to 2. A rebuilt screen returns to the intro but
 * keeps a portrait chosen in its view model. An already verified user gets an OK result at once
 * and no screen is started. Each stage is a fragment found by its class-name tag, and it counts
 * only when resumed.
 */
package com.galleza.lovemeet.verify

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.viewmodel.ViewModelHelper
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.user.verify.UserVerifyActivity
import com.galleza.lovemeet.user.verify.UserVerifyModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File

// The user store is one per process: each test keeps to its own uid.
@RunWith(RobolectricTestRunner::class)
class UserVerifyTest {

    /**
     * start() returns the server, which is kept for its base URL.
     */
    private val backend = BackendServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    /**
     * Seeds the user with a portrait URL and the given authentication value, then logs in with
     * session "s-$uid". It asks the repository to load the user and waits until one is there. It
     * returns the backend's profile object so that tests can read what the server stored.
     */
    private fun signIn(uid: Int, authentication: Int) = UserApi.putUser(uid, "me", 1, "1995-06-30").apply {
        addProperty("portrait", backend.baseUrl() + "files/portrait-$uid.jpg")
        addProperty("authentication", authentication)
        UserManager.ins().login(uid, "s-$uid")
        UserModelRepositoryGlue.forCurrentUser().user()
        awaitMain { UserModelRepositoryGlue.forCurrentUser().getUser() != null }
    }

    /**
     * A stage counts as shown only when its fragment, found by tag, is resumed. A missing fragment
     * gives false.
     */
    private fun shown(screen: UserVerifyActivity, stage: String) =
        screen.supportFragmentManager.findFragmentByTag(stage)?.isResumed == true

    @Test
    fun anUnverifiedUserSendsAPhotoAndTheRequestWaitsForReview() {
        val profile = signIn(2401, 0)
        // The Builder starts the screen from the application, so the intent is read from the
        // application's shadow.
        UserVerifyActivity.Builder(app).build()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(UserVerifyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        awaitMain { shown(screen, "PreUserVerifyFragment") }

        screen.findViewById<View>(R.id.start)!!.performClick()
        awaitMain { shown(screen, "UserVerifyInputFragment") }
        // the photo is taken with the camera
        screen.findViewById<View>(R.id.clickRight)!!.performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Gives the camera's output URI 64 bytes of content. The file that the model's verify
        // value points to must then be exactly 64 bytes long.
        shadowOf(app.contentResolver).registerInputStream(output, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        // Delivers RESULT_OK with no data, as a camera does when it writes to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        val model = ViewModelHelper.of(screen)[UserVerifyModel::class.java]
        awaitMain { model.verify.value?.let { File(it).length() == 64L } == true }
        screen.findViewById<View>(R.id.verify)!!.performClick()

        awaitMain { shown(screen, "UserVerifyOngoingFragment") }
        // After sending, the backend has set authentication to 2 and stored the photo under
        // files/image/.
        assertEquals(2, profile.get("authentication").asInt)
        assertTrue(profile.get("authentication_photo").asString.startsWith(backend.baseUrl() + "files/image/"))
    }

    @Test
    fun aRebuiltScreenStartsAgainAndKeepsTheChosenPortrait() {
        signIn(2403, 0)
        UserVerifyActivity.Builder(app).build()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(UserVerifyActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Waits for the intro stage, taps start, then waits for the input stage. It is run after
        // each recreate because a rebuilt screen begins at the intro again.
        val start = {
            awaitMain { shown(controller.get(), "PreUserVerifyFragment") }
            controller.get().findViewById<View>(R.id.start)!!.performClick()
            awaitMain { shown(controller.get(), "UserVerifyInputFragment") }
        }
        controller.recreate()
        start()
        val model = ViewModelHelper.of(controller.get())[UserVerifyModel::class.java]
        // The value is set directly on the view model, which survives recreate, so it must still
        // be there after the rebuild.
        model.portrait.value = "/sdcard/chosen.jpg"
        controller.recreate()
        start()
        assertEquals("/sdcard/chosen.jpg", ViewModelHelper.of(controller.get())[UserVerifyModel::class.java].portrait.value)
    }

    @Test
    fun anAlreadyVerifiedUserGetsNoScreen() {
        signIn(2402, 1)
        var result: Int? = null
        // With authentication 1, the Builder calls back at once with RESULT_OK and starts nothing.
        // That is why the assert can follow straight after.
        UserVerifyActivity.Builder(app).build { code, _ -> result = code }
        assertEquals(Activity.RESULT_OK, result)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
