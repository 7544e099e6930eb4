package com.quavatro.tenon.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The login screens' text field. */
class InkeEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
