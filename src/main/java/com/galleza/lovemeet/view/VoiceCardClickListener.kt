/*
 * Handles a tap on a voice card: after debouncing, it drops placeholder entries from the adapter's
 * cards, wraps the rest as CardBean and opens CardActivity for the adapter owner. The work runs on
 * the main dispatcher, in a job passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.CardActivity
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.VoiceCardBean
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.repository.utils.toModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceCardClickListener(
    private val holder: UserInfoVoiceCardView.UserPageVoiceCardAdapter.VoiceCardHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Placeholders are removed by equality with VoiceCardBean.empty(), so two real cards
            // and one empty card leave two entries.
            val nonEmptyVoiceCards = holder.adapter.cards.filter { it != VoiceCardBean.empty() }
            val cards = nonEmptyVoiceCards.map { CardBean(it) }
            Logger.log(makeLogMsg("isEmpty=${cards.size}"))
            if (cards.isNotEmpty()) {
                val owner = holder.adapter.owner.model
                // bandModel is null when glue.current() returns null, and is passed to
                // CardActivity as it is.
                val bandModel = owner.glue.current()?.toModel()
                CardActivity.Builder(
                    v.context, owner.userId, cards.toTypedArray(),
                    bandModel, holder.adapterPosition
                ).start()
            }
        }.attachView(v)
    }
}
