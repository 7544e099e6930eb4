/*
 * Ignores a tap when ClickDebouncer reports a fast click. Otherwise it starts a coroutine on the
 * main thread that opens, in InKeWebActivity, the page whose address is read from one string
 * resource.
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

class MinePageClick2 : View.OnClickListener {
    override fun onClick(v: View) {
        // 防重复点击
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        // The Job that launch returns is handed to attachView together with the tapped view.
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(
                v.context,
                WebKitParam(
                    AppContext.getString(2131821257),
                    true
                )
            )
        }.attachView(v)
    }
}
