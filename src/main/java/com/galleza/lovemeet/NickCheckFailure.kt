/*
 * Nickname-check failure callback: toasts the server message, or a fixed fallback when that
 * message is null or blank.
 */
package com.galleza.lovemeet

import android.widget.EditText
import com.cynorex.network.BaseModel
import lib.common.core.ui.widget.toast.ToastUtil

class NickCheckFailure(private val activity: CompleteInfoActivity, private val content: String) :
    (BaseModel<*>) -> Unit {
    override fun invoke(it: BaseModel<*>) {
        val message = it.message
        ToastUtil.show(if (message.isNullOrBlank()) "昵称含有违禁字，请重新编辑" else message)
        // Clears the field only if it still holds the checked text, keeping edits made since.
        if (activity.findViewById<EditText>(R.id.completeInfoNick).text.toString() == content) {
            activity.findViewById<EditText>(R.id.completeInfoNick).setText("")
        }
    }
}
