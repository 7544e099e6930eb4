/*
 * Shows a bottom dialog with three gender checkboxes that behave as a single choice, plus a
 * confirm button. buildContentLayout inflates the layout, applies the default gender and timbre,
 * and routes all four clicks to onClick. Each checkbox click calls select, which stores the choice
 * and re-checks and recolours all three boxes. Confirm passes the current values and the dialog to
 * onConfirmClickLis without dismissing it, leaving that to the callback. Clicking any checkbox
 * resets timbre to 0, so defaultTimbre survives only until the first such click.
 */
package com.galleza.lovemeet.view.gender

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.BottomBaseDialog

class SelectionDialog(context: FragmentActivity, val defaultGender: Int, val defaultTimbre: Int) : BottomBaseDialog(context), View.OnClickListener {

    var onConfirmClickLis: ((gender: Int, timbre: Int, dialog: SelectionDialog) -> Unit)? = null

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_gender_selection, parent)
        mGender = defaultGender
        mTimbre = defaultTimbre
        select(mGender, mTimbre)
        parent.findViewById<TextView>(R.id.mBtnConfirm).setOnClickListener(this)
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).setOnClickListener(this)
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).setOnClickListener(this)
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).setOnClickListener(this)
    }

    // gender: 2 = unlimited, 0 = female, 1 = male
    private fun select(gender: Int, timbre: Int) {
        mGender = gender
        mTimbre = timbre
        val cDefault = Color.parseColor("#434366")
        val cSelect = Color.WHITE
        val isSelected = mGender == 2
        val cGenderUnlimited = if (isSelected) cSelect else cDefault
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).setTextColor(cGenderUnlimited)
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).isChecked = isSelected

        val isSelectedFemale = mGender == 0
        val cGenderFemale = if (isSelectedFemale) cSelect else cDefault
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).setTextColor(cGenderFemale)
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).isChecked = isSelectedFemale

        val isSelectedMale = mGender == 1
        val cGenderMale = if (isSelectedMale) cSelect else cDefault
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).setTextColor(cGenderMale)
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).isChecked = isSelectedMale
    }

    private var mGender = 0
    private var mTimbre = 0

    override fun onClick(v: View?) {
        // The clicked view is matched against views looked up in the inflated layout, and a view
        // that matches none of them is ignored.
        when (v) {
            view?.findViewById<TextView>(R.id.mBtnConfirm) -> {
                this.onConfirmClickLis?.invoke(mGender, mTimbre, this)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderUnlimited) -> {
                select(2, 0)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderFemale) -> {
                select(0, 0)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderMale) -> {
                select(1, 0)
            }
        }
    }

    companion object
}
