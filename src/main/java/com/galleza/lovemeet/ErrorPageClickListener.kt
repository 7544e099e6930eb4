/*
 * Retries loading the voice card feed when the error page is clicked. Fast repeat clicks are
 * ignored, and the retry runs in a main-dispatcher coroutine attached to the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ErrorPageClickListener(private val fragment:VoiceCardFeedFragment):View.OnClickListener{
    override fun onClick(v: View) {
        if(ClickDebouncer.isFastClick(v)){
            return
        }
        attachView(GlobalScope.launch(Dispatchers.Main) {
            fragment.retryLoad()
        },v)
    }
}
