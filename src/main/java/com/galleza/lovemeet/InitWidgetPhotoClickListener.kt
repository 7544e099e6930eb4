/*
 * Opens the activity's avatar dialog when the photo widget is tapped. Taps that ClickDebouncer
 * flags as too fast are skipped, and the call runs on the main dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetPhotoClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.callShowAvatarDialog()
        }.attachView(v)
    }
}
