/*
 * Shows a user's voice signature card: a play toggle, a duration label and a like count, or a
 * record prompt when no signature is set. setUserUid resets the card to the hidden record-prompt
 * state for a uid, and onDataRequested reveals it for the signed-in user. setLikeAndSignature
 * fills in the like and signature data and starts playback. The lazily built player is shared by
 * the play icon, the lifecycle handlers and detach, and status.isSelected tracks whether playback
 * is believed to be running. The pause and resume handlers fire only once the view is registered
 * as a lifecycle observer.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import app.base.ui.view.click.util.ClickDebouncer
import app.widget.span.FrescoImageSpan
import lib.common.core.ui.widget.toast.ToastUtil
import app.common.util.attachView
import app.common.util.lifecycleScope
import com.galleza.lovemeet.R
import com.galleza.lovemeet.http.UserLikeBean
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.http.UserSignatureBean
import com.galleza.lovemeet.makeLogMsg
import app.voice.cache.VoicePlayerUtils
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.formatCount
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import com.cynorex.network.RetrofitManager
import com.quavatro.meelivevideo.VideoEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class VoiceSignatureView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr:Int = 0) : ConstraintLayout(context, attr, defStyleAttr), LifecycleObserver {
  private lateinit var status: ImageView
  private val record: TextView
  private val duration: TextView
  private val likes: TextView
  /**
   * Created on first access. Its listener deselects the play icon when the player reports event
   * 19, so the icon leaves its playing look without a click.
   */
  private val player by lazy {
    VoicePlayerUtils().also {
      it.setEventListener(object : VideoEvent.EventListener {
        override fun onVideoEvent(event: Int) {
          Logger.d(makeLogMsg("play voice event.$event"))
          when(event) {
            19 -> status.isSelected = false
          }
        }
      })
    }
  }
  /**
   * Passed to every startPlayback call except the one in onViewResume, which passes false. Nothing
   * here sets it, so it stays false.
   */
  private var loop = false
  var uid: Int = 0
  /**
   * setSignature and setLike compare incoming beans with these using ==, and skip re-rendering
   * when they are equal.
   */
  private var signatureBean: UserSignatureBean? = null
  private var likeBean: UserLikeBean? = null
  /**
   * Written on detach, pause and resume, but never read in this class.
   */
  private var state: Lifecycle.State

  init {
    View.inflate(context, R.layout.view_voice_signature, this)
    setBackgroundResource(R.drawable.icon_tag_voice)
    status = findViewById(R.id.id_voice_status)
    record = findViewById(R.id.id_voice_record)
    duration = findViewById(R.id.id_voice_duration)
    likes = findViewById(R.id.id_voice_likes)
    state = Lifecycle.State.INITIALIZED
  }

  private fun setLike(like: UserLikeBean) {
    if (this.likeBean == like) return
    this.likeBean = like
    val liked = like.status == 1
    // The literal text is covered by an image span: the liked icon when status is 1, the pink one
    // otherwise. The formatted total follows it. A successful like calls setLike again with status
    // 1 and total + 1, so a total of 12 becomes 13, and the unequal bean rebuilds the text.
    val likesStr = like.total.formatCount()
    val spannable = SpannableStringBuilder()
    spannable.append("点赞", FrescoImageSpan(context, if (liked) R.drawable.icon_voice_liked else R.drawable.icon_voice_like_pink), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        .append(" $likesStr")
    likes.text = spannable
    likes.visibility = View.VISIBLE
    likes.setOnClickListener {
      if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
      GlobalScope.launch(Dispatchers.Main) {
        if (!liked) {
          RetrofitManager.request(UserService::class.java, { you -> you.like(uid) }, {
            setLike(UserLikeBean(1, like.total + 1))
          })
        } else {
          ToastUtil.show("你今天已经赞过啦，明天再来点赞吧~")
        }
      }.attachView(it)
    }
    duration.visibility = View.VISIBLE
    // Tapping the duration label forwards to the like label through performClick.
    duration.setOnClickListener {
      if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
      GlobalScope.launch(Dispatchers.Main) {
        likes.performClick()
      }.attachView(it)
    }
    record.visibility = View.GONE
  }

  @SuppressLint("SetTextI18n")
  private fun setSignature(signature: UserSignatureBean) {
    if (this.signatureBean == signature) return
    this.signatureBean = signature
    // Rounds to a whole number and appends two apostrophes, so 7.6 shows as 8''.
    val durationStr = signature.duration.roundToInt().toString() + "''"
    duration.text = durationStr
    status.setImageResource(R.drawable.aglin_voice_play_orange)
    // If the player already holds this url, it restarts only when idle. Otherwise the current clip
    // is stopped and the new url is loaded and started. In both cases the icon is then marked as
    // playing.
    when {
      player.url == signature.url -> {
        if (!player.isPlaying) player.startPlayback(loop)
      }
      else -> {
        if (player.isPlaying) player.stop()
        player.url = signature.url
        player.startPlayback(loop)
      }
    }
    status.isSelected = true
    status.setOnClickListener {
      if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
      GlobalScope.launch(Dispatchers.Main) {
        togglePlayStatus(signature.url)
      }.attachView(it)
    }
  }

  /**
   * Pauses when playing. Otherwise it resumes the same url or loads the new one, and the icon
   * selection follows the outcome.
   */
  private fun togglePlayStatus(url: String) {
    when {
      player.isPlaying -> {
        player.pause()
        status.isSelected = false
      }
      else -> {
        when {
          player.url == url -> {
            if (!player.isPlaying)
              player.startPlayback(loop)
          }
          else -> {
            if (player.isPlaying) player.pause()
            player.url = url
            player.startPlayback(loop)
          }
        }
        status.isSelected = true
      }
    }
  }

  /**
   * Resets to the hidden, disabled not-recorded look. Another user's card gets the wider 103dp
   * invite layout, and the signed-in user's card gets 85dp and opens VoiceCardCreateActivity.
   * layoutParams must already be set before this call.
   */
  fun setUserUid(uid: Int) {
    this.uid = uid
    visibility = View.GONE
    record.visibility = View.VISIBLE
    status.visibility = View.VISIBLE
    status.setImageResource(R.drawable.icon_not_recorded)
    status.isSelected = false
    duration.visibility = View.GONE
    likes.visibility = View.GONE
    isEnabled = false
    if (uid != UserManager.ins().uid) {
      layoutParams.width = dpToPx(103)
      record.text = "邀请录制"
      setOnClickListener {
        if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
        }.attachView(it)
      }
    } else {
      layoutParams.width = dpToPx(85)
      record.text = "录制"
      setOnClickListener {
        if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
          VoiceCardCreateActivity.Builder(context).start()
        }.attachView(it)
      }
    }
  }

  /**
   * Only the signed-in user's card becomes visible here. Other cards stay hidden until
   * setLikeAndSignature runs.
   */
  fun onDataRequested() {
    if (uid == UserManager.ins().uid) {
      visibility = View.VISIBLE
    }
    isEnabled = true
  }

  override fun onDetachedFromWindow() {
    Logger.d(makeLogMsg("voice signature detached."))
    state = Lifecycle.State.DESTROYED
    super.onDetachedFromWindow()
    // The player is released on the IO dispatcher after the view detaches.
    GlobalScope.launch(Dispatchers.IO) {
      player.destroy()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onViewPause() {
    state = Lifecycle.State.CREATED
    // Stopping runs at once on the main thread, and the icon is cleared right after it.
    lifecycleScope.launch(Dispatchers.Main.immediate) {
      if (player.isPlaying) player.stop()
    }
    status.isSelected = false
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onViewResume() {
    state = Lifecycle.State.RESUMED
    // Replays the last signature with looping off, and does nothing if no signature was set.
    signatureBean?.let {
      player.url = it.url
      player.startPlayback(false)
      status.isSelected = true
    }
  }

  fun setLikeAndSignature(like: UserLikeBean, signature: UserSignatureBean) {
    setLike(like)
    setSignature(signature)
    visibility = View.VISIBLE
    // Another user's card narrows from the 103dp invite width to 85dp. For the signed-in user, the
    // recorder click listener from setUserUid is removed.
    if (uid != UserManager.ins().uid) {
      layoutParams.width = dpToPx(85)
    }
    if (uid == UserManager.ins().uid) {
      setOnClickListener(null)
    }
  }
}
