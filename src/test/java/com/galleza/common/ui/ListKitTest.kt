/*
 * Checks BaseNewRecyclerAdapter with a header view. Adapter positions are shifted by one for the
 * header, a click reports the data item with its data index, and appending data resets the
 * load-more view's status.
 */
package com.galleza.common.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.HomeActivity
import com.quavatro.ingkee.base.ui.recycleview.base.BaseNewRecyclerAdapter
import com.quavatro.ingkee.base.ui.recycleview.base.DefaultLoadMoreView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ui.recycler.holder.ItemViewHolder

@RunWith(RobolectricTestRunner::class)
class ListKitTest {

    @Test
    fun listAdapterSkipsHeaderAndReportsClickedItem() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val adapter = object : BaseNewRecyclerAdapter<String>() {
            override fun createContentViewHolder(view: View, viewType: Int) = ItemViewHolder<String>(view)
        }
        adapter.headLayout = LinearLayout(home)
        // -101 is registered as an item type with a one-line text layout; the header's position
        // reports -102 instead.
        adapter.addItemType(-101, android.R.layout.simple_list_item_1)
        adapter.setNewData(listOf("a", "b"))
        // Two items plus the header give 3.
        assertEquals(3, adapter.itemCount)
        assertEquals(-102, adapter.getItemViewType(0))
        var clicked: Pair<String, Int>? = null
        adapter.itemClickListener = object : BaseNewRecyclerAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View, item: String, position: Int) { clicked = item to position }
        }
        val parent = FrameLayout(home)
        // Adapter position 2 holds the second item, and the listener gets "b" at index 1, so the
        // header's slot is subtracted before the click is reported.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(2))
        adapter.bindViewHolder(holder, 2)
        holder.itemView.performClick()
        assertEquals("b" to 1, clicked)

        val more = DefaultLoadMoreView(home)
        adapter.loadMoreView = more
        // Status is set to 1 before addData, and appending one item must return it to 0.
        more.loadMoreStatus = 1
        adapter.addData(listOf("c"))
        assertEquals(0, more.loadMoreStatus) // a finished load lets the next one start
        // Status 3 must show the load-more view's end-of-data text.
        more.loadMoreStatus = 3
        assertEquals("没有更多数据了哦", more.findViewById<TextView>(R.id.tvLoadMore)!!.text)
    }
}
