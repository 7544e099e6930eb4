/*
 * Manages one pull-stream player per Link and periodically reports each player's voice power.
 * add() creates and starts an AsyncVideoPlayer for a new Link or merges into the holder already
 * there. remove() and clear() stop and release players. The remembered volume and sid are applied
 * to players created later. The shared drawers list is guarded by lock, because a 500 ms poll on
 * the io scheduler snapshots it while callers change it. Callbacks from add() and remove() are
 * made outside the lock.
 */
package com.galleza.lovemeet.link.service

import com.galleza.lovemeet.player.AsyncVideoPlayer
import lib.base.common.core.utils.AppContext as GlobalContext
import app.link.holder.ILinkCallback
import app.link.holder.LinkDrawerHolder
import app.link.holder.merge
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class LinkDrawer(val callback: ILinkCallback) : VideoEvent.EventListener {
    private val lock = ReentrantLock()
    private val drawers = mutableListOf<LinkDrawerHolder>()
    private val composite by lazy { CompositeSubscription() }
    /**
     * Kept so later-created players get the last value: add() reapplies volume, and sid is passed
     * to each new player, staying -1 until sid() is called.
     */
    private var volume = 1.0f
    private var sid = -1

    /**
     * A Link matches an existing holder by equality of getInfo() with link; onVoicePower gets code
     * 1 for a new player and code 2 for a merge.
     */
    fun add(version: Long, link: Link?) {
        Logger.log("LinkDrawer.add():$version, $link")

        if (link != null) {
            lock.lock()
            val holder = drawers.find { it.getInfo() == link }
            lock.unlock()
            if (holder == null) {
                AsyncVideoPlayer(GlobalContext.getAppContext()).apply {
                    setAudioSID(sid)
                    setEventListener(this@LinkDrawer)
                    setStreamUrl(link.draw, false)
                    start()
                }.let {
                    LinkDrawerHolder(link, it)
                }.also {
                    lock.lock()
                    drawers.add(it)
                    lock.unlock()
                }
                callback.onVoicePower(link, 1)
            } else {
                holder.getInfo().merge(link)
                callback.onVoicePower(holder.getInfo(), 2)
            }

            // Reapplies the stored volume to every player, so the one just added matches the
            // others.
            volume(volume)

            // Polling is started once; later adds return here, while clear() empties composite so
            // the next add starts a fresh poll.
            if (composite.hasSubscriptions() && !composite.isUnsubscribed()) {
                return
            }
            composite.clear()
            // Every 500 ms the holders are copied on an io thread, emitted one by one, and
            // reported on the main thread with their current voicePower.
            composite.add(Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // copy the holders under the lock, report them outside of it
                        lock.lock()
                        val list = drawers.toList()
                        lock.unlock()
                        Observable.from(list)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        callback.onLinkChange(it.getInfo(), it.getPlayer().voicePower)
                    }.subscribe(DefaultSubscriber("定时检查拉流声音失败")))
        }
    }

    fun remove(link: Link?) {
        Logger.log("LinkDrawer.remove():$link")

        if (link != null) {
            lock.lock()
            val holder = drawers.find { it.getInfo() == link }
            // Teardown mutes, detaches this listener, stops only if playing, then releases before
            // the holder leaves the list.
            if (holder != null) {
                holder.getPlayer().apply {
                    setVolume(0f)
                    setEventListener(null)
                    if (isPlaying) stop()
                    release()
                }
                drawers.remove(holder)
            }
            lock.unlock()

            // Code 3 is sent even when no holder matched, in which case the info passed is null.
            callback.onVoicePower(holder?.getInfo(), 3)
        }
    }

    fun clear() {
        Logger.log("LinkDrawer.clear():${drawers.size}")

        // Polling is stopped before players are released, so no later tick reports released
        // players; volume is reset to 1.0 afterwards but sid is kept.
        composite.clear()
        lock.lock()
        drawers.forEach {
            it.getPlayer().apply {
                setVolume(0f)
                setEventListener(null)
                if (isPlaying) stop()
                release()
            }
        }
        drawers.clear()
        lock.unlock()

        volume = 1.0f
    }

    fun volume(volume: Float) {
        Logger.log("LinkDrawer.volume():$volume")

        // Stored even when there are no players yet, so the next add() applies it.
        this.volume = volume

        lock.lock()
        if (drawers.isEmpty()) {
            lock.unlock()
            return
        }
        drawers.forEach {
            it.getPlayer().setVolume(volume)
        }
        lock.unlock()
    }

    fun sid(sid: Int) {
        Logger.log("LinkDrawer.sid():$sid")

        this.sid = sid
        lock.lock()
        drawers.forEach {
            it.getPlayer().setAudioSID(sid)
        }
        lock.unlock()
    }

    override fun onVideoEvent(event: Int) {
    }

    fun getContent(): String {
        val buffer = StringBuffer()
        lock.lock()
        drawers.forEach {
            buffer.append(it.getInfo().user.nick)
            buffer.append(",")
        }
        lock.unlock()
        // Drops the trailing comma, so nicks "a" and "b" give "a,b" and no holders give an empty
        // string.
        if (buffer.isNotEmpty()) {
            buffer.deleteCharAt(buffer.length - 1)
        }

        return buffer.toString()
    }
}
