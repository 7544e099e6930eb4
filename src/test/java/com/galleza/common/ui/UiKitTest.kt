package com.galleza.common.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkPasswordInputDialog
import com.galleza.common.ui.widget.IkUIViewPager
import com.galleza.lovemeet.HomeActivity
import lib.common.base.ui.pager.LoopablePagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiKitTest {

    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun alertButtonReachesListenerAndDismisses() {
        var clicked = 0
        val dialog = IkAlertDialog.Builder(home).setTitle("t").setMessage("m")
            .setPositiveButton("ok") { _, which -> clicked = which }
            .setNegativeButton("no", false) { _, which -> clicked = which }
            .show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked)
        assertTrue(dialog.isShowing) // kept open: dismissOnClick false
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bottomSheetMenuItemReachesListener() {
        var picked = -1
        val dialog = IkBottomSheetDialog.MenuBuilder(home)
            .setItems(listOf("a", "b")) { _, which -> picked = which }
            .setNegativeButton("cancel", null)
            .show()
        val list = dialog.findViewById<ListView>(R.id.listview)!!
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals(1, picked)
        dialog.findViewById<Button>(R.id.negative_button)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun passwordDialogActionNeedsAllDigits() {
        val dialog = IkPasswordInputDialog(home)
        dialog.show()
        repeat(3) { dialog.passwordEdit.setText("7") }
        assertFalse(dialog.actionButton.isEnabled)
        dialog.passwordEdit.setText("1")
        assertTrue(dialog.actionButton.isEnabled)
        assertEquals("7771", dialog.passwordEdit.passwordText)
    }

    @Test
    fun loopPagerMapsPositionsIntoTheWrappedPages() {
        val made = mutableListOf<Int>()
        val pages = object : LoopablePagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                made += position
                return View(container.context).also { container.addView(it) }
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        val pager = IkUIViewPager(home)
        pager.setEnableLoop(true)
        pager.adapter = pages
        val loop = pager.adapter!!
        assertEquals(300, loop.count)
        loop.instantiateItem(pager, 301)
        assertEquals(1, made.last())
        pager.setEnableLoop(false)
        assertEquals(3, loop.count)
    }
}
