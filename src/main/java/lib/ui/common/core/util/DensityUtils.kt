/*
 * Converts whole dp to pixels with the application context's display density, rounded to the
 * nearest pixel.
 */
package lib.ui.common.core.util

import sdk.core.common.ui.screen.ScreenUtil

object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = ScreenUtil.dpToPx(null, dp.toFloat())
}
