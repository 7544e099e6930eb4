/*
 * Renders a vertical stack of centered 12sp white text lines, plain strings first and highlighted
 * entries after them. Each highlighted entry gets an empty TextView at once; its styled text is
 * computed on the IO dispatcher under a 300 ms timeout, then assigned on the main dispatcher in a
 * coroutine attached to this view.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.IMExtraCommentHighlight
import app.common.util.attachView
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import lib.base.common.core.utils.AppContext

/**
 * Vertical list of comment lines; highlighted lines are rendered in the background.
 */
class MessageExtraCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun buildTextView(): TextView = TextView(context).apply {
        textSize = 12f
        setTextColor(AppContext.resources().getColor(R.color.color_text_white))
        gravity = Gravity.CENTER
        // The 14dp top padding spaces each line from the one above it.
        setPadding(0, 14.dpToPx(), 0, 0)
    }

    fun setTextList(textList: List<String>, highlightList: List<IMExtraCommentHighlight>) {
        // Clears earlier lines so that repeated calls replace the content rather than append to
        // it.
        removeAllViews()
        textList.forEach {
            addView(buildTextView().apply { text = it })
        }
        highlightList.forEach {
            val content = it.content
            val highlights = it.highlights
            addView(buildTextView().apply {
                GlobalScope.launch(Dispatchers.IO) {
                    // If the analysis takes longer than 300 ms, the block is cancelled and that
                    // line stays blank.
                    withTimeout(300) {
                        content.highlightAnalysis(highlights)
                    }.let {
                        // apply the result on the main thread, bound to this view's lifecycle
                        launch(Dispatchers.Main) {
                            text = it
                            // Lets any clickable spans in the result respond to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                        }.attachView(this@MessageExtraCommentView)
                    }
                }
            })
        }
    }
}
