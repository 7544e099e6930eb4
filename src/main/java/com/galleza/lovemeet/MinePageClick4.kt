/*
 * Follows the same tap flow as MinePageClick2, only with a different string resource. A debounced
 * click launches a main-thread coroutine that passes the resource's text and true to
 * InKeWebActivity.openLink.
 */
package com.galleza.lovemeet

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer

class MinePageClick4 : View.OnClickListener {
    override fun onClick(v: View) {
        // 防重复点击
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        // The returned Job goes to attachView with the tapped view.
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(
                v.context,
                WebKitParam(AppContext.getString(2131821266), true)
            )
        }.attachView(v)
    }
}
