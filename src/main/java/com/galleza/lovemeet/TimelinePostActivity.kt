/*
 * Shows a single timeline post on one screen: an image pager or video, the post text and info
 * line, a comment header, a paged comment list, and bottom bars for commenting, liking, following
 * and greeting the author. A single `list` of `Wrapper` rows drives the RecyclerView adapter, and
 * each wrapper's `type` picks the view holder. `postDataLoaded` rebuilds the head rows.
 * `onCommentLoaded`, `appendComment` and `deleteComment` edit only the comment rows, and each edit
 * is followed by the matching notify call. `onCreate` must set `post` and `bean` before the title
 * bar, list and keyboard setup read them, and only then does it start `loadPostDetail`. The
 * `isChange` and `isDel` flags decide whether `onStop` writes the post back to the author's
 * repository.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.util.BirthdayUtils
import app.common.util.DefaultDateFormatter
import app.rx.livedata.getRelations
import app.rx.livedata.getUserOnce
import app.repository.entity.RelationState
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.TimelineComment
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.bean.TimelineVideoContent
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.http.ApiPostCommentBean
import com.galleza.lovemeet.http.ApiPostCommentCreateBean
import com.galleza.lovemeet.http.ApiPostCommentDeleteBean
import com.galleza.lovemeet.http.ApiPostCommentReplyBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.player.VideoPlayerUtils
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.track.PostPageCommentTrack
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.enlargeViewTouchArea
import com.galleza.lovemeet.util.numTransform
import com.galleza.lovemeet.util.getStatusBarHeight
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.util.tease
import com.galleza.lovemeet.view.CommentActionDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.Pickles
import app.core.common.account.user.UserManager
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_activity_timeline_post.*
import support.view.input.keyboard.KeyboardUtil
import java.util.Date
import java.util.Objects
import androidx.lifecycle.Observer
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import app.emulator.DialogUtil
import app.user.data.SocialRepository
import com.galleza.lovemeet.util.reqViewModel
import com.galleza.lovemeet.view.PostActionDialog
import com.cynorex.network.BaseModel
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivity : BaseActivity() {

    /**
     * Starts this screen with the post stored under `EXTRA_POST`. Android requires
     * `FLAG_ACTIVITY_NEW_TASK` when an activity is started from an Application context, so the
     * flag is added only in that case.
     */
    class Builder(val context: Context, private val post: TimelinePost) {

        companion object

        fun build() {
            val intent = Intent(context, TimelinePostActivity::class.java)
            intent.putExtra(EXTRA_POST, post)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // type: 1 images, 2 video, 3 post content, 4 comment header, 5 comment, 6 empty comments, 7 footer
    data class Wrapper<T>(val type: Int, val data: T)

    /**
     * Casts are unchecked. Every wrapper's `data` must be the class that the bind method of its
     * type's holder expects, otherwise the cast fails only when that row is bound.
     */
    @Suppress("UNCHECKED_CAST")
    private inner class TimelinePostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Because of type erasure this cast checks nothing here. The real check happens when the
         * value reaches the typed `bind` parameter chosen in `onBindViewHolder`.
         */
        private fun <T> getItem(i: Int): T {
            return list[i].data as T
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun getItemViewType(position: Int): Int {
            return list[position].type
        }

        /**
         * The holder's class already fixes which data type to ask for, so `getItem` infers the
         * target type from each `bind` signature.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ImageItemHolder -> holder.bind(getItem(position))
                is VideoItemHolder -> holder.bind(getItem(position))
                is PostItemHolder -> holder.bind(getItem(position))
                is CommentHeaderHolder -> holder.bind(getItem(position))
                is CommentItemHolder -> holder.bind(getItem(position))
                is CommentEmptyHolder -> holder.bind(getItem(position))
                is FooterHolder -> holder.bind(getItem(position))
            }
        }

        /**
         * Types 1 to 6 each get their own layout. Any other value, including type 7, falls through
         * to the footer layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                1 -> ImageItemHolder(inflater.inflate(2131493303, parent, false))
                2 -> VideoItemHolder(inflater.inflate(2131493306, parent, false))
                3 -> PostItemHolder(inflater.inflate(2131493305, parent, false))
                4 -> CommentHeaderHolder(inflater.inflate(R.layout.layout_item_user_timeline_comment_header, parent, false))
                5 -> CommentItemHolder(inflater.inflate(R.layout.layout_item_user_timeline_comment_entry, parent, false))
                6 -> CommentEmptyHolder(inflater.inflate(R.layout.layout_item_user_timeline_comment_empty, parent, false))
                else -> FooterHolder(inflater.inflate(R.layout.layout_item_user_timeline_comment_footer, parent, false))
            }
        }
    }

    /**
     * Holds a square, screen-width ViewPager of post images plus a "current/total" indicator.
     * `data` is only assigned in `bind`, so the pager adapter must work before it exists.
     */
    internal inner class ImageItemHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        internal lateinit var data: ImageData

        init {
            val layoutParams = view.layoutParams
            layoutParams.width = sWidth
            layoutParams.height = sWidth
            // Each page is a fresh image view, and that view is also the key object returned from
            // `instantiateItem`. This is why `isViewFromObject` can compare by identity, and why
            // `destroyItem` simply removes it.
            val adapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    // Before the first `bind`, `data` is uninitialized, so the count is 0 and the
                    // pager builds no pages instead of touching the lateinit field.
                    return if (this@ImageItemHolder::data.isInitialized) data.images.size else 0
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view === `object`
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = SafetySimpleDraweeView(container.context)
                    // The page position indexes `data.images` directly. The click handler passes
                    // the same position, so the content screen opens on the image that was tapped.
                    image.setImageURI(data.images[position].url)
                    image.setOnClickListener {
                        onClickImage(data, position)
                    }
                    container.addView(image)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }
            }
            val pager = view.findViewById<ViewPager>(R.id.timeline_images)
            pager.adapter = adapter
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // The selected page is written back into `data.indicator`, so rebinding a
                    // recycled holder restores the page. For example, landing on the third of five
                    // images stores 2 and shows "3/5".
                    data.indicator = position
                    view.findViewById<TextView>(R.id.timeline_indicator).text = "${position + 1}/${adapter.count}"
                }
            })
            // Any horizontal drag on the pager closes the keyboard. Returning false leaves the
            // event to the pager, so swiping still works.
            pager.setOnTouchListener { _, event ->
                Logger.debug("TimelinePostActivity.ViewPager.onTouch():$currentFocus")
                if (event.action == MotionEvent.ACTION_MOVE) {
                    hideKeyboard()
                }
                false
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(data: ImageData) {
            this.data = data
            view.findViewById<ViewPager>(R.id.timeline_images).adapter?.notifyDataSetChanged()
            view.findViewById<ViewPager>(R.id.timeline_images).currentItem = data.indicator
            val i = data.indicator
            if (data.images.size <= 0) {
                view.findViewById<TextView>(R.id.timeline_indicator).text = ""
            } else {
                view.findViewById<TextView>(R.id.timeline_indicator).text = (i + 1).toString() + "/" + data.images.size
            }
        }
    }

    /**
     * Plays the post video in a square, screen-width cell. While attached, it registers itself as
     * the activity's `holder`, so that `onPause` and `onResume` reach it.
     */
    inner class VideoItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Remembers whether playback should restart on the next attach or resume. It starts true,
         * so the first attach plays automatically.
         */
        var playingWhenDetached = true

        var videoData: VideoData? = null

        /**
         * Showing the cover is posted at once. Hiding it waits 200 ms and is skipped when the
         * player is paused by then, so the cover stays over a stopped frame.
         */
        fun cover(show: Boolean) {
            if (show) {
                itemView.post {
                    itemView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
                }
            } else {
                itemView.postDelayed({
                    // the cover stays while the player is paused
                    if (player.isPause()) {
                        return@postDelayed
                    }
                    itemView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE
                }, 200)
            }
        }

        fun isPlaying(): Boolean {
            return !player.isPause()
        }

        /**
         * The current state is saved before pausing. If the video was already paused, `resume`
         * will not start it again.
         */
        fun pause() {
            playingWhenDetached = isPlaying()
            itemView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
            player.pause()
        }

        /**
         * The cover is shown first and playback restarts on the render view only when the video
         * was playing at the last `pause`.
         */
        fun resume() {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
            if (playingWhenDetached) {
                player.play(videoData?.url, itemView.findViewById<TextureRenderView>(R.id.video_render), true)
            }
        }

        init {
            val layoutParams = view.layoutParams
            layoutParams.width = sWidth
            layoutParams.height = sWidth
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

                // Attaching does nothing visible until `bind` has set `videoData`. After that, the
                // cover image is reloaded, the status icon appears only when playback will not
                // restart, and the stream is played on this cell's render view.
                override fun onViewAttachedToWindow(v: View?) {
                    holder = this@VideoItemHolder
                    videoData?.let {
                        itemView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
                        itemView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).setImageURI(it.cover)
                        itemView.findViewById<ImageView>(R.id.video_status).visibility = if (playingWhenDetached) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        if (playingWhenDetached) {
                            player.play(it.url, itemView.findViewById<TextureRenderView>(R.id.video_render), true)
                        }
                    }
                }

                // Detaching always clears the activity's `holder`, so lifecycle pause and resume
                // calls stop reaching a cell that is off screen.
                override fun onViewDetachedFromWindow(v: View?) {
                    this@TimelinePostActivity.holder = null
                }
            })
            // Tapping the cell or its zoom button opens the full content screen for the whole
            // post. Both listeners skip this while the activity is finishing or destroyed.
            itemView.setOnClickListener {
                if (isFinishing || isDestroyed) return@setOnClickListener
                TimelinePostContentActivity.Builder(context = this@TimelinePostActivity, content = bean.content).start()
            }
            itemView.findViewById<ImageView>(R.id.video_zoom_out).setOnClickListener {
                if (isFinishing || isDestroyed) return@setOnClickListener
                TimelinePostContentActivity.Builder(context = this@TimelinePostActivity, content = bean.content).start()
            }
        }

        fun bind(data: VideoData) {
            videoData = data
        }
    }

    private inner class PostItemHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * A blank post text hides the text view entirely rather than leaving an empty gap.
         */
        fun bind(data: PostData) {
            if (data.content.isBlank()) {
                view.findViewById<TextView>(R.id.post_content).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.post_content).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.post_content).text = data.content
            }
            // a time of up to 10 digits is in seconds
            val postTime = if (data.createTime.toString().length <= 10) {
                // For example, a 10-digit seconds value gains three zeros, while a 13-digit
                // millisecond value is used unchanged.
                data.createTime * 1000
            } else {
                data.createTime
            }
            // The info line is the formatted date followed by a fixed label. A positive visit
            // count is added after " · " in `numTransform` form, and a non-blank city is added
            // after another " · ".
            val builder = StringBuilder(DefaultDateFormatter.formatDate(Date(postTime)))
            builder.append("发布")
            val visitCount = data.visitCount
            if (visitCount > 0) {
                builder.append(" · 浏览了" + visitCount.numTransform() + "次")
            }
            val city = data.city
            if (!city.isBlank()) {
                builder.append(" · " + city)
            }
            view.findViewById<TextView>(R.id.postInfo).text = builder.toString()
        }
    }

    private inner class CommentHeaderHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bind(data: CommentHeaderData) {
            val count = if (data.count > 0) data.count else 0
            if (count > 0) {
                view.findViewById<TextView>(R.id.comment_header).text = "评论（$count）"
            } else {
                view.findViewById<TextView>(R.id.comment_header).text = "评论"
            }
            onBindCommentCount(count)
            // Only on the viewer's own post, the tips panel shows until its close button is
            // pressed. That choice is saved under `SHOW_COMMENT_TIPS`, which defaults to true, so
            // the panel never returns afterwards.
            if (bean.uid == UserManager.ins().uid) {
                val show = Pickles.getDefaultPickle().get(SHOW_COMMENT_TIPS, true)
                if (show) {
                    view.findViewById<FrameLayout>(R.id.comment_tips).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.comment_divider).visibility = View.GONE
                    // The small close button gets a larger hit area, 9 dp on three sides and 15 dp
                    // on the fourth.
                    enlargeViewTouchArea(view.findViewById<View>(R.id.comment_tips_close), 9.dpToPx(), 9.dpToPx(), 9.dpToPx(), 15.dpToPx())
                    view.findViewById<View>(R.id.comment_tips_close).setOnClickListener {
                        view.findViewById<FrameLayout>(R.id.comment_tips).visibility = View.GONE
                        view.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                        Pickles.getDefaultPickle().put(SHOW_COMMENT_TIPS, false)
                    }
                } else {
                    view.findViewById<FrameLayout>(R.id.comment_tips).visibility = View.GONE
                    view.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                }
            }
        }
    }

    internal inner class CommentItemHolder(internal val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Tapping the avatar opens that user's profile and records the dynamic page as the entry
         * source for `Follow.MemberHome`.
         */
        fun bind(data: CommentData) {
            val user = data.user
            view.findViewById<SafetySimpleDraweeView>(R.id.comment_avatar).setImageURI(user.portrait)
            val userId = user.uid
            view.findViewById<SafetySimpleDraweeView>(R.id.comment_avatar).setOnClickListener {
                UserInfoActivity.Builder(this@TimelinePostActivity, userId).start()
                Follow.MemberHome.setFrom(Follow.MemberHome.DYNAMIC)
            }
            view.findViewById<TextView>(R.id.comment_name).text = user.nick
            // The author badge shows only when the comment's writer uid equals the post owner's
            // uid.
            if (data.comment.postUid == data.comment.commentUser.uid) {
                view.findViewById<TextView>(R.id.comment_poster).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.comment_poster).visibility = View.GONE
            }
            // Only the viewer's own comments consume a long press and open the delete flow. Other
            // comments return false, so the press is not handled.
            view.setOnLongClickListener {
                if (userId == UserManager.ins().uid) {
                    onLongClickComment(data)
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
            view.setOnClickListener {
                onClickComment(data)
            }
            view.findViewById<TextView>(R.id.comment_content).text = data.comment.content?.getContent(this@TimelinePostActivity) ?: ""
            // `LinkMovementMethod` makes spans in the content clickable, and the transparent
            // highlight hides the tap flash. The content and date views forward clicks and long
            // clicks to the row, so tapping them acts like tapping the row.
            view.findViewById<TextView>(R.id.comment_content).movementMethod = LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.comment_content).highlightColor = Color.TRANSPARENT
            view.findViewById<TextView>(R.id.comment_content).setOnLongClickListener {
                view.performLongClick()
            }
            view.findViewById<TextView>(R.id.comment_content).setOnClickListener {
                view.performClick()
            }

            view.findViewById<TextView>(R.id.comment_date).text = data.timestamp
            view.findViewById<TextView>(R.id.comment_date).setOnLongClickListener {
                view.performLongClick()
            }
            view.findViewById<TextView>(R.id.comment_date).setOnClickListener {
                view.performClick()
            }
        }
    }

    private inner class CommentEmptyHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each layout text is replaced only by a non-blank value, so the text built into the
         * layout stays for blank fields.
         */
        fun bind(data: CommentEmptyData) {
            if (data.main.isBlank().not()) {
                view.findViewById<TextView>(R.id.comment_empty_content).text = data.main
            }
            if (data.sub.isBlank().not()) {
                view.findViewById<TextView>(R.id.comment_empty_sub_content).text = data.sub
            }
        }
    }

    private inner class FooterHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(data: CommentFooterData) {
            view.findViewById<TextView>(R.id.footer_content).text = data.content
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Repository handle for the signed-in user. It is used for relation queries and follow
     * updates, and is refreshed after a post is deleted.
     */
    private val me by lazy {
        UserModelRepositoryGlue.forCurrentUser()
    }

    /**
     * Repository of the post's author. On the viewer's own post it reuses `me`. It receives the
     * updated post entity after likes and in `onStop`.
     */
    private val other by lazy {
        if (post.post.uid == UserManager.ins().uid) {
            me
        } else {
            UserModelRepositoryGlue.get(post.post.uid)
        }
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    /**
     * Finds the comment row by both post id and comment id. If no such row exists, nothing
     * changes.
     */
    internal fun deleteComment(data: CommentData) {
        val i = list.indexOfFirst {
            val entry = it.data
            it.type == 5
                    && entry is CommentData
                    && entry.comment.postId == data.comment.postId
                    && entry.comment.commentId == data.comment.commentId
        }
        if (i < 0) {
            return
        }
        list.removeAt(i)
        adapter.notifyItemRemoved(i)

        // The header count drops by one but never below 0, and the header row is rebound so the
        // count text and bottom bar update.
        val j = list.indexOfFirst { it.type == 4 }
        val header = list[j].data as CommentHeaderData
        if (header.count > 0) {
            header.count -= 1
        }
        adapter.notifyItemChanged(j)

        // Once the last comment row is gone, an empty-state row goes right after the header and
        // any footer row is removed. For example, header at index 3 and its only comment at 4
        // leave the empty row at 4.
        if (list.count { it.type == 5 } <= 0) {
            list.add(j + 1, Wrapper(6, CommentEmptyData()))
            adapter.notifyItemInserted(j + 1)
            val k = list.indexOfFirst { it.type == 7 }
            if (k >= 0) {
                list.removeAt(k)
                adapter.notifyItemRemoved(k)
            }
        }
    }

    /**
     * Text, hint and reply tag are read before `hideKeyboard`, because that call clears all three.
     * A `CommentData` tag turns the post into a reply carrying that comment's id and author;
     * otherwise it is a top-level comment.
     */
    private fun postComment() {
        val hint = comment_input_text.hint.toString()
        val text = comment_input_text.text.toString()

        val tag = comment_input_text.tag
        var parentCommentId = ""
        var data = ApiPostCommentReplyBean.empty()
        if (tag != null && tag is CommentData) {
            parentCommentId = tag.comment.commentId
            data = ApiPostCommentReplyBean(
                replyUid = tag.user.uid,
                replyName = tag.user.nick
            )
        }

        Logger.debug("TimelinePostActivity.postComment():text=$text, hint=$hint, data=$data")

        hideKeyboard()

        // Blank input still closes the keyboard and clears the reply state, but sends nothing.
        if (text.isBlank()) {
            return
        }

        // On success the new comment is shown and tracked, and `isChange` is set for `onStop`. On
        // failure the saved text, hint and tag are put back, so the user can resend the same
        // reply.
        reqLifecycleOwner(TimelineService::class.java, block = {
            it.createComment(bean = ApiPostCommentCreateBean(postId = bean.postId, postUid = bean.uid, parentCommentId = parentCommentId, body = ApiPostCommentBean(text = text, replyUser = data)))
        }, success = {
            it.data?.let { appendComment(it) }

            val track = PostPageCommentTrack()
            track.bind(post)
            track.comment_id = it.data?.commentId.orEmpty()
            track.send()

            isChange = true
        }, fail = {
            Logger.debug("TimelinePostActivity.postComment():fail=$it")
            comment_input_text.setText(text)
            comment_input_text.hint = hint
            comment_input_text.tag = tag
            ToastUtil.show("发送评论失败")
        })
    }

    /**
     * New comments go directly under the header, so the newest appears first. A negative header
     * count is reset to 0 before adding one, and any empty-state row is removed.
     */
    private fun appendComment(comment: TimelineComment) {
        val i = list.indexOfFirst { it.type == 4 }
        if (i >= 0) {
            val j = i + 1
            list.add(j, Wrapper(5, CommentData(comment)))
            adapter.notifyItemInserted(j)
        }
        val header = list[i].data as CommentHeaderData
        if (header.count < 0) {
            header.count = 0
        }
        header.count += 1
        adapter.notifyItemChanged(i)

        val j = list.indexOfFirst { it.type == 6 }
        if (j >= 0) {
            list.removeAt(j)
            adapter.notifyItemRemoved(j)
        }

        ToastUtil.show("发送评论成功")
    }

    /**
     * Rebuilds the list from `bean`. The media row comes first (video if `isVideo`, else images if
     * `isImage`, else none), then the post row and the header row. Existing comment rows are
     * cleared too, so comments must be loaded again afterwards.
     */
    private fun postDataLoaded() {
        if (list.isEmpty().not()) {
            list.clear()
        }
        if (bean.isVideo()) {
            // A missing video or image list becomes an empty default, so the holders still receive
            // non-null data.
            val content = bean.content.video ?: TimelineVideoContent()
            val video = VideoData(video = content)
            list.add(Wrapper(2, video))
        } else if (bean.isImage()) {
            val images = bean.content.images ?: emptyList()
            val data = ImageData(images = images)
            list.add(Wrapper(1, data))
        }

        val postData = PostData(
            content = bean.content.text,
            createTime = bean.createTime,
            visitCount = bean.visitCount,
            city = bean.city
        )
        list.add(Wrapper(3, postData))

        val headerData = CommentHeaderData(count = bean.commentCount)
        list.add(Wrapper(4, headerData))

        adapter.notifyDataSetChanged()
    }

    /**
     * Both `post` and `bean` are set in `onCreate` before any view setup reads them.
     * `loadPostDetail` later replaces `bean` with the server copy.
     */
    private lateinit var post: TimelinePost

    /**
     * Blocks overlapping detail requests, for example a pull-to-refresh while the first load is
     * still running.
     */
    private var loading = false

    private lateinit var bean: TimelinePostBean

    private val manager by lazy {
        SafeLinearLayoutManager(this)
    }

    private val adapter by lazy {
        TimelinePostAdapter()
    }

    /**
     * Screen width, used as both the width and the height of the square media cells.
     */
    private val sWidth by lazy {
        ScreenUtil.getScreenWidth(this)
    }

    internal val player by lazy {
        VideoPlayerUtils.createPlayer(this)
    }

    /**
     * Rows in order: optional media, post, comment header, then either comment rows or one
     * empty-state row, and finally an optional footer. Every change must be paired with a notify
     * call on the same positions.
     */
    private val list = mutableListOf<Wrapper<*>>()

    /**
     * Set once the user confirms deleting the post, so `onStop` does not write the deleted post
     * back.
     */
    private var isDel = false

    /**
     * Set after a successful comment or any like emission, so `onStop` writes the post back to the
     * author's repository.
     */
    internal var isChange = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a post extra the screen finishes before `setContentView`. The `return` keeps the
        // view setup from running against unset `post` and `bean`.
        val post = intent.getParcelableExtra<TimelinePost>(EXTRA_POST)
        if (post == null) {
            finish()
            return
        }
        this.post = post
        this.bean = post.post
        // Order matters: the title bar reads `post.user`, the list setup fills the head rows from
        // `bean`, the keyboard setup binds the bottom bar, and only then is a fresh copy
        // requested.
        setContentView(R.layout.layout_activity_timeline_post)
        initTitleBar()
        initRecyclerView()
        initKeyboard()
        loadPostDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The `::bean` check covers the early finish in `onCreate`, where `bean` was never
        // assigned.
        if (::bean.isInitialized && bean.content.type == 1) {
            player.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // `holder` is non-null only while the video cell is attached, so posts without video skip
        // this.
        holder?.pause()
    }

    override fun onResume() {
        super.onResume()
        holder?.resume()
    }

    override fun onStop() {
        super.onStop()
        // Pushes the latest post entity to the author's repository when it changed here and was
        // not deleted.
        if (!isDel && isChange) {
            other.timeline(bean.toEntity())
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun hideKeyboard() {
        comment_input_text.text = null
        comment_input_text.hint = "写下你的想法吧..."
        comment_input_text.tag = null
        val focus = currentFocus
        if (focus != null) {
            KeyboardUtil.hideSoftInput(focus)
            focus.clearFocus()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initKeyboard() {
        // A touch-down on the list closes the keyboard. Returning false lets the list still scroll
        // and handle clicks.
        post_list.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            false
        }
        // The greeting button is hidden on the viewer's own post. Otherwise it is set from the
        // relation to the author, and only when that relation is found.
        if (bean.uid == UserManager.ins().uid) {
            post_tease.visibility = View.GONE
        } else {
            UserModelRepositoryGlue.forCurrentUser().getRelations(
                bean.uid,
                this
            ) {
                if (it == null) {
                    return@getRelations
                }
                // only the relation to this post's author counts
                if (it.relation.targetId != bean.uid) {
                    return@getRelations
                }
                updateGreet(it.relation.greet)
            }
        }
        // Both the IME send action and the Enter key submit the comment, and both return true so
        // the key event goes no further.
        comment_input_text.imeOptions = EditorInfo.IME_ACTION_SEND
        comment_input_text.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        comment_input_text.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                postComment()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        comment_input_text.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                postComment()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        comment_input_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = s.length
                    // Deleting inside `afterTextChanged` would call this watcher again, so it is
                    // removed during the trim and added back after. For example, pasting 150
                    // characters deletes 140 to 150, leaving 140.
                    if (length > 140) {
                        comment_input_text.removeTextChangedListener(this)
                        ToastUtil.show("最多输入140个字符")
                        s.delete(140, length)
                        comment_input_text.addTextChangedListener(this)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Keeps the keyboard visibility in `isKeyboardShown`, which `onClickComment` uses to
        // decide between closing and replying.
        keyboardChangeLis = {
            isKeyboardShown = it
        }
        bindPostData()
    }

    private fun initRecyclerView() {
        // Pull-to-refresh reloads the post detail, which then reloads comments from the start.
        // Load-more requests the next page after the last comment row.
        smart_refresh.setOnRefreshListener(OnRefreshListener {
            loadPostDetail()
        })
        smart_refresh.setOnLoadMoreListener(OnLoadMoreListener {
            loadPostComment(false)
        })
        post_list.layoutManager = manager
        post_list.adapter = adapter
        post_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag closes the keyboard and so also cancels a pending reply.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard()
                }
            }
        })
        // The head rows are filled from the passed-in post, so the screen has content before the
        // detail request returns.
        postDataLoaded()
    }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        // The status bar is transparent here, so a spacer with the status bar height keeps the
        // title bar below it.
        statusbar_space.layoutParams = ConstraintLayout.LayoutParams(0, getStatusBarHeight())
        val user = post.user
        if (user != null) {
            title_user_avatar.setImageURI(user.portrait)
            val userId = user.id
            title_user_avatar.setOnClickListener {
                if (isFinishing || this.isDestroyed) {
                    return@setOnClickListener
                }
                Jump.toPerson(context = this, uid = userId, ref = Jump.REF_DYNAMIC)
            }
            val gender = if (user.gender == 1) "男" else "女"
            val birth = user.birth
            // A missing or blank birthday shows age 18. Otherwise the age is calculated from the
            // parsed date.
            val age = if (birth == null || birth.isBlank()) {
                18
            } else {
                BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth))
            }
            val address = user.location ?: "未知"
            // The combined line is gender, age with a suffix, and location, separated by "·". A
            // null location shows a fixed placeholder.
            title_user_combine.text = "$gender·$age" + "岁·$address"
            // Control characters are stripped from the nickname before it is shortened with
            // `ellipsizeWith(8)`.
            title_user_name.text = (user.nick ?: "").removeControlChars().ellipsizeWith(8)
            other.getUserOnce(this) {
                if (it == null) {
                    return@getUserOnce
                }
                title_user_medal.setUser(it.user.toModel())
            }
        }
        title_back.setOnClickListener {
            if (isFinishing || this.isDestroyed) {
                return@setOnClickListener
            }
            finish()
        }
        title_user_more.setOnClickListener {
            if (UserManager.ins().uid == bean.uid) {
                // On the viewer's own post, the more button leads through an action dialog and a
                // delete dialog. `isDel` is set before `deleteServerPost`, so `onStop` never
                // writes this post back. On other posts it opens a report dialog.
                MyDynamicActionDialog(
                    context = this@TimelinePostActivity,
                    actionDelete = {
                        DeletePostDialog(
                            context = this@TimelinePostActivity,
                            onDelete = {
                                isDel = true

                                LogReportUtil.Builder()
                                    .setEvent(LogReportUtil.RReportHelper.me_homepage_dynamic_setting_delete_click(LogReportUtil.RReportHelper.me_homepage_dynamic_setting_pop1))
                                    .report()

                                deleteServerPost(bean)
                            }
                        ).show()
                    }
                ).show()
                LogReportUtil.Builder()
                    .setEvent(LogReportUtil.RReportHelper.me_homepage_dynamic_put_out_setting_click(LogReportUtil.RReportHelper.me_homepage_dynamic_put_out_setting))
                    .report()
            } else {
                ReportPostDialogRxError(
                    context = this@TimelinePostActivity,
                    post = bean
                ).show()
            }
        }
        if (bean.uid == UserManager.ins().uid) {
            title_user_follow.visibility = View.GONE
        } else {
            title_user_follow.setOnClickListener {
                follow()
            }
            // The follow button shows the followed text and is disabled while the relation says
            // followed. Otherwise it stays enabled with the follow text.
            me.getRelations(bean.uid, this) {
                if (it == null) {
                    return@getRelations
                }
                if (RelationState(it.relation.relation).isFollowed) {
                    title_user_follow.setText(R.string.text_person_has_been_followed)
                    title_user_follow.isEnabled = false
                } else {
                    title_user_follow.setText(R.string.text_person_but_follow_to_main)
                    title_user_follow.isEnabled = true
                }
            }
        }
    }

    private fun loadPostDetail() {
        // Returns at once while a request is in flight. `loading` is reset in the `onComplete`
        // callback.
        if (loading) {
            return
        }
        loading = true
        reqLifecycleOwner(TimelineService::class.java, block = {
            it.getPostDetail(bean = ApiPostBean(postId = bean.postId, postUid = bean.uid))
        }, success = {
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh(200)
            }
            it.data?.run {
                // Head rows and bottom bar are rebuilt only when the server post differs from
                // `bean` by `equals`. Comments are reloaded from the start in both cases.
                if (!Objects.equals(this@TimelinePostActivity.bean, this.post)) {
                    this@TimelinePostActivity.bean = this.post
                    postDataLoaded()
                    bindPostData()
                }
                loadPostComment(true)
            }
        }, onComplete = {
            loading = false
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh(0)
            }
        })
    }

    /**
     * Updated by the keyboard visibility listener set in `initKeyboard`.
     */
    private var isKeyboardShown = false

    private fun loadPostComment(refresh: Boolean) {
        // The paging cursor is the `id` of the last comment row, and a refresh sends 0 instead.
        // For example, if the last shown comment has id 57, the next page is requested with
        // `fromId` 57. Every outcome ends the load-more spinner.
        var fromId = 0
        list.lastOrNull { it.type == 5 }?.let {
            fromId = (it.data as CommentData).comment.id
        }
        reqLifecycleOwner(TimelineService::class.java, block = {
            it.getPostComments(postId = bean.postId, fromId = if (refresh) 0 else fromId)
        }, success = {
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
            it.data?.run {
                onCommentLoaded(refresh, comments, isLast)
            }
        }, fail = {
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
        }, onError = {
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
        })
    }

    /**
     * Assumes comment rows sit directly after the header and end the list. Both the appended rows
     * and the notified range rely on that position.
     */
    private fun onCommentLoaded(
        refresh: Boolean,
        comments: List<TimelineComment>,
        isLast: Boolean
    ) {
        val j = list.count { it.type == 5 }

        // With no comment rows and an empty page, a single empty-state row is added at the end and
        // load-more is turned off.
        if (j <= 0 && comments.isEmpty()) {
            val l = list.indexOfFirst { it.type == 6 }
            if (l < 0) {
                // 空评论列表
                list.add(Wrapper(6, CommentEmptyData()))
                adapter.notifyItemInserted(list.size - 1)
            }
            smart_refresh.setEnableLoadMore(false)
            return
        }

        // Any returned or existing comment replaces the empty-state row.
        val l = list.indexOfFirst { it.type == 6 }
        if (l >= 0) {
            // 有评论项, 去掉空评论列表
            list.removeAt(l)
            adapter.notifyItemRemoved(l)
        }

        val k = list.indexOfFirst { it.type == 4 }
        val sum: Int

        // A refresh swaps the old comments for the new page. With the header at 2, five old and
        // ten new comments, positions 3 to 7 are removed and 3 to 12 inserted.
        if (refresh) {
            if (j > 0) {
                list.removeAll { it.type == 5 }
            }
            adapter.notifyItemRangeRemoved(k + 1, j)
            list.addAll(
                index = k + 1,
                elements = comments.map {
                    Wrapper(5, CommentData(it))
                }
            )
            adapter.notifyItemRangeInserted(k + 1, comments.size)
            sum = comments.size
        } else {
            // Load-more appends the page after the existing comments and notifies from header + 1
            // + old count.
            list.addAll(
                elements = comments.map {
                    Wrapper(5, CommentData(it))
                }
            )
            adapter.notifyItemRangeInserted(k + 1 + j, comments.size)
            sum = j + comments.size
        }

        // Only a refresh that replaced comments with an empty page reaches 0 here. It then shows
        // the empty-state row and drops any footer.
        if (sum <= 0) {
            list.add(k + 1, Wrapper(6, CommentEmptyData()))
            adapter.notifyItemInserted(k + 1)
            val k = list.indexOfFirst { it.type == 7 }
            if (k >= 0) {
                list.removeAt(k)
                adapter.notifyItemRemoved(k)
            }
        }

        // Load-more stays available until the server marks the page as the last one.
        smart_refresh.setEnableLoadMore(isLast.not())
    }

    /**
     * `greet` equal to 1 turns the bottom button into a direct-message shortcut. Any other value
     * makes it a tease button, which opens the chat only when the tease callback reports code 0.
     */
    private fun updateGreet(greet: Int) {
        if (greet == 1) {
            post_tease_icon.setImageResource(R.drawable.dy_ic_lt)
            post_tease_text.setText("私聊")
            post_tease.setBackgroundResource(R.drawable.shape_rect_r15_ffe0f0)
            post_tease.setOnClickListener {
                if (isFinishing || isDestroyed) {
                    return@setOnClickListener
                }
                Jump.toDirectMessage(context = this@TimelinePostActivity, chatUids = bean.uid.toString(), name = bean.nick, avatar = bean.portrait)
            }
        } else {
            post_tease_icon.setImageResource(R.drawable.dy_ic_td)
            post_tease_text.setText("搭讪")
            post_tease.setBackgroundResource(R.drawable.shape_rect_dedede_r21)
            post_tease.tease(bean.uid) { _, code ->
                if (code != 0) {
                    return@tease
                }
                Jump.toDirectMessage(context = this@TimelinePostActivity, chatUids = bean.uid.toString(), name = bean.nick, avatar = bean.portrait)
            }
        }
    }

    /**
     * The attached video cell, or null. It is set and cleared by that cell's attach listener.
     */
    internal var holder: VideoItemHolder? = null

    internal fun onClickVideo(data: VideoData) {
        hideKeyboard()
        val content = bean.content
        TimelinePostContentActivity.Builder(context = this@TimelinePostActivity, content = content).start()
    }

    /**
     * Opens the content screen at the tapped image index, after closing the keyboard.
     */
    private fun onClickImage(data: ImageData, position: Int) {
        hideKeyboard()
        TimelinePostContentActivity.Builder(context = this@TimelinePostActivity, content = bean.content, indicator = position).start()
    }

    /**
     * If the keyboard is open, tapping a comment only closes it. Otherwise the comment becomes the
     * reply target: its author's nick goes into the hint, the comment goes into the tag, and the
     * input is focused with the keyboard shown.
     */
    private fun onClickComment(data: CommentData) {
        if (isKeyboardShown) {
            hideKeyboard()
        } else {
            comment_input_text.hint = "回复：${data.user.nick}"
            comment_input_text.tag = data
            comment_input_text.requestFocus()
            KeyboardUtil.showSoftInput(comment_input_text)
        }
    }

    /**
     * The action dialog's callback hides the keyboard and asks for confirmation. Only the right
     * button sends the delete request. Success removes the row locally through `deleteComment`,
     * while failures are only logged.
     */
    private fun onLongClickComment(data: CommentData) {
        if (isFinishing || isDestroyed) return
        CommentActionDialog(this, call = { _ ->
            KeyboardUtil.hideSoftInput(comment_input_text)
            val dialog = CenterAlertDialog(this)
            dialog.contentText = "确定删除这条评论吗？"
            dialog.onLeftClickListener = { _: View, _: CenterAlertDialog ->
                dialog.dismiss()
            }
            dialog.onRightClickListener = { _: View, _: CenterAlertDialog ->
                dialog.dismiss()
                reqLifecycleOwner(service = TimelineService::class.java,
                    block = {
                        it.deleteComment(ApiPostCommentDeleteBean(commentId = data.comment.commentId))
                    },
                    success = {
                        Logger.debug("TimelinePostActivity.onLongClickComment():${it.data}")
                        deleteComment(data)
                    },
                    fail = { Logger.debug("TimelinePostActivity.onLongClickComment():$it") },
                    onError = { Logger.debug("TimelinePostActivity.onLongClickComment():$it") }
                )
            }
            dialog.show()
        }
        ).show()
    }

    private fun follow() {
        // Reuses `FollowClickListener`, so the debounce and the follow request are the same as for
        // any direct use.
        FollowClickListener(this).onClick(title_user_follow)
    }

    /** Deletes the post on the server and closes the screen; the author's posts are fetched again. */
    private fun deleteServerPost(post: TimelinePostBean) {
        // The failed and error cases share the same toast objects declared below.
        reqLifecycleOwner(TimelineService::class.java, block = {
            it.deletePost(ApiPostBean(post.postId, post.uid))
        }, success = {
            me.timelines()
            finish()
        }, fail = DeletePostFailedToast, onError = DeletePostErrorToast)
    }

    /**
     * Keeps the bottom bar's comment counter equal to the number shown in the header.
     */
    private fun onBindCommentCount(count: Int) {
        comment_count.text = count.toString()
    }

    /**
     * Tapping the comment counter or icon moves focus to the refresh layout.
     */
    private fun bindPostData() {
        comment_count.text = bean.commentCount.toString()
        comment_count.setOnClickListener {
            smart_refresh.requestFocus()
        }
        comment_icon.setOnClickListener {
            smart_refresh.requestFocus()
        }

        like_count.text = bean.likeCount.toString()
        if (bean.likeStatus == 1) {
            like_icon.setImageResource(R.drawable.dy_icon_up_h)
        } else {
            like_icon.setImageResource(R.drawable.dy_icon_up_n)
        }
        val onLikeClick = View.OnClickListener {
            // `like()` may emit more than once, and `onNext` checks `Cache` or `Remote` on each
            // wrapper. Every emission first writes the post entity to the author's repository,
            // then redraws on the main thread.
            bean.like()
                    .map { bWrapper ->
                        other.timeline(bean.toEntity())
                        bWrapper
                    }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            object : io.reactivex.Observer<BoxWrapper<TimelinePostBean>> {
                                override fun onComplete() {

                                }

                                override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                                }

                                override fun onNext(bWrapper: BoxWrapper<TimelinePostBean>) {
                                    // Both branches read `bean` rather than the emitted wrapper.
                                    // The count and icon therefore show whatever state `bean`
                                    // holds when each emission arrives.
                                    when (bWrapper.requestType) {
                                        BoxWrapper.Cache -> {
                                            like_count.text = bean.likeCount.toString()
                                            if (bean.likeStatus == 1) {
                                                like_icon.setImageResource(R.drawable.dy_icon_up_h)
                                            } else {
                                                like_icon.setImageResource(R.drawable.dy_icon_up_n)
                                            }
                                        }
                                        BoxWrapper.Remote -> {
                                            like_count.text = bean.likeCount.toString()
                                            if (bean.likeStatus == 1) {
                                                like_icon.setImageResource(R.drawable.dy_icon_up_h)
                                            } else {
                                                like_icon.setImageResource(R.drawable.dy_icon_up_n)
                                            }
                                        }
                                    }
                                    // Any like emission marks the post as changed for `onStop`.
                                    isChange = true
                                }

                                override fun onError(throwable: Throwable) {
                                    ToastUtil.show(throwable.message)
                                }
                            })
        }
        like_count.setOnClickListener(onLikeClick)
        like_icon.setOnClickListener(onLikeClick)
    }

    /**
     * `EXTRA_POST` is the intent key shared by `Builder` and `onCreate`. `SHOW_COMMENT_TIPS` is
     * the stored flag that hides the owner's comment tips for good once closed.
     */
    companion object {

        private const val EXTRA_POST = "extra_post"

        private const val SHOW_COMMENT_TIPS = "showTimelineCommentTips"
    }


    /**
     * Ignores rapid repeat taps, then observes the follow result with the activity as lifecycle
     * owner. A null or false result changes nothing.
     */
    class FollowClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)){return}
            GlobalScope.launch(Dispatchers.Main) {
                SocialRepository.followUser(activity.bean.uid).observe(activity, Observer {
                    if (it ?: return@Observer) {
                        // On a successful follow the button is disabled with the followed text,
                        // and the relation to the author is refreshed through `me`.
                        activity.findViewById<TextView>(R.id.title_user_follow).isEnabled=false
                        activity.findViewById<TextView>(R.id.title_user_follow).setText(2131821272)
                        activity.me.relations(activity.bean.uid)
                    }
                })
            }.attachView(v)
        }
    }

    /**
     * Opens a post action dialog, passing whether the viewer owns the post. Action 1 asks for
     * confirmation and sends `reportPost`, action 2 asks and sends `deletePost`, and any other
     * value does nothing. Both dialog steps are skipped once the activity is finishing or
     * destroyed.
     */
    class MoreClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)){return}
            //创建弹框，创建监听
            GlobalScope.launch(Dispatchers.Main) {
                if (activity.isFinishing || activity.isDestroyed){return@launch}
                PostActionDialog(activity, activity.bean.uid == UserManager.ins().uid) { action ->
                    if (activity.isFinishing || activity.isDestroyed){return@PostActionDialog}
                    if (action == 1) {
                        confirm("确认举报该动态?") {
                            activity.reqViewModel(
                                TimelineService::class.java,
                                { it.reportPost(ApiPostBean(activity.bean.postId, activity.bean.uid)) },
                                { },
                                { ToastUtil.show("删除动态失败") },
                                onError = { ToastUtil.show("删除动态失败") }
                            )
                        }
                    } else if (action == 2) {
                        confirm("确认删除该动态?") {
                            activity.reqViewModel(
                                TimelineService::class.java,
                                { it.deletePost(ApiPostBean(activity.bean.postId, activity.bean.uid)) },
                                { },
                                DeletePostFailedToast,
                                onError = DeletePostErrorToast
                            )
                        }
                    }
                }.show()
            }.attachView(v)
        }

        /** Asks to confirm [content]; its right button runs [onConfirm], then either button closes it. */
        private fun confirm(content: String, onConfirm: () -> Unit) {
            val dialog = InkeDialogTwoButton(activity)
            dialog.hideTitle()
            dialog.setContent(content)
            val confirmText = ""
            if (confirmText.isNotBlank()) {
                dialog.setConfirmText(confirmText)
            }
            dialog.setOnBtnClickListener(object : InkeDialogTwoButton.OnDialogBtnClickListener {
                override fun onLeftBtnClicked(dialog: InkeDialogTwoButton?) {
                    DialogUtil.dismiss(dialog)
                }

                override fun onRightBtnClicked(dialog: InkeDialogTwoButton?) {
                    onConfirm()
                    DialogUtil.dismiss(dialog)
                }

            })
            DialogUtil.show(dialog)
        }

    }

    /**
     * A fail callback object for post deletion that shows a toast. As a function type it can be
     * passed to both `reqLifecycleOwner` and `reqViewModel`.
     */
    internal object DeletePostFailedToast : (BaseModel<*>) -> Unit {
        override fun invoke(it: BaseModel<*>) {
            ToastUtil.show("删除动态失败")
        }
    }

    /**
     * The matching error callback for post deletion, showing the same toast when the request
     * throws.
     */
    internal object DeletePostErrorToast : (Exception) -> Unit {
        override fun invoke(it: Exception) {
            ToastUtil.show("删除动态失败")
        }
    }
}
