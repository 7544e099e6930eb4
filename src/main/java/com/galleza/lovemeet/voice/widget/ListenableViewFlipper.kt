/*
 * Reports each switch made through setDisplayedChild to every added listener, in the order they
 * were added.
 */
package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/** A ViewFlipper that tells its listeners the index of each child it switches to. */
class ListenableViewFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    interface OnChildChangeListener {
        fun onChildChange(index: Int)
    }

    private val listeners = ArrayList<OnChildChangeListener>()

    fun addOnChildChangeListener(listener: OnChildChangeListener) {
        listeners.add(listener)
    }

    override fun setDisplayedChild(whichChild: Int) {
        super.setDisplayedChild(whichChild)
        // Reads displayedChild after the switch, so an index past the last child is reported as
        // the wrapped one, e.g. index 3 of 3 children as 0.
        listeners.forEach { it.onChildChange(displayedChild) }
    }
}
