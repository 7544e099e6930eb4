package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One tab of [HomeTabLayout]: its label, drawn as selected while checked. */
class HomeTabView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    AppCompatTextView(context, attr) {

    fun setOnClickLis(lis: ((HomeTabView) -> Unit)?) {
        setOnClickListener(lis?.let { { _ -> it(this) } })
    }

    fun setCheck(checked: Boolean) {
        isSelected = checked
    }
}
