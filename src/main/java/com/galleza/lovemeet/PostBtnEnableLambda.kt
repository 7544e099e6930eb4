/*
 * Callback that sets each TextView it receives to the enabled state fixed at construction.
 */
package com.galleza.lovemeet

import android.widget.TextView
import kotlin.jvm.internal.Lambda

internal class PostBtnEnableLambda(private val enabled: Boolean) : Lambda<Unit>(1),
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.isEnabled = enabled
    }
}
