package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R

/** A bottom sheet of actions: subclasses put their items above its cancel button. */
abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    abstract fun buildItems(content: FrameLayout)

    private var afterBuild: ((TextView) -> Unit)? = null

    fun dialogContext() = hostActivity

    /** Styles the cancel button once the items are built. */
    fun doAfterBuild(block: (TextView) -> Unit) {
        afterBuild = block
    }

    fun setCancelButton(block: (TextView) -> Unit) = doAfterBuild(block)

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(hostActivity, R.layout.dialog_bottom_sheet, parent)
        buildItems(parent.findViewById(R.id.bottom_sheet_items))
        val cancel = parent.findViewById<TextView>(R.id.bottom_sheet_cancel)
        cancel.setOnClickListener { dismissDialog() }
        afterBuild?.invoke(cancel)
    }
}
