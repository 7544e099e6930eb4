/*
 * A progress bar that shows or hides itself while something loads.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/** A spinner shown while something loads. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    fun startLoading() {
        visibility = View.VISIBLE
    }

    /**
     * GONE also frees the spinner's layout space.
     */
    fun stopLoading() {
        visibility = View.GONE
    }
}
