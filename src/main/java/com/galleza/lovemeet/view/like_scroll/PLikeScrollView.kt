package com.galleza.lovemeet.view.like_scroll

import androidx.lifecycle.Observer
import app.user.data.getVoiceCardRelationList
import com.galleza.lovemeet.bean.VoiceCardRelationWapper

/**
 * Runs the lovers of the card [cardId] of [uid] over [view]: [start] fetches them and floats them
 * up, [stop] ends the run.
 */
class PLikeScrollView(private val view: LikeScrollView, private val uid: Int, private val cardId: Int) {

    fun start() {
        val relations = getVoiceCardRelationList(cardId, uid)
        relations.observeForever(object : Observer<VoiceCardRelationWapper> {
            override fun onChanged(value: VoiceCardRelationWapper?) {
                relations.removeObserver(this)
                value?.data?.users?.takeIf { it.isNotEmpty() }?.let { view.startScroll(it) }
            }
        })
    }

    fun stop() {
        view.stop()
    }
}
