/*
 * Shows a bottom dialog whose wheel lists the items, starts at defaultIndex, and on confirm hands
 * the selected item to confirmCB before dismissing. Views are looked up lazily, so the lookups
 * only find them after buildContentLayout has inflated the layout.
 */
package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.onClick
import kotlinx.android.synthetic.main.dialog_wheel_picker.*

class WheelPickerDialog<T>(
    activity: BaseActivity,
    private val list: List<T>,
    private val defaultIndex: Int,
    val confirmCB: ((T) -> Unit)?
) : BottomBaseDialog(activity) {

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_wheel_picker, parent)
        confirm.onClick {
            // Nothing to pick from an empty list, so the dialog stays open
            if (list.isNotEmpty()) {
                // The position is read at tap time, so a wheel the user has scrolled overrides
                // defaultIndex.
                confirmCB?.invoke(list[wheelPicker.currentItemPosition])
                dismiss()
            }
        }
        picker.setData(list)
        // Passing false jumps to the starting item without a scroll animation.
        picker.setSelectedItemPosition(defaultIndex, false)
    }

    private val confirm by lazy {
        this.contentView().findViewById<TextView>(R.id.wheelConfirm)
    }
    private val picker by lazy {
        this.contentView().findViewById<WheelPicker>(R.id.wheelPicker)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
