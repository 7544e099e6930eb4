/*
 * Hides the panel and keyboard, suspends 300 ms, then calls doNotHaveEnoughMoney for the activity.
 */
package com.galleza.lovemeet

import kotlinx.coroutines.delay

class SendMessageBackCoroutine(private val activity: IMMessageListActivity) {


    suspend operator fun invoke() {
        activity.hidePanelAndKeyboard()
        delay(300)
        doNotHaveEnoughMoney(activity, "6")
    }
}
