/*
 * Shows one timeline post full screen, either as an image pager or as a video player. onCreate
 * reads the post from the intent and finishes early if the post is missing or is a video without a
 * URL. It then posts showContent to run later on the UI thread. The nested Builder writes the same
 * intent keys that onCreate and showContent read back.
 */
package com.galleza.lovemeet

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.TimelineContent

import app.report.IPresent
import app.report.ShareItem
import app.report.StringPair
import lib.common.core.ui.widget.toast.ToastUtil

class TimelinePostContentActivity : BaseActivity(), IPresent.IListener {

    /**
     * Set in onCreate only after validation. showContent runs only if that assignment happened.
     */
    lateinit var content: TimelineContent

    private fun showContent() {
        // showContent runs after a post, so the activity may already be closing by then.
        if (isFinishing || isDestroyed) return
        // A type other than 0 or 1 sets no content view and leaves the screen blank.
        when (content.type) {
            0 -> {
                // The starting image index defaults to 0 when the extra is absent.
                val indicator = intent.getIntExtra("extra_indicator", 0)
                val item = TimelineContentImageView(this)

                val list = content.images?.map {
                    ShareItem().apply {
                        title = it.url
                        // Inside apply, content resolves to ShareItem's property, not the activity
                        // field. It receives the URL's hash code as text, which can be negative.
                        content = it.url.hashCode().toString()
                    }
                } ?: emptyList()
                item.setData(list, indicator)
                setContentView(item)
            }
            1 -> {
                val item = TimelineContentVideoView(this)
                val list = content.video?.let {
                    listOf(StringPair().apply {
                        first = it.url
                        second = it.cover
                    })
                } ?: emptyList()
                // A video post always has at most one entry, so index 0 is passed.
                item.setData(list, 0)
                setContentView(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val c = intent.getParcelableExtra<TimelineContent>("extra_content") ?: return finish()

        // A video post with a null or blank URL shows a toast and closes instead of opening an
        // empty player.
        if (c.type == 1 && c.video?.url.isNullOrBlank()) {
            ToastUtil.show("数据异常，请连续客服人员")
            return finish()
        }
        content = c
        // Deferring showContent lets onCreate return before the content view is built.
        window.decorView.post {
            showContent()
        }
    }

    override fun isStatusBarColorTransparent() = true

    override fun isDarkFont() = false

    class Builder constructor(
        context: Context,
        content: TimelineContent,
        indicator: Int = 0
    ) {
        private val context = context
        private val content = content
        private val indicator = indicator

        fun start() {
            val intent = Intent(context, TimelinePostContentActivity::class.java)
            intent.putExtra("extra_content", content)
            intent.putExtra("extra_indicator", indicator)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        companion object Companion {

        }
    }
}
