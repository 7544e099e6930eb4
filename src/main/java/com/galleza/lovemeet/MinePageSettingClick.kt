/*
 * On a debounced tap, a main-thread coroutine calls build() on a UserPageSettingActivity.Builder
 * made from the tapped view's context.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

class MinePageSettingClick : View.OnClickListener {
    override fun onClick(v: View) {
        // 防重复点击
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            UserPageSettingActivity.Builder(v.context).build()
        }.attachView(v)
    }
}
