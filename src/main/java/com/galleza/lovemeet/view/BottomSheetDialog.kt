package com.galleza.lovemeet.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

/** A sheet of actions at the bottom of the window: subclasses put their items into the content. */
abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    abstract fun buildItems(content: FrameLayout)

    fun dialogContext() = hostActivity

    override fun buildContentLayout(parent: FrameLayout) {
        val content = FrameLayout(hostActivity)
        parent.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        buildItems(content)
    }

}
