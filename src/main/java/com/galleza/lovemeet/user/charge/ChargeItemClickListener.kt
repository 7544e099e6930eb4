/*
 * Turns a tap on a charge list row into a call that selects that row's position on whichever owner
 * built the listener, either the dialog or the fragment. Each public constructor binds the owner's
 * select method as a function reference, so onClick does not depend on the owner's type.
 */
package com.galleza.lovemeet.user.charge

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ChargeItemClickListener private constructor(
        private val select : (Int) -> Unit,
        private val position : Int
) : View.OnClickListener {

    /**
     * Dialog list: the tap selects the dialog's charge item.
     */
    internal constructor(adapter : UserChargeDialog.ChargeAdapter, position : Int) :
            this(adapter.dialog::selectChargeItem, position)

    // The charge screen's list: the same tap selects the fragment's option.
    internal constructor(adapter : UserChargeFragment.ChargeAdapter, position : Int) :
            this(adapter.fragment::selectChargeOption, position)

    public override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The position is fixed when the listener is built, so it stays right only while the
            // row keeps that position.
            select(position)
        } attachView view
    }
}
