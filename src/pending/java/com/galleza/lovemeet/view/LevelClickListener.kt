/*
 * Click handler that opens the house level page in the in-app web activity, taking its URL from a
 * string resource. Fast repeated clicks are ignored. The page is opened in a main-thread
 * coroutine, which is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.kit.base.core.util.AppContext
import app.kit.base.core.util.click.ClickDebouncer
import app.meet.base.util.attachView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LevelClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(
                view.context,
                WebKitParam(AppContext.getString(R.string.url_house_level), true)
            )
        }.attachView(view)
    }
}
