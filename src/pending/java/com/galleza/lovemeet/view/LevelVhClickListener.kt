/*
 * Opens the level-upgrade help page in the in-app web activity on a tap, and drops taps the
 * debouncer flags. The launch runs on the main dispatcher, and its job is handed to attachView
 * with the view.
 */
package com.galleza.lovemeet.view

import android.view.View
import com.app.main.util.attachView
import com.common.base.core.util.AppContext
import com.common.base.core.util.click.ClickDebouncer
import com.galleza.lovemeet.R
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LevelVhClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        attachView(
            GlobalScope.launch(Dispatchers.Main) {
                // The URL comes from a string resource, so it is resolved at click time rather
                // than stored in the listener.
                InKeWebActivity.openLink(
                    view.context,
                    WebKitParam(AppContext.getString(R.string.how_to_upgrade_level_url), true)
                )
            },
            view
        )
    }
}
