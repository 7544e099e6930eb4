package com.galleza.lovemeet

import android.view.View

/** The post dialog's "post" button: posts what the dialog holds. */
internal class TitleBarClickListener(private val lambda: TimelinePostDialogTitleBarLambda) : View.OnClickListener {
    override fun onClick(v: View) {
        lambda.dialog.post()
    }
}
