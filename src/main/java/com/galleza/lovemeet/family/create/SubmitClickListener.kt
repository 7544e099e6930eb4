/*
 * Click listener that, unless the debouncer drops the click, runs the activity's postCreateOrEdit
 * in a main-thread coroutine. The job is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.family.create

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SubmitClickListener(val activity: FamilyCreateOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.postCreateOrEdit()
        }.attachView(v)
    }
}
