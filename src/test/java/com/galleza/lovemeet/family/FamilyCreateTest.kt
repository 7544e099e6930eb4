/*
 * Opens the family create screen from a plain host activity and submits the form. A named family
 * must become the user's family, both in FamilyApi and in the local user repository, and then open
 * its group chat. An unnamed one must be refused with the server's message while the screen stays
 * open.
 */
package com.galleza.lovemeet.family

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FamilyCreateTest {

    init {
        BackendServer.start()
    }

    /**
     * build() only asks the host to start the screen. The captured intent is then started through
     * Robolectric so the extras reach the real activity.
     */
    private fun openCreate(): FamilyCreateOrEditActivity {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FamilyCreateOrEditActivity.Builder(host).build()
        return Robolectric.buildActivity(FamilyCreateOrEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun aFamilyIsCreatedAndBecomesTheUsersFamily() {
        val me = signInReturning("13800007001").uid
        val screen = openCreate()
        screen.findViewById<EditText>(R.id.familyCreateName)!!.setText("night owls")
        screen.findViewById<EditText>(R.id.familyCreateDescription)!!.setText("we talk late")
        screen.findViewById<android.view.View>(R.id.familyCreateSubmit)!!.performClick()

        // The screen finishing is the sign that creation succeeded, and only then is the backend
        // checked.
        awaitMain { screen.isFinishing }
        val fid = FamilyApi.familyOf(me)
        assertEquals("night owls", FamilyApi.nameOf(fid))
        // The local user repository must carry the new family id too, not just the backend.
        assertEquals(fid, UserModelRepositoryGlue.forCurrentUser().repository.findEntity(me)!!.myFamilyId)
        // and goes on to the new family's group chat
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(FamilyGroupChatActivity::class.java.name, chat.component!!.className)
        // FAMILY_ID defaults to -1 here, so a missing extra fails against any real id.
        assertEquals(fid, chat.getIntExtra(FamilyGroupChatActivity.FAMILY_ID, -1))
    }

    @Test
    fun aFamilyWithoutANameIsRefusedWithTheServersWords() {
        val me = signInReturning("13800007002").uid
        val screen = openCreate()
        // Submitting with both fields left empty sends no name at all.
        screen.findViewById<android.view.View>(R.id.familyCreateSubmit)!!.performClick()

        awaitMain { ShadowToast.getTextOfLatestToast() == "家族名称不能为空" }
        // The screen stays open and the user is still in no family (0).
        assertFalse(screen.isFinishing)
        assertEquals(0, FamilyApi.familyOf(me))
    }
}
