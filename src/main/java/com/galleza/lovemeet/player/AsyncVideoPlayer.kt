/*
 * Runs video playback commands on a dedicated background thread. Each public control call (start,
 * pause, resume, stop, playCache) becomes a numbered message on a Handler bound to that thread,
 * and handleMessage runs the matching VideoPlayer operation there. An AtomicInteger records
 * progress: 0 fresh, 1 started, 2 paused, 3 stopped, 4 released; messages are neither sent nor
 * handled once it reaches 3. release() runs on the caller's thread, clears the queue and quits the
 * thread.
 */
package com.galleza.lovemeet.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import com.quavatro.meelivevideo.VideoPlayer
import com.quavatro.ingkee.logger.Logger
import java.util.concurrent.atomic.AtomicInteger

/**
 * 异步视频播放器
 * 继承[VideoPlayer]来自现有播放器的所有接口功能，播放操作运行于[thread]指定的线程中
 */
class AsyncVideoPlayer(context: Context)
    : VideoPlayer(context), Handler.Callback {

    companion object {
        @JvmStatic
        fun create(context: Context): AsyncVideoPlayer {
            return AsyncVideoPlayer(context)
        }
    }

    /**
     * Lazy, so the first access to thread, directly or through handler, creates and starts it.
     */
    val thread: HandlerThread by lazy { HandlerThread("AsyncVideoPlayer-Thread").apply { start() } }
    val state: AtomicInteger by lazy { AtomicInteger(0) }
    /**
     * Handler on the worker looper with this instance as its Callback, so every message lands in
     * handleMessage.
     */
    val handler: Handler by lazy { Handler(thread.looper, this) }

    private fun sendMessageWith(what: Int, front: Boolean = false) {
        val message = Message.obtain(handler, what)
        sendMessageWith(message, front)
    }

    private fun sendMessageWith(message: Message, front: Boolean = false) {
        // threadId stays non-positive until the thread's run loop has begun, and messages sent
        // before that are discarded.
        if (thread.threadId <= 0) {//线程未运行
            return
        }
        if (state.get() >= 3) {
            //已停止或已释放时不再发送消息
            return
        }
        try {
            // Collapses repeats. A second pause() while one is still queued is discarded, while a
            // front send removes the queued copies and goes first.
            if (!handler.hasMessages(message.what)) {
                if (front) {
                    handler.sendMessageAtFrontOfQueue(message)
                } else {
                    handler.sendMessage(message)
                }
            } else if (front) {
                handler.removeMessages(message.what)
                handler.sendMessageAtFrontOfQueue(message)
            }
        } catch (e: Exception) {
            Logger.error("AsyncVideoPlayer.sendIfNoMessage():${e.message}")
        }
    }

    override fun handleMessage(msg: Message?): Boolean {
        msg ?: return false
        if (state.get() >= 3) {
            //状态为stopped及之后时，不响应任何消息
            return true
        }
        // Locks on the VideoPlayer class, the same lock release() takes, so handling and release
        // never overlap across all instances.
        synchronized<Unit>(VideoPlayer::class.java, {
            // Checked again because release() may have advanced the state while this thread waited
            // for the lock.
            if (state.get() >= 3) return true
            when (msg.what) {
                1 -> {
                    super.start()
                    state.set(1)
                }
                2 -> {
                    val vid = msg.data.getString("key_vid")
                    val path = msg.data.getString("key_path")
                    if (!vid.isNullOrBlank() && !path.isNullOrBlank()) {
                        super.playCache(vid, path)
                    }
                }
                3 -> {
                    ijkMediaPlayer?.pause()
                    state.set(2)
                }
                4 -> {
                    state.run {
                        if (get() < 3) {
                            ijkMediaPlayer?.run { super.stop() }
                        }
                        set(3)
                    }
                }
                6 -> {
                    ijkMediaPlayer?.start()
                }
            }
        })
        return true
    }

    override fun pause() {
        sendMessageWith(3)
    }

    override fun playCache(vid: String?, path: String?) {
        val msg = Message.obtain(handler, 2)
        val bundle = Bundle()
        bundle.putString("key_vid", vid)
        bundle.putString("key_path", path)
        msg.data = bundle
        sendMessageWith(msg)
    }

    override fun release() {
        synchronized(VideoPlayer::class.java, {
            if (state.get() >= 4) return   //保证只release一次
            // Drops every queued command before teardown.
            handler.removeCallbacksAndMessages(null)
            state.run {
                if (get() < 3) {
                    ijkMediaPlayer?.run { super.stop() }
                }
                set(3)
            }
            super.setDisplay(null as Surface?)
            state.set(4)
            // Holds the player taken before super.release(), so the listeners are cleared on that
            // same instance.
            val ijkMediaPlayer = ijkMediaPlayer
            super.release()
            ijkMediaPlayer?.run {
                //清除监听赋值
                setOnInkeMessageListener(null)
                setOnErrorListener(null)
                setOnCompletionListener(null)
                setOnNativeInvokeListener(null)
                setOnMediaCodecSelectListener(null)
            }
            // quitSafely still delivers messages already due, but state 4 makes handleMessage
            // ignore them.
            thread.quitSafely()
        })
    }

    fun resume() {
        sendMessageWith(6)
    }

    override fun start() {
        sendMessageWith(1)
    }

    override fun stop() {
        sendMessageWith(4)
    }

}
