/*
 * A horizontal row built in code with no layout file: a square avatar, then the nick 8dp to its
 * right. setData fills both from one MatchItemBean and can be called again on the same view to
 * show another user.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.model.MatchItemBean
import com.galleza.lovemeet.util.avatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import sdk.core.common.ui.screen.ScreenUtil

/** One row of the waiting screen's rolling list: a user who matched lately, with avatar and nick. */
class LinkMatchItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val avatarView = SafetySimpleDraweeView(context)
    private val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        // dpToPx turns 24dp into pixels for this screen, and the avatar's width and height both
        // use that one value.
        val size = ScreenUtil.dpToPx(context, 24f)
        addView(avatarView, LayoutParams(size, size))
        textView.setTextColor(context.resources.getColor(R.color.color_alpha_50_ffffff))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = ScreenUtil.dpToPx(context, 8f)
        })
    }

    fun setData(bean: MatchItemBean) {
        avatarView.avatar(bean.portrait, bean.gender, true)
        // The nick is the format argument of the link_match_succeed string.
        textView.text = context.getString(R.string.link_match_succeed, bean.nick)
    }
}
