/*
 * Walks the user search through the real UI: the messages tab, its search button, the keyword box
 * and the result list. Two users whose nicks contain the same word are stored first. One search
 * must list both plus a footer, and a search with no match must show the empty view with no items
 * at all.
 */
package com.galleza.lovemeet.chat

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.search.SearchUserDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchUserTest {

    @Test
    fun aKeywordListsTheUsersWhoseNickHoldsItAndAnUnknownOneShowsTheEmptyView() {
        // The test logs in as 7401 and then stores two users whose nicks both contain "quokka",
        // with different genders and birthdays.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(7401, "s-7401")
        UserApi.putUser(7402, "quokka one", 0, "1996-02-02")
        UserApi.putUser(7403, "quokka two", 1, "1995-02-02")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the messages tab's search button opens the search
        home.findViewById<View>(R.id.tab_message)!!.performClick()
        home.findViewById<View>(R.id.message_search)!!.performClick()
        // Looks the dialog up again on every call by its class-name tag, since it may not be
        // attached yet right after the click.
        fun opened() = home.supportFragmentManager.findFragmentByTag(SearchUserDialog::class.java.name) as? SearchUserDialog
        awaitMain { opened()?.view != null }
        val dialog = opened()!!
        val keyword = dialog.findViewById<EditText>(R.id.keyword)
        val list = dialog.findViewById<RecyclerView>(R.id.list)

        keyword.setText("quokka")
        // Simulates the keyboard's search key, which is what starts the query. Setting the text
        // alone does not.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // two users and the footer that ends the last page
        awaitMain { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("quokka two", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.name)!!.text.toString())
        // The uid label uses a full-width colon before the id.
        assertEquals("ID：7403", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.uid)!!.text.toString())

        keyword.setText("wombat")
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // With no match, the empty view becomes visible, and the adapter count of 0 shows that the
        // footer is dropped as well.
        awaitMain { dialog.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
