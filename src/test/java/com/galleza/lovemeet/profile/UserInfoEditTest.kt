package com.galleza.lovemeet.profile

import android.content.Intent
import android.os.SystemClock
import android.view.View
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserInfoEditTest {

    private fun value(list: RecyclerView, row: Int) =
        list.getChildAt(row)?.findViewById<TextView>(R.id.userInfoItemPropertyValue)?.text?.toString()

    @Test
    fun theOwnProfileEditsNickAndBirthday() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(5201, "s-5201")
        UserApi.putUser(5201, "before", 1, "1995-01-01")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", 5201)
        ).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "before" }
        screen.findViewById<View>(R.id.userInfoEdit)!!.performClick()

        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 2) == "1995-01-01" } == true }
        screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!.getChildAt(0).performClick()
        awaitMain { screen.findViewById<EditText>(R.id.textEditText)?.text?.toString() == "before" }
        screen.findViewById<EditText>(R.id.textEditText)!!.setText("after")
        screen.findViewById<View>(R.id.titleBarRight)!!.performClick()
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 0) == "after" } == true }

        SystemClock.sleep(600)
        screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!.getChildAt(2).performClick()
        awaitMain { screen.findViewById<DatePicker>(R.id.birthPicker)?.year == 1995 }
        screen.findViewById<DatePicker>(R.id.birthPicker)!!.updateDate(1990, 5, 6)
        screen.findViewById<View>(R.id.titleBarRight)!!.performClick()
        awaitMain { screen.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.let { value(it, 2) == "1990-06-06" } == true }

        screen.findViewById<View>(R.id.barBack)!!.performClick()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "after" }
    }
}
