/*
 * Runs the client side of a Messenger connection to LinkService. Outgoing Messages go through
 * send, which works only on the main thread and only while on is true: they are sent at once if
 * connected, or queued in pending and flushed once the service connects. The service answers
 * through the client Messenger into handleMessage, which forwards state to the LinkEventListener.
 * bind subscribes to LinkChangeMessage events, and each event first removes drawers for links that
 * went away, then adds drawers for the other users' links and starts the mixer for the user's own
 * link. connect sets on, while disconnect clears it and all subscriptions.
 */
package com.galleza.lovemeet.link.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

import app.link.holder.LinkEventListener

import com.galleza.lovemeet.link.model.LinkChangeMessage
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.quavatro.ingkee.network.http.DefaultSubscriber

import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager

import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.comparisons.compareValues

import okhttp3.internal.toHexString

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

/**
 * Link 服务代理
 *
 * 基于 [a messenger][Messenger]
 */

class LinkDelegate(private val linkCallback: LinkEventListener) : ServiceConnection,
        Handler.Callback {

    /**
     * Non-null exactly while connected: set in onServiceConnected and cleared in
     * onServiceDisconnected.
     */
    private var server: Messenger? = null
    /**
     * Guards server and pending between send and the connection callbacks.
     */
    private val lock = ReentrantLock()
    /**
     * Messages sent before the connection exists; they are delivered in order on connect and
     * discarded on disconnect.
     */
    private val pending = ArrayList<Message>()
    /**
     * Links from the previous change event, kept so removeUnused can find the ones that
     * disappeared.
     */
    private val versions = ArrayList<Link>()

    /**
     * While false, send drops messages instead of queueing them.
     */
    val on = AtomicBoolean(false)
    /**
     * The Handler uses the looper of the thread that first reads client; send reads it on the main
     * thread.
     */
    private val clientDelegate: Messenger by lazy { Messenger(Handler(this)) }
    val client: Messenger
        get() = clientDelegate

    private val composite = CompositeSubscription()

    fun send(msg: Message) {
        if (!on.get()) {
            return
        }
        // Calls made off the main thread are re-posted to the main thread, so every send, and
        // every pending access from send, happens there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker()
                    .schedule(Action0 { this@LinkDelegate.send(msg) })
            return
        }
        // Lets the service reply into handleMessage.
        msg.replyTo = client
        lock.lock()
        try {
            if (isConnected()) {
                server?.let {
                    it.send(msg)
                }
            } else {
                // The queued message is delivered by onServiceConnected; connect binds only if not
                // already connected.
                pending.add(msg)
                connect()
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * The filter drops failed or empty events, so updateLink never sees an empty list.
     * removeUnused runs before updateLink, so stale drawers go before new ones are added.
     */
    fun bind() {
        val obx = LinkDispatcher.getInstance()
                .observe(LinkChangeMessage::class.java)
                .filter(LinkChangeFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { removeUnused(it.version, it.users) }
                .doOnNext { updateLink(it.version, it.users) }
                .subscribe(DefaultSubscriber("receiver link change."))
        composite.add(obx)

        val msg = Message.obtain()
        msg.what = MSG_BIND
        send(msg)
    }

    fun connect() {
        Logger.d("LinkDelegate.connect():" + isConnected())
        // on is set before binding, so sends made while binding are queued rather than dropped.
        on.set(true)
        if (!isConnected()) {
            LinkService.bindService(this)
        }
    }

    fun disconnect() {
        Logger.d("LinkDelegate.disconnect():" + isConnected())
        on.set(false)
        if (isConnected()) {
            LinkService.unbindService(this)
        }

        composite.clear()
    }

    fun foreground() {
        val msg = Message.obtain()
        msg.what = MSG_FORE
        send(msg)
    }

    fun isConnected(): Boolean {
        return server != null
    }

    fun unbind() {
        composite.clear()

        val msg = Message.obtain()
        msg.what = MSG_UNBIND
        send(msg)
    }

    /**
     * For MSG_STATE_START, an arg1 of 0 or less means start and anything else means stop. Unknown
     * codes are ignored, and returning true keeps Handler from handling the message itself.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            when (msg.what) {
                MSG_STATE_START -> {
                    if (msg.arg1 <= 0) {
                        linkCallback.onStart()
                    } else {
                        linkCallback.onStop()
                    }
                }
                MSG_STATE_VOICE -> {
                    linkCallback.onVoicePowerChange(msg.obj as Link, msg.arg1)
                }
                MSG_STATE_LINK -> {
                    linkCallback.onLinkStateChange(msg.obj as Link, msg.arg1)
                }
            }
        }

        return true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.d("LinkDelegate.onServiceDisconnected():" + name)
        server = null
        // server is already null here, so while on is true the MSG_UNBIND from unbind is queued
        // and triggers connect again. The clear below then discards it.
        unbind()
        lock.lock()
        pending.clear()
        lock.unlock()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Logger.d("LinkDelegate.onServiceConnected():" + name + ", " + service)
        service?.let {
            lock.lock()
            server = Messenger(it)
            // bind re-enters the lock, which is allowed because the lock is reentrant. Since
            // server is set, MSG_BIND is sent before the pending messages.
            bind()
            pending.forEach {
                server?.let { server ->
                    server.send(it)
                }
            }
            pending.clear()
            lock.unlock()
        }
    }

    fun mixerStart(info: Link) {
        val seek = linkCallback.currentPosition()
        Logger.d("LinkDelegate.mixerStart():" + info.uid + ", " + seek.toHexString())
        val msg = Message.obtain()
        msg.what = MSG_MIXER_START
        // 64 位位置拆成高、低 32 位传递
        msg.arg1 = (seek shr 32).toInt()
        // Example: a seek of 0x1_8000_0000 gives arg1 = 1 and arg2 = 0x80000000, which is negative
        // as an Int.
        msg.arg2 = (seek and 0xFFFFFFFF).toInt()
        msg.obj = info
        send(msg)
    }

    fun reset() {
        val msg = Message.obtain()
        msg.what = MSG_RESET
        send(msg)
    }

    fun updateLink(version: Long, users: List<Link>) {
        Logger.d("LinkDelegate.updateLink():" + users)
        linkCallback.onSeek(version)
        // The user's own link sorts last, so drawers for others are added before mixerStart.
        // sorted[0] requires a non-empty list.
        val sorted =
                users.sortedWith(SelfLastComparator())

        Logger.d("LinkDelegate.updateLink():" + sorted[0].uid)
        // Posting to the main thread defers the work, and composite.clear() cancels items not yet
        // handled.
        val obx = Observable.from(sorted)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it.uid != UserManager.ins().userId) {
                        drawerAdd(it)
                    } else {
                        mixerStart(it)
                    }
                }
                .subscribe(DefaultSubscriber("update link error."))
        composite.add(obx)
    }

    fun removeUnused(version: Long, links: List<Link>) {
        linkCallback.onSeek(version)
        if (versions.isNotEmpty()) {
            // Matching uses Link equality. The first event only records links and removes nothing.
            val unused = versions.filterNot { links.contains(it) }
            unused.forEach { drawerRemove(it) }
            versions.clear()
        }

        versions.addAll(links)
    }

    fun drawerRemove(info: Link) {
        val msg = Message.obtain()
        msg.what = MSG_DRAWER_REMOVE
        msg.obj = info
        send(msg)
    }

    fun mixerMute(mute: Boolean) {
        Logger.d("LinkDelegate.mixerMute():" + mute)
        val msg = Message.obtain()
        msg.what = MSG_MIXER_MUTE
        // 1 means muted and 0 means unmuted.
        msg.arg1 = if (mute) 0x01 else 0x00
        send(msg)
    }

    fun drawerAdd(info: Link) {
        val seek = linkCallback.currentPosition()
        Logger.d("LinkDelegate.drawerAdd():" + info.uid + ", " + seek.toHexString())
        val msg = Message.obtain()
        msg.what = MSG_DRAWER_ADD
        // 64 位位置拆成高、低 32 位传递
        msg.arg1 = (seek shr 32).toInt()
        msg.arg2 = (seek and 0xFFFFFFFF).toInt()
        msg.obj = info
        send(msg)
    }

    private object LinkChangeFilter : Func1<LinkChangeMessage, Boolean> {
        override fun call(t: LinkChangeMessage): Boolean {
            return t.success() && t.users.isNotEmpty()
        }
    }

    /**
     * 自己的连线排在最后
     */
    private class SelfLastComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val self = (o1 as Link).uid == UserManager.ins().userId
            val other = (o2 as Link).uid == UserManager.ins().userId
            // The user's own link maps to 1 and all others map to -1, so others compare equal and
            // sortedWith keeps their order: [me, A, B] becomes [A, B, me].
            return compareValues(if (self) 1 else -1, if (other) 1 else -1)
        }
    }

    companion object {
        /**
         * Codes from 0x0001 to 0x0202 are sent to the service, and codes 0x10xx come back from it
         * into handleMessage.
         */
        const val MSG_MIXER_START = 0x0101
        const val MSG_MIXER_MUTE = 0x0102
        const val MSG_DRAWER_ADD = 0x0201
        const val MSG_DRAWER_REMOVE = 0x0202

        const val MSG_BIND = 0x0001
        const val MSG_UNBIND = 0x0002
        const val MSG_FORE = 0X0003
        const val MSG_RESET = 0x0004

        const val MSG_STATE_START = 0x1001
        const val MSG_STATE_VOICE = 0x1002
        const val MSG_STATE_LINK = 0x1003
    }
}
