/*
 * Checks that the two match buttons on DiscoverFragment each start LinkMatchActivity with their
 * own type extra. The fragment is hosted in a bare AppCompatActivity after every permission is
 * granted and a user is signed in.
 */
package com.galleza.lovemeet.discover

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.permission.PermissionUtils
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.LinkMatchActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverMatchTest {

    @Test
    fun theMatchButtonsOpenTheVoiceAndTheVideoMatch() {
        // Every permission in PermissionUtils.allPermissions is granted up front, so no permission
        // prompt is in play when the buttons are clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.allPermissions)
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("8613800005501")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val discover = DiscoverFragment()
        // commitNow attaches the fragment synchronously, so requireView() works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, discover).commitNow()

        // Voice match is expected to pass type 1 and video match type 2.
        for ((button, type) in listOf(R.id.discoverVoiceMatch to 1, R.id.discoverVideoMatch to 2)) {
            discover.requireView().findViewById<View>(button)!!.performClick()
            awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
            // nextStartedActivity takes the intent off the queue. The second round's peek
            // therefore sees only the intent started by the video button.
            val match = shadowOf(activity).nextStartedActivity
            assertEquals(LinkMatchActivity::class.java.name, match.component?.className)
            assertEquals(type, match.getIntExtra("type", 0))
        }
    }
}
