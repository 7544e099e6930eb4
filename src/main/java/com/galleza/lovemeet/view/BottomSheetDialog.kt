package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R

/** A bottom sheet of actions: subclasses put their items above its cancel button. */
abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    abstract fun buildItems(content: FrameLayout)

    fun dialogContext() = hostActivity

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(hostActivity, R.layout.dialog_bottom_sheet, parent)
        buildItems(parent.findViewById(R.id.bottom_sheet_items))
        parent.findViewById<View>(R.id.bottom_sheet_cancel).setOnClickListener { dismissDialog() }
    }
}
