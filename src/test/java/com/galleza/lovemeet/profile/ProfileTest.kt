/*
 * Covers the user profile screen and the block list against the backend's ProfileApi and UserApi.
 * profile() builds UserInfoActivity for a uid passed as the user_id extra; pick() and clickText()
 * press entries in the latest dialog, by list position and by exact text. The tests follow and
 * unfollow another user, report once and then block from the more menu, close a profile opened
 * without a user, unblock from the block list, and check that a server refusal to block oneself
 * shows as a toast.
 */
package com.galleza.lovemeet.profile

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.viewmodel.ViewModelHelper
import backend.ProfileApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.BlockListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.viewmodel.BlockUserViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// The backend and the user store are one per process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Used by the follow test to poll the stored relations of 5001.
     */
    private val repository = UserModelRepository.create()

    @Before
    fun signIn() {
        // Only waits for the host; each test logs in its own uid.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
    }

    /**
     * Without the user_id extra the screen finishes at once, as the third test checks.
     */
    private fun profile(uid: Int) = Robolectric.buildActivity(
        UserInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("user_id", uid)
    ).setup().get()

    @Test
    fun anotherUsersProfileShowsThemAndFollowsThem() {
        UserManager.ins().login(5001, "s-5001")
        UserApi.putUser(5001, "me", 1, "1995-01-01")
        UserApi.putUser(5002, "her", 0, "1996-02-02")
        val screen = profile(5002)
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "her" }
        // On someone else's profile the edit entry is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.userInfoEdit)!!.visibility)

        val follow = screen.findViewById<View>(R.id.userInfoFollow)!!
        // the screen's own relation load comes in first, so that it can't undo the click's answer
        awaitMain { repository.socialRepository().relationRepository().queryAll(5001).any { it.targetId == 5002 } }
        // Idling after the wait lets the screen apply that load before the button state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(follow.isSelected)
        follow.performClick()
        awaitMain { follow.isSelected }
        assertTrue(ProfileApi.isFollowing(5001, 5002))
        // Robolectric's SystemClock.sleep moves the simulated clock forward without real waiting,
        // putting 600 ms between the two taps.
        SystemClock.sleep(600)
        follow.performClick()
        awaitMain { !follow.isSelected }
        assertFalse(ProfileApi.isFollowing(5001, 5002))
    }

    private fun pick(index: Int) {
        // The latest dialog may be an earlier one, so this waits for a showing dialog that has the
        // listview.
        awaitMain { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<ListView>(R.id.listview) != null } == true }
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview)!!
        // performItemClick needs a row view; one is made from the adapter, with the index used as
        // both position and id.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    private fun clickText(text: String) {
        // Depth-first over the view tree; the first TextView whose text equals the given text
        // exactly wins, and the !! below fails the test when none does.
        fun find(view: View): View? = when {
            view is TextView && view.text == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    @Test
    fun theMoreMenuReportsOnceAndBlocks() {
        UserManager.ins().login(5031, "s-5031")
        UserApi.putUser(5032, "rude", 0, "1996-02-02")
        val screen = profile(5032)
        val more = screen.findViewById<View>(R.id.userInfoMore)!!
        // The screen's blackstat request must reach the backend before the menu is used.
        awaitMain { ProfileApi.requests("api/user/blackstat") > 0 }

        more.performClick()
        // Index 1 of the more menu leads to the report reasons; index 2, used later, leads to the
        // block confirmation.
        pick(1)
        clickText("色情低俗")
        awaitMain { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // Entries take the form reporter:target:reason; filtering by this reporter ignores entries
        // other tests left in the shared backend.
        assertEquals(listOf("5031:5032:色情低俗"), ProfileApi.reports.filter { it.startsWith("5031:") })

        SystemClock.sleep(600)
        more.performClick()
        pick(1)
        clickText("色情低俗")
        // A second report from the same user is refused with a different toast.
        awaitMain { ShadowToast.getTextOfLatestToast() == "你已经举报过了" }

        SystemClock.sleep(600)
        more.performClick()
        pick(2)
        awaitMain { ShadowDialog.getLatestDialog() is IkAlertDialog }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { ProfileApi.isBlocked(5031, 5032) }
    }

    @Test
    fun aProfileWithoutAUserClosesAtOnce() {
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Finishing happens during setup, so it is already true when setup returns.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theBlockListShowsBlockedUsersAndUnblocksThem() {
        UserManager.ins().login(5011, "s-5011")
        UserApi.putUser(5012, "blocked", 0, "1996-02-02")
        ProfileApi.block(5011, 5012)
        val screen = Robolectric.buildActivity(BlockListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.blockListRecyclerView)!!
        // Both the adapter count and the laid-out child count must reach 1 before the child is
        // read.
        awaitMain { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("blocked", list.getChildAt(0).findViewById<TextView>(R.id.blockUserNick)!!.text)

        list.getChildAt(0).findViewById<View>(R.id.blockUserRemove)!!.performClick()
        awaitMain { list.adapter!!.itemCount == 0 }
        assertFalse(ProfileApi.isBlocked(5011, 5012))
        // With no one left, the empty view is shown.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.blockListEmpty)!!.visibility)
    }

    @Test
    fun blockingRefusedByTheServerShowsItsMessageAndBlocksNobody() {
        UserManager.ins().login(5021, "s-5021")
        UserApi.putUser(5021, "me", 1, "1995-01-01")
        val model = ViewModelHelper.of(RuntimeEnvironment.getApplication())
            .get(BlockUserViewModel::class.java)
        // Blocking one's own uid is refused by the server; the toast shows the server's message
        // and isBlock stays false.
        model.blockUser(5021)
        awaitMain { ShadowToast.getTextOfLatestToast() == "不能拉黑自己" }
        assertFalse(model.isBlock(5021))
    }
}
