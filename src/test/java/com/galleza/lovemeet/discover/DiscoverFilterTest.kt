/*
 * Exercises DiscoverFilterDialog inside HomeActivity. The dialog opens with gender 0 preselected,
 * looks up a user by id (first a missing one, then a stored one) and returns a picked gender
 * through its callback. The search error text, the started UserInfoActivity intent and the
 * callback value are the observable results.
 */
package com.galleza.lovemeet.discover

import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverFilterTest {

    @Test
    fun theFilterPicksAGenderAndFindsAUserById() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(1301, "s-1301")
        UserApi.putUser(1302, "found", 0, "1996-02-02")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        var picked = -1
        // The second argument is the current gender. The lambda records whatever gender the dialog
        // reports back, and -1 shows that nothing has been reported yet.
        val dialog = DiscoverFilterDialog(home, 0) { picked = it }
        dialog.show()
        awaitMain { dialog.view != null }
        val view = dialog.requireView()
        // Gender 0 is expected to show as the female box checked.
        assertTrue(view.findViewById<CheckBox>(R.id.check_female)!!.isChecked)

        // No user 9999 was stored, so the search is expected to write the not-found error text.
        view.findViewById<EditText>(R.id.search_uid)!!.setText("9999")
        view.findViewById<View>(R.id.btn_search)!!.performClick()
        awaitMain { view.findViewById<TextView>(R.id.tv_search_error)!!.text == "搜索用户不存在" }

        view.findViewById<EditText>(R.id.search_uid)!!.setText("1302")
        // Robolectric's SystemClock.sleep moves the emulated clock 600 ms forward before the next
        // click.
        SystemClock.sleep(600)
        view.findViewById<View>(R.id.btn_search)!!.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can still read
        // the user_id extra (1302) afterwards.
        awaitMain { shadowOf(home).peekNextStartedActivity()?.component?.className == UserInfoActivity::class.java.name }
        assertEquals(1302, shadowOf(home).nextStartedActivity.getIntExtra("user_id", 0))

        SystemClock.sleep(600)
        view.findViewById<View>(R.id.check_male)!!.performClick()
        // Choosing male reports 1 through the callback and dismisses the dialog, which is why the
        // fragment's view becomes null.
        awaitMain { picked == 1 && dialog.view == null }
    }
}
