/*
 * Builds rich text made of an icon image, a space and the given content, with type choosing the
 * drawable. A four-character placeholder carries the image span, and the content is appended after
 * it.
 */
package app.user.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.galleza.lovemeet.R
import lib.ui.common.text.widget.span.IconImageSpan

fun buildIconContent(context: Context, type: Int, content: String): SpannableStringBuilder {
    // 创建一个 SpannableStringBuilder
    val spannableStringBuilder = SpannableStringBuilder( "icon")
    // 根据 type 设置不同的图标
    when (type) {
        // The span covers the placeholder from 0 to 4; EXCLUSIVE_EXCLUSIVE keeps the space and
        // content appended later outside the span.
        0 -> spannableStringBuilder.setSpan(
            IconImageSpan(context, R.drawable.ic_withdrawal_success, 2),
            0,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Type 0 picks the success drawable and 1 the gold one; any other value, negatives
        // included, falls to the VIP drawable.
        1 -> spannableStringBuilder.setSpan(
            IconImageSpan(context, R.drawable.ic_level_gold, 2),
            0,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        else -> spannableStringBuilder.setSpan(
            IconImageSpan(context, R.drawable.ic_level_vip, 2),
            0,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // 添加空格和内容
    return spannableStringBuilder.append(" ").append(content)
}
