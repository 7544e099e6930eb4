/*
 * Robolectric tests for family search and its keyword history. A search keyword is typed and the
 * search action clicked. The result row's action asks for confirmation and then files a join
 * application, which the backend records under the family. The keyword is also saved to a per-user
 * history in the default Pickle, and a freshly built search screen reads that history. The tests
 * open new FamilySearchActivity instances to check the history each search leaves behind.
 */
package com.galleza.lovemeet.family

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.search.FamilySearchActivity
import com.galleza.lovemeet.signInReturning
import com.quavatro.ingkee.mechanism.config.Pickles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FamilySearchTest {

    /**
     * JUnit makes a new instance for each test, so the backend is started before every one.
     */
    init {
        BackendServer.start()
    }

    @Test
    fun aUserFindsAFamilyByNameAppliesAndFindsTheWordInTheHistory() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The owner 7301 gets a profile before the family is created.
        UserApi.putUser(7301, "owner", 1, "1990-02-02")
        val fid = FamilyApi.create(7301, "moonlight club")
        val me = signInReturning("13800007031").uid
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        FamilySearchActivity.Builder(host).build()
        val screen = Robolectric.buildActivity(FamilySearchActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The keyword is typed only after the result list has its adapter.
        awaitMain { screen.findViewById<RecyclerView>(R.id.searchResultList)!!.adapter != null }
        screen.findViewById<EditText>(R.id.searchKeyword)!!.setText("moonlight")
        screen.findViewById<TextView>(R.id.searchAction)!!.performClick()
        val results = screen.findViewById<RecyclerView>(R.id.searchResultList)!!
        // Exactly one result must appear, named "moonlight club", for the keyword "moonlight".
        awaitMain { results.childCount == 1 && results.getChildAt(0).findViewById<TextView>(R.id.name)!!.text == "moonlight club" }

        results.getChildAt(0).findViewById<TextView>(R.id.action)!!.performClick()
        awaitMain { ShadowDialog.getLatestDialog() is IkAlertDialog }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog files the application, seen once the backend lists the signed-in
        // user among the family's applicants.
        awaitMain { FamilyApi.applicants(fid).contains(me) }

        val again = Robolectric.buildActivity(FamilySearchActivity::class.java).setup().get()
        val history = again.findViewById<RecyclerView>(R.id.searchHistoryList)!!
        // The history holds the typed keyword, "moonlight", not the full family name, and a fresh
        // screen shows it as its one item.
        awaitMain { history.childCount == 1 && history.getChildAt(0).findViewById<TextView>(R.id.searchFamilyHistoryItem)!!.text == "moonlight" }
    }

    @Test
    fun cleaningTheHistoryEmptiesItAndHidesItsSection() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("8613800009501").uid
        val first = Robolectric.buildActivity(FamilySearchActivity::class.java).setup().get()
        awaitMain { first.findViewById<RecyclerView>(R.id.searchResultList)!!.adapter != null }
        first.findViewById<EditText>(R.id.searchKeyword)!!.setText("lantern")
        first.findViewById<TextView>(R.id.searchAction)!!.performClick()
        // the history is saved in the background; the next screen reads it
        awaitMain { "lantern" in Pickles.getDefaultPickle().getString("search_family_history_$me", "") }

        val screen = Robolectric.buildActivity(FamilySearchActivity::class.java).setup().get()
        val history = screen.findViewById<RecyclerView>(R.id.searchHistoryList)!!
        // The fresh screen must first show the one saved keyword; cleaning then hides the whole
        // history section and leaves the adapter with 0 items.
        awaitMain { history.childCount == 1 }
        screen.findViewById<TextView>(R.id.searchCleanHistory)!!.performClick()
        awaitMain { screen.findViewById<View>(R.id.searchHistory)!!.visibility == View.GONE }
        assertEquals(0, history.adapter!!.itemCount)
    }
}
