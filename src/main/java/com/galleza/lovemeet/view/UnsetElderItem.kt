/*
 * Function object whose every call builds a new bottom-sheet item labelled 撤销长老 (revoke elder) in
 * the given text colour.
 */
package com.galleza.lovemeet.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class UnsetElderItem(
        private val textColor: Int) : () -> IkBottomSheetDialog.ItemBean {

    override fun invoke(): IkBottomSheetDialog.ItemBean {
        return IkBottomSheetDialog.ItemBean("撤销长老", textColor)
    }
}
