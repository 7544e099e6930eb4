/*
 * Opens an in-app web page built from the string resource complete_info_string_395 when tapped.
 * Taps that ClickDebouncer reports as too fast are skipped, and the page opens from the main
 * dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.ui.click.ClickDebouncer
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitInfoWebClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val mWebKitParam = WebKitParam(activity.getString(R.string.complete_info_string_395), true)
            // Long-click is switched off on the param before openLinkNoLimit receives it.
            mWebKitParam.canLongClick = false
            InKeWebActivity.openLinkNoLimit(activity, mWebKitParam)
        }.attachView(v)
    }
}
