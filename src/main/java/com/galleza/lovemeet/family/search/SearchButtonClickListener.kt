/*
 * Runs a family search from the keyword field on click. Control characters are stripped from the
 * text first. Only a non-blank result is searched, added to history and followed by hiding the
 * soft keyboard. Fast repeat clicks return before any coroutine starts.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import android.widget.EditText
import support.view.input.keyboard.KeyboardUtil
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.removeControlChars
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchButtonClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val inputStr = activity.findViewById<EditText>(R.id.searchKeyword).text.toString().removeControlChars()
            // Blank or whitespace-only input, such as "  ", does nothing: no search runs, history
            // is unchanged and the keyboard stays open.
            if (inputStr.isNotBlank()) {
                activity.searchFamilyWithInput(inputStr)
                // History records the cleaned string, the same value that was just searched.
                activity.historyAdapter.appendHistoryList(inputStr) // 历史记录
                KeyboardUtil.hideSoftKeyboard(activity.findViewById<EditText>(R.id.searchKeyword))
            }
        }.attachView(v)
    }

}
