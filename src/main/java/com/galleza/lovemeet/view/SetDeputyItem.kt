/*
 * Function object whose every call builds a new bottom-sheet item labelled 设为副族长 (make deputy
 * head) in the given text colour.
 */
package com.galleza.lovemeet.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class SetDeputyItem(
        private val textColor: Int) : () -> IkBottomSheetDialog.ItemBean {

    override fun invoke(): IkBottomSheetDialog.ItemBean {
        return IkBottomSheetDialog.ItemBean("设为副族长", textColor)
    }
}
