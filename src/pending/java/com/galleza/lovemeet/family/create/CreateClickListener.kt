/*
 * Click listener that, unless the debouncer drops the click, launches CreateClickAction, built
 * from this listener and the clicked view, as a main-thread coroutine. The job is passed to
 * attachView.
 */
package com.galleza.lovemeet.family.create

import android.view.View
import com.galleza.lovemeet.util.attachView
import com.shared.base.ui.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateClickListener(val activity: FamilyCreateOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main, block = CreateClickAction(this, v)).attachView(v)
    }
}
