/*
 * A feed tab built from an inflated layout holding a background image and a text label. When
 * selected, the tab shows the background and turns the label black; otherwise it hides the
 * background and uses the level-3 color. Callers supply the label and image after construction.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galleza.lovemeet.R

class VoiceCardFeedTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :RelativeLayout(context, attrs, defStyleAttr){
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val color = if (isSelected) {
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the tab's size
            // does not change on selection.
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.VISIBLE
            Color.BLACK
        } else {
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.INVISIBLE
            resources.getColor(R.color.colorTextLevel3)
        }
        findViewById<TextView>(R.id.voiceCardFeedTabText).setTextColor(color)
    }



    fun setBackgroundRes(resId: Int) {
        // A zero id is ignored, leaving the current image in place.
        if (resId == 0) return
        findViewById<ImageView>(R.id.voiceCardFeedTabBackground).setImageResource(resId)
    }

    init {
        // Inflating here adds the background and text children that every findViewById in this
        // class depends on.
        View.inflate(context, R.layout.item_voice_card_feed_tab, this)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT)
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.voiceCardFeedTabText).text = text
    }
}
