/*
 * Function object whose every call builds a new bottom-sheet item labelled 踢出该成员 (remove this
 * member) in the given text colour.
 */
package com.galleza.lovemeet.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class DelMemberItem(
        private val textColor: Int) : () -> IkBottomSheetDialog.ItemBean {

    override fun invoke(): IkBottomSheetDialog.ItemBean {
        return IkBottomSheetDialog.ItemBean("踢出该成员", textColor)
    }
}
