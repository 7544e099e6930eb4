/*
 * When the nickname field loses focus holding a non-blank value, asks UserService to check that
 * nickname and passes the outcome to onNickCheckSuccess or onNickCheckFailed.
 * activity.nickChecking is set true before the request and reset in onComplete, marking a check in
 * flight. Exceptions are dropped through ignoreException.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.util.reqLifecycleOwner

class NickFocusListener(private val activity: CompleteInfoActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val nickEdit = activity.findViewById<EditText>(R.id.completeInfoNick)
            val nick = nickEdit.text.toString()
            // Blank or whitespace-only nicknames send no request and leave nickChecking unchanged.
            if (nick.isNotBlank()) {
                activity.nickChecking = true
                activity.reqLifecycleOwner(UserService::class.java,
                        request = { checkNick(nick) },
                        onSuccess = onNickCheckSuccess(activity),
                        onError = onNickCheckFailed(activity, nick),
                        onComplete = {
                            activity.nickChecking = false
                        },
                        onException = ignoreException)
            }
        }
    }
}
