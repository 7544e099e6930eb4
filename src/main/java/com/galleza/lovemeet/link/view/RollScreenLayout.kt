/*
 * Feeds a ViewFlipper from a queue that is used up as it is shown: each flip takes the next
 * adapter item, binds it to a recycled or new holder, adds that view and advances. Adding data
 * restarts flipping, and an empty callback reports when the queue runs out.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import java.util.LinkedList

/**
 * <pre>
 *     desc   : 承载列表动画
 * </pre>
 */
class RollScreenLayout @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    /**
     * addData invokes this, so flipping resumes when items are appended.
     */
    var dataChangesListener: () -> Unit = {
        if (!isFlipping) {
            startFlipping()
        }
    }

    var adapter: Adapter<*>? = null
        set(value) {
            field = value

            field?.setDataChangesListener(dataChangesListener)
            startFlipping()
        }

    override fun showNext() {
        val holder = adapter?.getView(this)
        // This is checked after getView has polled, so it fires both on an already empty queue and
        // when the item just taken was the last.
        if (adapter?.count == 0) {
            adapter?.getEmptyListener()?.invoke()
        }

        if (holder == null) return

        addView(holder.itemView)
        super.showNext()
    }


    class ViewHolder(val itemView: View) {
        val viewData = SparseArray<Any>()
    }


    abstract class Adapter<T> {

        private var emptyListener: (() -> Unit)? = null
        private var dataChangesListener: (() -> Unit)? = null
        val items = LinkedList<T>()
        // two holders per view type, swapped on each reuse
        private val holderPairs = SparseArray<Pair<ViewHolder?, ViewHolder?>>()

        fun setDataChangesListener(dataChangesListener: (() -> Unit)?) {
            this.dataChangesListener = dataChangesListener
        }

        fun getEmptyListener(): (() -> Unit)? {
            return emptyListener
        }

        fun setEmptyListener(emptyListener: (() -> Unit)?) {
            this.emptyListener = emptyListener
        }

        abstract fun createView(group: ViewGroup, data: T): View?

        abstract fun bindView(data: T, holder: ViewHolder)

        abstract fun getItemViewType(data: T): Int

        val count get() = items.size

        fun addData(data: List<T>) {
            items.addAll(data)
            dataChangesListener?.invoke()
        }

        fun createHolder(group: ViewGroup, item: T): ViewHolder? {
            val view = createView(group, item) ?: return null
            return ViewHolder(view)
        }

        fun getView(vp: ViewGroup): ViewHolder? {
            if (items.isEmpty()) return null

            // poll removes the head, so each item is shown once.
            val e = items.poll()

            var holder = pollCached(getItemViewType(e))

            if (holder == null) {
                holder = createHolder(vp, e)
                cacheHolder(getItemViewType(e), holder)
            }

            if (holder == null) return null

            // A reused holder may still be a child from an earlier flip, and detaching it lets
            // showNext add it again.
            holder.itemView.parent?.run {
                (this as ViewGroup).removeView(holder.itemView)
            }

            bindView(e, holder)
            return holder
        }

        /**
         * Pair (A, B) returns B and stores (B, A). After the first holder the pair is (A, null),
         * and the next poll returns null and stores (null, A). cacheHolder then turns a new B into
         * (B, A), and from then on A and B alternate, so the holder returned is not the one just
         * shown.
         */
        fun pollCached(index: Int): ViewHolder? {

            if (holderPairs[index] == null) {
                return null
            }

            val (first, second) = holderPairs[index]

            holderPairs.put(index, second to first)

            return second
        }

        fun cacheHolder(index: Int, holder: ViewHolder?) {

            if (holderPairs[index] == null) {
                holderPairs.put(index, holder to null)
                return
            }

            val (_, second) = holderPairs[index]

            holderPairs.put(index, holder to second)

        }

    }

}
