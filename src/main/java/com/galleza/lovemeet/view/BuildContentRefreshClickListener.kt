/*
 * Click listener that ignores repeated taps detected by ClickDebouncer and otherwise calls refresh
 * on the given FamilyGroupChatMemberListDialog inside a coroutine on the main dispatcher.
 */
package com.galleza.lovemeet.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView

class BuildContentRefreshClickListener(
    private val dialog:FamilyGroupChatMemberListDialog
):View.OnClickListener{

    override fun onClick(v: View) {
        if (ClickDebouncer.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            dialog.refresh()
        }.attachView(v)
    }

}
