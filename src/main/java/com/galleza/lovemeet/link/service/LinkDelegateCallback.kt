package com.galleza.lovemeet.link.service

import app.link.holder.LinkEventListener

/**
 * What a call's model hears from [LinkDelegate], in the model's words: the link version it is at,
 * a link's change and voice level, the service's first start (enter) and its later heartbeats.
 */
interface LinkDelegateCallback : LinkEventListener {
    var version: Long

    fun update(link: Link?, type: Int)

    fun power(link: Link, power: Int)

    fun enter()

    fun heartbeat()

    override fun onStart() = enter()

    override fun onStop() = heartbeat()

    override fun onSeek(time: Long) {
        version = time
    }

    override fun currentPosition(): Long = version

    override fun onLinkStateChange(link: Link, state: Int) = update(link, state)

    override fun onVoicePowerChange(link: Link, power: Int) = power(link, power)
}
