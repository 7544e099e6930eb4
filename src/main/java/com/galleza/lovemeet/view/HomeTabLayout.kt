/*
 * Turns a horizontal row of HomeTabView children into a single-choice tab bar. A hierarchy
 * listener wires each direct HomeTabView child's click to itemCheckLis, and checkId holds the
 * checked tab's id. Tapping another tab moves the check and calls onCheckChangeLis, while tapping
 * the checked tab calls onClickTabRefresh.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class HomeTabLayout : LinearLayout {

    private var checkId = 0
    private val passThroughLis = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (parent == this@HomeTabLayout && child is HomeTabView) {
                // Tabs need an id because checking and unchecking find them by id.
                if (child.id == View.NO_ID) {
                    child.id = View.generateViewId()
                }
                child.setOnClickLis(::itemCheckLis)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@HomeTabLayout && child is HomeTabView) {
                child.setOnClickLis(null)
            }
        }
    }

    /**
     * This takes the same path as a tap, so it fires the callbacks too; an id with no matching tab
     * does nothing.
     */
    fun checkItem(itemId: Int) {
        findViewById<HomeTabView>(itemId)?.let {
            itemCheckLis(it)
        }
    }

    var onCheckChangeLis: ((Int) -> Unit)? = null

    var onClickTabRefresh: ((Int) -> Unit)? = null

    private fun itemCheckLis(view: HomeTabView) {
        val vid = view.id
        when {
            checkId == vid -> {
                onClickTabRefresh?.invoke(checkId)
            }
            else -> {
                view.setCheck(true)
                findViewById<HomeTabView>(checkId)?.setCheck(false)

                checkId = vid

                onCheckChangeLis?.invoke(checkId)
            }
        }
    }

    constructor(context: Context) : this(context, null)
    @JvmOverloads
    constructor(context: Context, attr: AttributeSet?, def: Int = 0) : super(
        context, attr, def
    ) {
        orientation = HORIZONTAL
        setOnHierarchyChangeListener(passThroughLis)
    }
}
