/*
 * Checks FamilyEntryActivity for two cases. A member sees their own family in the header, and the
 * day rank lists the highest contributor first. A low-level user tapping create gets a refusal
 * toast, and after UserApi.give the same tap opens the create screen. The second test reaches the
 * entry page from the Me tab's family item rather than building it directly.
 */
package com.galleza.lovemeet.family

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FamilyEntryTest {

    init {
        BackendServer.start()
    }

    @Test
    fun aMemberSeesTheirFamilyAndTheDayRankHighestFirst() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(7401, "sunowner", 1, "1990-02-02")
        UserApi.putUser(7402, "starowner", 1, "1990-02-02")
        val mine = FamilyApi.create(7401, "sun club")
        val top = FamilyApi.create(7402, "star club")
        // Only star club gets a contribution (100000), so it should rank above sun club.
        FamilyApi.contribute(top, 100000)
        val me = signInReturning("13800007041").uid
        FamilyApi.join(me, mine)

        val screen = Robolectric.buildActivity(FamilyEntryActivity::class.java).setup().get()
        val header = screen.findViewById<FrameLayout>(R.id.familyHeader)!!
        // The header shows the name with the member count in full-width parentheses: 2, the owner
        // plus the joined user.
        awaitMain { header.findViewById<TextView>(R.id.name)?.text == "sun club（2人）" }
        assertEquals("族长：sunowner", header.findViewById<TextView>(R.id.owner)!!.text)

        awaitMain { screen.findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView)?.getChildAt(0) != null }
        val first = screen.findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView)!!.getChildAt(0)
        assertEquals("star club", first.findViewById<TextView>(R.id.name)!!.text)
        assertEquals("本日贡献值：100000", first.findViewById<TextView>(R.id.value)!!.text)
    }

    @Test
    fun creatingAFamilyNeedsLevelFive() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800007042").uid
        // the Me tab's family entry opens the family home
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MinePageFragment()
        // commitNow attaches MinePageFragment synchronously, so its family item can be clicked
        // straight away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.userPageFamily)!!.performClick()
        val screen = Robolectric.buildActivity(FamilyEntryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.create) != null }

        screen.findViewById<TextView>(R.id.create)!!.performClick()
        // A freshly signed-in user is refused with the level requirement toast.
        awaitMain { ShadowToast.getTextOfLatestToast() == "创建家族需土豪等级或者魅力等级达到5级以上哦" }

        // After this gift, the same tap is expected to open the create screen. idleFor first runs
        // main-looper work due within one second of emulated time.
        UserApi.give(me, 7401, 500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<TextView>(R.id.create)!!.performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivity()?.component?.className == FamilyCreateOrEditActivity::class.java.name }
    }
}
