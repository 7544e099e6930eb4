/*
 * Manages a single VideoManager that sends link.mix and reports its voice power every 500 ms.
 * start() creates the manager the first time or merges a newer Link into the stored info. It then
 * reapplies the mute and speaker flags, enables link mode and starts sending if not already.
 * stop() tears everything down under synchronized(this), the same monitor the poll uses to read
 * voicePower. Player events are forwarded to the callback.
 */
package com.galleza.lovemeet.link.service

import app.link.holder.LinkMixerHolder
import app.link.holder.LinkPowerCallback
import app.link.holder.merge
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class LinkMixer(val callback: LinkPowerCallback) : VideoEvent.EventListener {
    /**
     * Null before the first start() and after stop(); start() checks it to choose between creating
     * and merging.
     */
    private var mixer: LinkMixerHolder? = null
    /**
     * isSpeaker survives stop(), while stop() resets isMuteMixer to false.
     */
    private var isSpeaker = false
    private var isMuteMixer = false
    private val compositeDelegate = lazy {
        CompositeSubscription()
    }

    val composite: CompositeSubscription
    get() = compositeDelegate.value

    fun speaker(isOn: Boolean) {
        Logger.log("LinkMixer.speaker():$isOn")

        isSpeaker = isOn
        mixer?.getPlayer()?.setUseSpeaker(isOn)
    }

    override fun onVideoEvent(event: Int) {
        Logger.log("test/LinkMixer.onVideoEvent():$event")

        when (event) {
            2 -> {
                // Event 2 forwards the recording sid, or -1 when there is no mixer; event 4096
                // triggers onReset; other events are ignored.
                val audioRecordSid = mixer?.getPlayer()?.audioRecordSid ?: -1
                callback.onPowerChange(audioRecordSid)
            }
            4096 -> callback.onReset()
            else -> {
            }
        }
    }

    fun start(version: Long, link: Link?) {
        Logger.log("LinkMixer.start():$version， $link")

        if (link != null) {
            if (mixer?.getPlayer() == null) {
                // 初始化
                VideoManager(GlobalContext.getAppContext()).apply {
                    setAudioEncodeType(1)
                    setEventListener(this@LinkMixer)
                }.let {
                    LinkMixerHolder(link, it)
                }.also {
                    mixer = it
                }
                callback.onVoicePower(link, 1)
            } else {
                // 更新链接
                mixer?.getInfo()?.merge(link)
                // Code 2 reports a merge into the existing info, while code 1 above reports a
                // newly created manager.
                callback.onVoicePower(mixer?.getInfo(), 2)
            }

            mute(isMuteMixer)

            val videoManager = mixer?.getPlayer()
            videoManager?.enableLinkMode(true, true)
            // Sending starts only when not already sending, so a repeated start() keeps the
            // current send instead of restarting with the new link.mix.
            if (videoManager != null && !videoManager.isSending) videoManager.startSend(link.mix, false)
            speaker(isSpeaker)
            callback.onReset()

            // The poll is created once and only rebuilt after stop() clears composite.
            if (composite.hasSubscriptions() && !composite.isUnsubscribed()) {
                return
            }
            composite.clear()
            composite.add(Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Synchronized with stop() so the read never overlaps the release, giving
                        // 0 once mixer is null.
                        val power = synchronized(this@LinkMixer) { mixer?.getPlayer()?.voicePower ?: 0 }
                        callback.onLinkChange(link, power)
                    }.subscribe(DefaultSubscriber("定时检查推流声音失败")))
        }
    }

    /**
     * slot is only logged; music and sending are stopped only while sending, and polling is
     * cleared before the release.
     */
    fun stop(slot: Int = -1) {
        Logger.log("LinkMixer.stop():$slot")

        composite.clear()
        synchronized(this) {
            mixer?.getPlayer()?.apply {
                if (isSending) {
                    stopMusic()
                    stopSend()
                }
                setUseSpeaker(false)
                setEventListener(null)
                finalRelease()
                release()
            }
            mixer = null
        }
        isMuteMixer = false
    }

    fun mute(mute: Boolean) {
        Logger.log("LinkMixer.mute():$mute")

        // Stored so that the next start() applies it to a newly created manager.
        this.isMuteMixer = mute
        mixer?.getPlayer()?.setAudioMute(mute)
    }
}
