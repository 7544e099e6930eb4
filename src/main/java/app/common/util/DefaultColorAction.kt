/*
 * Colors text ranges with a foreground color given as a string in the param bean. checkParam
 * rejects a param whose color gives 0, and executeAction then lays one color span over each given
 * range.
 */
package app.common.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.galleza.lovemeet.util.DefaultColorActionBean
import com.galleza.lovemeet.util.HighlightAction

class DefaultColorAction : HighlightAction<DefaultColorActionBean>(DefaultColorActionBean::class.java, 0) {

    /**
     * Color.parseColor throws on an unknown string, so the catch leaves 0; a color that parses to
     * 0, such as fully transparent "#00000000", is rejected too.
     */
    override fun checkParam(param: DefaultColorActionBean): Boolean {
        var color = 0
        try {
            color = Color.parseColor(param.textColor)
        } catch (e: IllegalArgumentException) {
            // an unparsable color leaves color at 0 and the param is rejected
        }
        return color != 0
    }

    override suspend fun executeAction(
        originalText: SpannableStringBuilder,
        param: DefaultColorActionBean,
        rangeList: List<Pair<Int, Int>>
    ) {
        rangeList.forEach {
            originalText.setSpan(
                ForegroundColorSpan(Color.parseColor(param.textColor)),
                it.first,
                it.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
