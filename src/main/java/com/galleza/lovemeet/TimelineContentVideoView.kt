package com.galleza.lovemeet

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.report.StringPair
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.player.VideoPlayerUtils
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * A post's video full screen (a pair's first is the video url, its second the cover): the cover
 * shows until the first frame; a tap closes the screen ([TimelineVideoClickListener]).
 */
class TimelineContentVideoView(context: Context) : FrameLayout(context) {

    private val render = TextureRenderView(context)
    private val cover = SafetySimpleDraweeView(context)
    private val video = VideoPlayerUtils()

    init {
        setBackgroundColor(0xff000000.toInt())
        addView(render, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        video.firstRenderLis = { cover.post { cover.visibility = View.INVISIBLE } }
    }

    fun setData(list: List<StringPair>, position: Int) {
        val item = list.getOrNull(position) ?: return
        setOnClickListener(TimelineVideoClickListener(this, item))
        cover.setImageURI(item.second)
        video.play(item.first, render)
    }

    override fun onDetachedFromWindow() {
        video.destroy()
        super.onDetachedFromWindow()
    }
}

/** A tap on the video ([TimelineVideoClickListener]) closes the screen. */
internal fun onClickAction(listener: TimelineVideoClickListener, v: View) {
    (listener.outer.context as Activity).finish()
}
