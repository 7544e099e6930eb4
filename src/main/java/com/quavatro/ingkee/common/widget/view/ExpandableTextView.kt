/*
 * Shows text cut to a line limit with a tappable label at its end, and switches between the cut
 * form and the full form. setExpandableText stores the text, the line limit and the labels, then
 * calls setExpand(false). setExpand sets maxLines, restores the plain original text and adds a
 * one-shot layout listener. After the next layout, checkExpandable measures the text at the view's
 * measured width. It then builds either the full text with the fold label or a shortened text with
 * the ellipsis and the expand label. Tapping the label calls setExpand with the opposite flag,
 * which repeats the same cycle.
 */
package com.quavatro.ingkee.common.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.lovemeet.makeLogMsg
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger

/**
 * @desc 可展开的文本控件
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 原始文本
     */
    private var originText = ""

    /**
     * 省略号文本
     */
    private var ellipsizeText = ""

    /**
     * 限制的行数
     */
    private var limitLines = -1

    /**
     * 展开文本
     */
    private var expandText = ""

    /**
     * 折叠文本
     */
    private var foldText = ""

    /**
     * 是否已展开
     */
    private var expanded = false

    /** Shown whole, after its expand text was tapped. */
    val isExpanded: Boolean get() = expanded

    /** Cut to its line limit. */
    val isCollapsed: Boolean get() = !expanded

    fun expand() = setExpand(true)

    fun collapse() = setExpand(false)

    /**
     * 设置是否展开
     */
    @Synchronized
    fun setExpand(flag: Boolean) {
        // checkExpandable reads this flag to choose the label, and the click handler reads it to
        // choose the next state.
        expanded = flag
        if (flag) {
            maxLines = Integer.MAX_VALUE
        } else {
            // The limit comes from setExpandableText, which stores only values greater than zero.
            maxLines = limitLines
        }

        // This replaces any spanned text left by an earlier check with the plain original, so the
        // next measurement starts from the full string.
        text = originText

        // The check waits for a layout pass because measuredWidth is only valid after layout. The
        // listener removes itself on its first call, so each setExpand causes exactly one check.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                checkExpandable(this@ExpandableTextView)
            }
        })
    }

    /**
     * 设置可展开文本
     * @param text 原始文本
     * @param ellipsize 省略号文本
     * @param limits 限制行数
     * @param expand 展开文本
     * @param fold 折叠文本
     */
    @Synchronized
    fun setExpandableText(
        text: String, ellipsize: String = "...", limits: Int = 4,
        expand: String = "全文", fold: String = "收起"
    ) {
        // The text is shown before the limit check. When limits is 0 or less, the text appears
        // without a label, and the stored settings and state stay as they were.
        setText(text)

        if (limits <= 0) {
            return
        }

        this.originText = text
        this.ellipsizeText = ellipsize
        this.limitLines = limits
        this.expandText = expand
        this.foldText = fold

        Logger.log(makeLogMsg("ellipsize=$ellipsize, limits=$limits, expand=$expand, fold=$fold"))

        // LinkMovementMethod lets the ClickableSpan receive taps. The transparent highlight hides
        // the press background on the label.
        setMovementMethod(LinkMovementMethod.getInstance())
        highlightColor = Color.TRANSPARENT
        setExpand(false)
    }

    @SuppressLint("SetTextI18n")
    private fun checkExpandable(view: TextView) {
        val originStr = view.text
        val nextStr = if (expanded) foldText else expandText
        var spannableStr: SpannableString? = null
        if (expanded) {
            spannableStr = SpannableString(originStr.toString() + nextStr)
        } else {
            // The text area is the measured width minus the start and end padding. The same width
            // is used for every StaticLayout below.
            val width = view.measuredWidth - view.paddingStart - view.paddingEnd
            val staticLayout = StaticLayout(
                originStr, view.paint, width,
                Layout.Alignment.ALIGN_NORMAL, view.getLineSpacingMultiplier(),
                view.getLineSpacingExtra(), false
            )
            val n = staticLayout.lineCount
            Logger.log(makeLogMsg("width=$width, lines=$n"))
            // If the whole text fits within the limit, the method returns before adding a label,
            // so the plain text stays as it is.
            if (n <= limitLines) {
                return
            }
            // Keeps text up to the end of the last allowed line, minus the label length and one
            // more character, then appends the ellipsis and the label, dropping further characters
            // until the result fits within limitLines. For example, with getLineEnd = 80 and
            // "全文" (2 chars), the cut starts at 77 characters.
            var cut = (staticLayout.getLineEnd(limitLines - 1) - nextStr.length - 1).coerceAtLeast(0)
            var candidate = originStr.subSequence(0, cut).toString() + ellipsizeText + nextStr
            // Each pass removes one more character and measures again. The loop stops at cut 0
            // even if the text is still too tall, which leaves only the ellipsis and the label.
            while (cut > 0 && StaticLayout(
                    candidate, view.paint, width,
                    Layout.Alignment.ALIGN_NORMAL, view.getLineSpacingMultiplier(),
                    view.getLineSpacingExtra(), false
                ).lineCount > limitLines
            ) {
                cut--
                candidate = originStr.subSequence(0, cut).toString() + ellipsizeText + nextStr
            }
            spannableStr = SpannableString(candidate)
        }

        val end = spannableStr.length
        // The span covers only the trailing label. For example, a string of length 82 ending in
        // "全文" gets start 80 and end 82.
        val start = end - nextStr.length

        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps that ClickDebouncer reports as debounced are ignored.
                if (ClickDebouncer.isDebounced(widget)) {
                    return
                }

                Logger.log(makeLogMsg("isExpanded=$expanded"))
                // Toggling calls setExpand again, which restores the original text and schedules a
                // new check, so the label switches between the expand text and the fold text.
                setExpand(!expanded)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF3475F2")
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The listener was already removed, so this text change does not start another check.
        view.text = spannableStr
    }
}
