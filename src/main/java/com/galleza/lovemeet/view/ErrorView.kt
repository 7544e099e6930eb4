/*
 * Error panel that inflates its layout into itself when constructed; callers then set the title,
 * the message, and the retry button's text and click action, each found by id among the inflated
 * children.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.onClick

class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr)  {
    /**
     * The setters find their views only after this inflation.
     */
    init {
        View.inflate(context, R.layout.layout_error_view, this)
    }

    fun setErrorMessage(message: String) {
        findViewById<TextView>(R.id.errorMiddleTips).text = message
    }

    fun setErrorTitle(title:String) {
        findViewById<TextView>(R.id.errorTips).text = title
    }

    /**
     * With a null listener, tapping retry does nothing.
     */
    fun setRetryButton(message:String, clickLis:((View) ->Unit)? = null) {
        findViewById<TextView>(R.id.errorRetry).text = message
        findViewById<TextView>(R.id.errorRetry).onClick {
            clickLis?.invoke(it)
        }
    }
}
