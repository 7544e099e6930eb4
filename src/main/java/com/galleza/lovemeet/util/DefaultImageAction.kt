/*
 * Covers every given range with an image span built from the bean's url and its width run through
 * dpToPx; checkParam accepts only a non-blank url and a width of at least 1.
 */
package com.galleza.lovemeet.util

import android.text.SpannableStringBuilder
import android.text.Spanned

class DefaultImageAction : HighlightAction<DefaultImageActionBean>(DefaultImageActionBean::class.java, 1) {
    override suspend fun executeAction(
        builder: SpannableStringBuilder,
        actionBean: DefaultImageActionBean,
        ranges: List<Pair<Int, Int>>
    ) {
        for (range in ranges) {
            // Exclusive flags keep text inserted at a range's edges outside the span.
            builder.setSpan(
                getFrescoImageSpan(
                    actionBean.url,
                    dpToPx(actionBean.width)
                ), range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun checkParam(param: DefaultImageActionBean): Boolean {
        return param.url.isNotBlank() && param.width >= 1
    }

}
