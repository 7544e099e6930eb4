/*
 * Opens a user's profile, taps its guardian entry, and checks the ranking screen that starts. Two
 * users give to the profile's owner, 10 and 90, so the list must put the larger giver first with
 * its value, and the title must name the owner. The started intent is read from the application's
 * shadow.
 */
package com.galleza.lovemeet.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.user.cavalier.CavalierActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CavalierTest {

    @Test
    fun theProfileOpensTheGuardianRankingHighestFirst() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(5101, "s-5101")
        UserApi.putUser(5101, "me", 1, "1995-01-01")
        UserApi.putUser(5102, "star", 0, "1996-02-02")
        UserApi.putUser(5103, "low", 1, "1990-03-03")
        UserApi.putUser(5104, "high", 1, "1991-04-04")
        UserApi.give(5103, 5102, 10)
        // low gives 10 and high gives 90 to star, so high must rank first.
        UserApi.give(5104, 5102, 90)
        val app = RuntimeEnvironment.getApplication()
        val profile = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", 5102)
        ).setup().get()
        profile.findViewById<View>(R.id.userInfoCavalier)!!.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CavalierActivity::class.java.name, started.component!!.className)

        val ranking = Robolectric.buildActivity(CavalierActivity::class.java, started).setup().get()
        val list = ranking.findViewById<RecyclerView>(R.id.cavalierRecyclerView)!!
        // Three children are awaited but only the first two are read as the givers.
        awaitMain { list.childCount == 3 }
        val nicks = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.cavalierNick)!!.text.toString() }
        assertEquals(listOf("high", "low"), nicks)
        // The top row shows high's total, 90, after the screen's label.
        assertEquals("守护值 90", list.getChildAt(0).findViewById<TextView>(R.id.cavalierValue)!!.text.toString())
        // The title fills in once the owner's info has loaded, so it is awaited and not asserted
        // at once.
        awaitMain { ranking.findViewById<TextView>(R.id.titleName)!!.text == "star的守护者" }
    }
}
