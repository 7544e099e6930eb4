package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.user.charge.UserChargeDialog

/**
 * Tells a user who has charged before that the gold is short ([tips], else the layout's own line)
 * and offers the charge sheet.
 */
class MessageChargeDialog(activity: FragmentActivity, private val tips: String) : BottomBaseDialog(activity) {

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_message_charge, parent)
        if (tips.isNotBlank()) {
            parent.findViewById<TextView>(R.id.messageChargeTips).text = tips
        }
        parent.findViewById<View>(R.id.messageChargeGo).setOnClickListener {
            UserChargeDialog(hostActivity).show()
            dismissAllowingStateLoss()
        }
    }
}
