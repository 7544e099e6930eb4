/*
 * Opens a string-resource page after a debounced tap, as the other web clicks do. It differs in
 * two ways: it turns off long-click on the parameters and calls openLinkNoLimit instead of
 * openLink.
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

class MinePageClick5 : View.OnClickListener {
    override fun onClick(v: View) {
        // 防重复点击
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // apply sets canLongClick before let passes the param on, so the flag is already false
            // when openLinkNoLimit receives it.
            WebKitParam(AppContext.getString(2131821256), true)
                .apply { canLongClick = false }
                .let { param ->
                    InKeWebActivity.openLinkNoLimit(v.context, param)
                }
        }.attachView(v)
    }
}
