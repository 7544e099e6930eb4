package com.galleza.lovemeet.view

import android.app.Dialog
import android.view.ViewGroup
import android.webkit.WebView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

/** An activity's detail page: the web page of the given address, in a dialog over the screen. */
class ActivityDetailWebDialog(activity: BaseActivity) : Dialog(activity) {

    init {
        setContentView(R.layout.dialog_activity_detail_web)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(param: WebKitParam) {
        findViewById<WebView>(R.id.activityDetailWeb).loadUrl(param.url)
        show()
    }
}
