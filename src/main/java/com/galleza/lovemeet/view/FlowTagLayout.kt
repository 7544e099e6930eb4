/*
 * Lays out child views left to right and wraps to a new line when the next child, with its
 * margins, would not fit inside the horizontal padding. The children are built from a TagProvider
 * adapter. onMeasure records each line's top offset and last child index in breakLineOffset and
 * breakIndex. onLayout then reads those lists through getLineOffset and isLineEnd, so it relies on
 * a measure pass having run first. The provider is registered when the view is attached, which
 * rebuilds every child, and unregistered when it is detached.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger

class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

    /**
     * Subclasses still supply count, getItem and getView. Observers live in this provider's own
     * DataSetObservable, so notifyDataChanged reaches the layout only while its observer is
     * registered, which is between attach and detach.
     */
    abstract class TagProvider : Adapter {
        private val observable = DataSetObservable()

        fun notifyDataChanged() {
            observable.notifyChanged()
        }

        fun notifyDataInvalidated() {
            observable.notifyInvalidated()
        }

        override fun isEmpty(): Boolean {
            return count == 0
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun registerDataSetObserver(observer: DataSetObserver) {
            observable.registerObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            observable.unregisterObserver(observer)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getViewTypeCount(): Int {
            return 1
        }
    }

    init {
        // Registering itself lets the attach and detach callbacks below connect and disconnect the
        // provider.
        addOnAttachStateChangeListener(this)
    }

    /**
     * Stays null until setTagProvider is called, and while it is null both observer callbacks and
     * the attach handlers do nothing.
     */
    private var viewProvider: TagProvider? = null

    // Top offset of each line, one entry per line
    private val breakLineOffset = mutableListOf<Int>()

    // Index of the last child on each line, one entry per line
    private val breakIndex = mutableListOf<Int>()

    /**
     * The lazy delegate gives one observer instance, so the same object that is registered on
     * attach is the one unregistered on detach.
     */
    private val observable by lazy {
        object : DataSetObserver() {

            override fun onChanged() {
                val msg = "onChanged@${this@FlowTagLayout.hashCode()}".makeLogMsg()
                Logger.log(msg)
                val viewProvider = viewProvider ?: return
                // The in-layout variants of remove and add skip a layout request per child, and a
                // single requestLayout follows the loop. convertView is always null, so every
                // child is created fresh on each change.
                this@FlowTagLayout.removeAllViewsInLayout()
                val count = viewProvider.count
                repeat(count) {
                    val view = viewProvider.getView(it, null, this@FlowTagLayout)
                    // onMeasure and onLayout cast to MarginLayoutParams, so a child without params
                    // gets WRAP_CONTENT margin params here.
                    val lp = view.layoutParams ?: generateDefaultLayoutParams()
                    this@FlowTagLayout.addViewInLayout(view, it, lp, true)
                }
                this@FlowTagLayout.requestLayout()
            }

            override fun onInvalidated() {
                val msg = "onInvalidated@${this@FlowTagLayout.hashCode()}".makeLogMsg()
                Logger.log(msg)
                val viewProvider = viewProvider ?: return
            }
        }

    }

    /**
     * All three overrides produce MarginLayoutParams, which keeps the casts in measure and layout
     * valid.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: LayoutParams?): LayoutParams {
        return MarginLayoutParams(lp)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val msg = "onLayout@${this@FlowTagLayout.hashCode()}".makeLogMsg()
        Logger.log(msg)
        val childCount = childCount
        // left is the horizontal cursor for the current line. Each child is placed at left plus
        // its leftMargin, and its top is its line's offset plus paddingTop plus topMargin.
        var left = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                // A GONE child takes no space, but if it ends a line it still resets the cursor,
                // so the next child starts at the left edge.
                if (isLineEnd(i)) {
                    left = paddingLeft
                }
                continue
            }
            val p = child.layoutParams as MarginLayoutParams
            val top = getLineOffset(i) + paddingTop
            child.layout(left + p.leftMargin, top + p.topMargin,
                    left + p.leftMargin + child.measuredWidth,
                    top + p.topMargin + child.measuredHeight)
            if (isLineEnd(i)) {
                left = paddingLeft
            } else {
                left += child.measuredWidth + p.leftMargin + p.rightMargin
            }
        }
    }

    /**
     * Example with a content width of 100 and three children each 40 wide and 20 tall. The first
     * two fit (lineWidth 80). The third makes 120, so index 1 and offset 0 are recorded and
     * totalHeight becomes 20. The last child adds its line to give 40, and the final entry adds
     * offset 20 with index 2. The result is offsets [0, 20], indexes [1, 2], and mWidth 80.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger.log("onMeasure@${this@FlowTagLayout.hashCode()}".makeLogMsg())
        var parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var mWidth = 0

        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0

        breakLineOffset.clear()
        breakIndex.clear()

        val childCount = childCount
        for (i in 0..childCount - 1) {
            val v = getChildAt(i)
            if (v.visibility == GONE) {
                if (i == childCount - 1) {
                    mWidth = Math.max(lineWidth, mWidth)
                    totalHeight += lineHeight
                }
                continue
            }

            measureChild(v, widthMeasureSpec, heightMeasureSpec)

            val p = v.layoutParams as MarginLayoutParams

            val width = v.measuredWidth + p.leftMargin + p.rightMargin
            val height = v.measuredHeight + p.topMargin + p.bottomMargin

            val tempWidth = lineWidth + width
            // The break compares against the content width, which is the spec size minus the
            // horizontal padding.
            if (tempWidth > parentWidth - paddingLeft - paddingRight) {
                val breakIndex = i - 1
                this.breakLineOffset.add(totalHeight)
                this.breakIndex.add(breakIndex)
                mWidth = Math.max(mWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = width
                lineHeight = height
            } else {
                lineWidth = tempWidth
                lineHeight = Math.max(lineHeight, height)
            }
            if (i == childCount - 1) {
                mWidth = Math.max(lineWidth, mWidth)
                totalHeight += lineHeight
            }

        }

        // This closes the last line: its top is totalHeight minus that line's height. With no
        // children, this records offset 0 and index -1.
        breakLineOffset.add(totalHeight - lineHeight)
        breakIndex.add(childCount - 1)

        // In any mode other than EXACTLY, the size is the widest line or the summed line heights,
        // plus padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            parentWidth = mWidth + paddingLeft + paddingRight
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            parentHeight = totalHeight + paddingTop + paddingBottom
        }
        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onViewAttachedToWindow(v: View?) {
        val msg = "onViewAttachedToWindow@${this@FlowTagLayout.hashCode()}".makeLogMsg()
        Logger.log(msg)
        val viewProvider = viewProvider
        if (viewProvider != null) {
            // Registering before notifyDataChanged ensures the rebuild reaches this layout's
            // observer. A provider set while the view is already attached is picked up only on the
            // next attach.
            viewProvider.registerDataSetObserver(observable)
            viewProvider.notifyDataChanged()
        }
    }

    override fun onViewDetachedFromWindow(v: View?) {
        val msg = "onViewDetachedFromWindow@${this@FlowTagLayout.hashCode()}".makeLogMsg()
        Logger.log(msg)
        val viewProvider = viewProvider
        if (viewProvider != null) {
            // Invalidation is sent before unregistering, so this layout's onInvalidated still
            // receives it.
            viewProvider.notifyDataInvalidated()
            viewProvider.unregisterDataSetObserver(observable)
        }
    }

    fun setTagProvider(provider: TagProvider) {
        Logger.log("setTagProvider@${this@FlowTagLayout.hashCode()}".makeLogMsg())
        // A second call throws IllegalStateException, so the observer is never registered on two
        // providers.
        if (this.viewProvider != null) {
            throw IllegalStateException("view provider can only be set once.")
        }
        this.viewProvider = provider
    }

    // Line that holds the child at the given index, or -1
    private fun getLineNum(offset: Int) : Int {
        if (breakIndex.isEmpty()) {
            return - 1
        }
        breakIndex.forEachIndexed { index, i ->
            if (i >= offset) {
                return index
            }
        }
        return -1
    }

    private fun getLineOffset(offset : Int) : Int {
        // Falls back to 0, the top line, before any measure pass or when no line matches.
        if (breakLineOffset.isEmpty()) {
            return 0
        }
        val lineNum = getLineNum(offset)
        return if (lineNum >= 0 && lineNum < breakLineOffset.size) {
            breakLineOffset[lineNum]
        } else {
            0
        }
    }

    private fun isLineEnd(offset : Int) : Boolean {
        if (breakIndex.isEmpty()) {
            return false
        }
        // The last child always ends a line; any other child ends one only if its index was
        // recorded as a break.
        return if (offset == childCount - 1) {
            true
        } else breakIndex.contains(offset)
    }
}
