/*
 * Turns the mixer's beauty effect on or off as the switch is checked or unchecked, if a mixer
 * exists.
 */
package com.galleza.lovemeet.link

import android.widget.CompoundButton

/* 美颜开关 */
internal class BeautyToggleListener(private val outer: ObserveLinkMessageTask) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        outer.activity.mixer?.enableBeauty(isChecked)
    }
}
