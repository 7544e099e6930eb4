/*
 * Click handlers for the family home's back, search and family header views, each of which first
 * drops clicks the debouncer reports as too fast. The header handler launches a coroutine on the
 * main thread. That coroutine creates a loading dialog, asks the detail page to open for the
 * family, and dismisses the dialog once a non-null result arrives.
 */
package com.galleza.lovemeet.family

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import app.emulator.DialogUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.family.search.FamilySearchActivity
import com.galleza.lovemeet.observeWithoutFirst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Leaves the family home. */
class BackClickListener(private val activity: FamilyEntryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        activity.onBackPressed()
    }
}

/** Opens the family search. */
class SearchClickListener(private val activity: FamilyEntryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        FamilySearchActivity.Builder(activity).build()
    }
}

/** Opens the detail page of the caller's own family, with a loading dialog until it is known. */
class FamilyHeaderClickListener(private val activity: FamilyEntryActivity, private val family: SimpleFamily) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val loading = IkLoadingDialog.Builder(activity).create()
            // Only a non-null value from the detail lookup dismisses the loading dialog; a null
            // value leaves it in place.
            observeWithoutFirst(FamilyDetailActivity.gotoFamilyDetail(activity, family.fid)) {
                if (it != null) DialogUtil.dismiss(loading)
            }
        }.attachView(v)
    }
}
