/*
 * Function object whose every call builds a new bottom-sheet item labelled 查看资料 (view profile) in
 * the given text colour.
 */
package com.galleza.lovemeet.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class CheckInfoItem(
        private val textColor: Int) : () -> IkBottomSheetDialog.ItemBean {

    override fun invoke(): IkBottomSheetDialog.ItemBean {
        return IkBottomSheetDialog.ItemBean("查看资料", textColor)
    }
}
