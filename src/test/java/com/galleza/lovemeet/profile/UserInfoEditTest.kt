/*
 * Drives the own-profile editor through real clicks in Robolectric, against the backend that
 * `UserApi` seeds. `openEditor` has to run first. It logs the user in, opens `UserInfoActivity` on
 * that uid, waits for the nickname, presses edit and waits for the birthday row. Each test then
 * taps a row by its position, confirms in the title bar or the wheel, and polls with `awaitMain`
 * until the row shows the new value. Going back to the profile checks that the change also reaches
 * the page outside the editor.
 */
package com.galleza.lovemeet.profile

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.view.WheelPickerDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.Period

@RunWith(RobolectricTestRunner::class)
class UserInfoEditTest {

    /**
     * Takes `row` as a child index of the list, so it only sees rows that are laid out. It returns
     * null while the row or its value view is missing, which lets the `awaitMain` checks below
     * just stay false until the row appears.
     */
    private fun value(list: RecyclerView, row: Int) =
        list.getChildAt(row)?.findViewById<TextView>(R.id.userInfoItemPropertyValue)?.text?.toString()

    /** Signs in [uid] as [nick], a man born 1995-01-01, and opens the own profile's editor once its rows show. */
    private fun openEditor(uid: Int, nick: String): UserInfoActivity {
        // Polls until the app host is configured before seeding or logging in, since every later
        // step talks to that host.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(uid, "s-$uid")
        UserApi.putUser(uid, nick, 1, "1995-01-01")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", uid)
        ).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == nick }
        screen.findViewById<View>(R.id.userInfoEdit)!!.performClick()
        // Row 2 showing the seeded birthday means the editor's list is bound, so callers can click
        // rows by position straight away.
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 2) == "1995-01-01" } == true }
        return screen
    }

    @Test
    fun theOwnProfileEditsNickAndBirthday() {
        val screen = openEditor(5201, "before")
        // Row 0 is the nickname, and the text editor it opens must first show the current value.
        screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!.getChildAt(0).performClick()
        awaitMain { screen.findViewById<EditText>(R.id.textEditText)?.text?.toString() == "before" }
        screen.findViewById<EditText>(R.id.textEditText)!!.setText("after")
        screen.findViewById<View>(R.id.titleBarRight)!!.performClick()
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 0) == "after" } == true }

        SystemClock.sleep(600)
        screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!.getChildAt(2).performClick()
        awaitMain { screen.findViewById<DatePicker>(R.id.birthPicker)?.year == 1995 }
        // `DatePicker` months count from zero, so month 5 is June and the row must read
        // "1990-06-06".
        screen.findViewById<DatePicker>(R.id.birthPicker)!!.updateDate(1990, 5, 6)
        screen.findViewById<View>(R.id.titleBarRight)!!.performClick()
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 2) == "1990-06-06" } == true }

        // Back from the editor, the profile header has to show the new nickname, not just the
        // editor row.
        screen.findViewById<View>(R.id.barBack)!!.performClick()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "after" }
    }

    @Test
    fun anOptionPickedInTheEditorLeavesTheAgeOnTheProfile() {
        val screen = openEditor(5202, "picker")
        // the marital row picks through the wheel
        screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!.getChildAt(4).performClick()
        // The safe cast makes this null until the dialog is added under its class-name tag, so the
        // poll below can keep retrying.
        fun picker() = screen.supportFragmentManager.findFragmentByTag(WheelPickerDialog::class.java.name) as? WheelPickerDialog<*>
        awaitMain { picker()?.isShowing == true }
        // Confirming without turning the wheel keeps its first option, which the next check
        // expects to be "未婚".
        picker()!!.contentView().findViewById<View>(R.id.wheelConfirm)!!.performClick()
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 4) == "未婚" } == true }

        screen.findViewById<View>(R.id.barBack)!!.performClick()
        // Counts only whole years since the seeded birthday, so a span of 30 years and 11 months
        // gives 30.
        val age = Period.between(LocalDate.of(1995, 1, 1), LocalDate.now()).years
        // Walks the view tree depth-first and keeps every `TextView` with id `userInfoRowValue`,
        // skipping views that have any other id.
        fun View.rows(): List<TextView> = when {
            this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).rows() }
            id == R.id.userInfoRowValue -> listOf(this as TextView)
            else -> emptyList()
        }
        // Searches the whole window and takes the first value row that contains the marital text,
        // which is the profile's summary of fields.
        fun fields() = screen.window.decorView.rows().firstOrNull { it.text.contains("未婚") }
        awaitMain { fields() != null }
        // The first line must be the gender and the age, two spaces apart; the seeded gender 1
        // shows as "男".
        assertEquals("男  $age", fields()!!.text.lines().first())
    }
}
