/*
 * Base RecyclerView adapter that puts all header views into a single row at position 0 and all
 * footer views into a single row right after the data. Data rows go to the subclass through
 * getItemVT, createVH and bindVH. Positions pass through getRealPosition first, so subclasses get
 * zero-based data indices. Header and footer rows are ViewListHolder instances that wrap the
 * mHeader and mFooter lists directly. The add and remove methods do not notify the adapter, so
 * changes to those lists show up only when the row is bound again.
 */
package app.component

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRVAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These lists are passed as they are to the header and footer ViewListHolder, so later add or
     * remove calls take effect at that holder's next refreshViews.
     */
    private val mHeader = arrayListOf<View>()
    private val mFooter = arrayListOf<View>()

    fun addHeader(header: View): Unit {
        this.mHeader.add(header)
    }

    fun removeHeader(header: View): Unit {
        this.mHeader.remove(header)
    }

    fun isContainHeader(header: View): Boolean {
        return this.mHeader.contains(header)
    }

    fun addFooter(footer: View): Unit {
        this.mFooter.add(footer)
    }

    fun removeFooter(footer: View): Unit {
        this.mFooter.remove(footer)
    }

    fun isContainFooter(footer: View): Boolean {
        return this.mFooter.contains(footer)
    }

    abstract fun getDataSize(): Int

    // All headers share a single row, as do all footers.
    fun getHeaderCount(): Int
            = if (mHeader.isNotEmpty()) 1 else 0

    fun getFooterCount(): Int
            = if (mFooter.isNotEmpty()) 1 else 0

    override fun getItemCount(): Int
            = getHeaderCount() + getDataSize() + getFooterCount()

    /**
     * Example: with a header, adapter position 3 maps to data index 2; without a header it stays
     * 3.
     */
    fun getRealPosition(position: Int): Int
            = position - getHeaderCount()

    fun isHeader(position: Int): Boolean
            = mHeader.isNotEmpty() && position == 0

    /**
     * Example: a header plus 5 data items puts the footer at position 6, which is the last of
     * getItemCount's 7 positions.
     */
    fun isFooter(position: Int): Boolean
            = mFooter.isNotEmpty() && position == getDataSize() + getHeaderCount()

    /**
     * The header check runs first. With zero data items and both lists non-empty, position 0 is
     * the header and position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isHeader(position) -> VIEW_TYPE_HEADER_VIEW
            isFooter(position) -> VIEW_TYPE_FOOTER_VIEW
            else -> getItemVT(position)
        }
    }

    /**
     * Subclass view types must not use -100 or -200, because onCreateViewHolder sends those to
     * ViewListHolder instead of createVH.
     */
    abstract fun getItemVT(position: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            // The container is vertical, so several headers stack in the order they were added.
            VIEW_TYPE_HEADER_VIEW -> ViewListHolder(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }, mHeader)
            VIEW_TYPE_FOOTER_VIEW -> ViewListHolder(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }, mFooter)
            else -> createVH(parent, viewType)
        }
    }

    abstract fun createVH(parent: ViewGroup, viewType: Int): T

    /**
     * Header and footer rows ignore the position and just refill their container; data rows get
     * the index after the header offset is removed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ViewListHolder -> holder.refreshViews()
            else -> (holder as? T)?.let { bindVH(it, getRealPosition(position)) }
        }
    }

    abstract fun bindVH(holder: T, position: Int)

    /**
     * Lets subclasses release per-item state when a data row that still has an adapter position
     * leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when(holder) {
            is ViewListHolder -> {}
            else -> (holder as? T)?.let {
                // adapterPosition is NO_POSITION while the item is removed or pending a layout
                // pass, so unbindVH is skipped for such holders.
                val adapterPos = holder.adapterPosition
                if (adapterPos != RecyclerView.NO_POSITION) unbindVH(it, getRealPosition(adapterPos))
            }
        }
    }

    /**
     * Does nothing by default; position is the data index, as in bindVH.
     */
    open fun unbindVH(holder: T, position: Int) {}

    companion object {
        const val VIEW_TYPE_HEADER_VIEW = -100
        const val VIEW_TYPE_FOOTER_VIEW = -200
    }
}
