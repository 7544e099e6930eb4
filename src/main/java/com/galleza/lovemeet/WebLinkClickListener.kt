/*
 * Opens a web page for the current family when the view is tapped. Fast repeat taps are ignored,
 * then InKeWebActivity.openLink runs on the main thread.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// WebView 链接点击监听器
class WebLinkClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The link passed in WebKitParam is built by AppContext.getString with
            // viewModel.familyId as its argument.
            InKeWebActivity.openLink(
                activity,
                WebKitParam(
                    AppContext.getString(2131821253, activity.viewModel.familyId),
                    true
                )
            )
        }.attachView(v)
    }
}
