/*
 * Shows a profile's voice cards in a horizontal list. setCards hands the whole list to the adapter
 * and redraws every row. Binding a row loads the cover, then chooses the caption and click handler
 * by whether the card equals the empty card; that tile gets the add caption and a handler from
 * UserInfoView. The model getter casts the context, so this view only works inside a context that
 * implements UserInfoViewModelProvider.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.VoiceCardBean
import com.galleza.lovemeet.impl.UserInfoViewModelProvider
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * The profile page's row of voice cards: a tap on a card opens the card viewer on it
 * ([VoiceCardClickListener]); an empty card ([VoiceCardBean.empty]) is the own page's tile that
 * records a new one.
 */
class UserInfoVoiceCardView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** The screen's view model, whose user owns the cards. */
    val model: UserInfoViewModel
        get() = (context as UserInfoViewModelProvider).getUserInfoViewModel()

    private val cardAdapter = UserPageVoiceCardAdapter(this)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = cardAdapter
    }

    fun setCards(cards: List<VoiceCardBean>) {
        // notifyDataSetChanged rebinds every row, so the new list shows in full even when its size
        // differs from the old one.
        cardAdapter.cards = cards
        cardAdapter.notifyDataSetChanged()
    }

    class UserPageVoiceCardAdapter(val owner: UserInfoVoiceCardView) : Adapter<UserPageVoiceCardAdapter.VoiceCardHolder>() {
        var cards: List<VoiceCardBean> = emptyList()

        class VoiceCardHolder(view: View, val adapter: UserPageVoiceCardAdapter) : ViewHolder(view)

        override fun getItemCount() = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VoiceCardHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_card, parent, false), this
        )

        override fun onBindViewHolder(holder: VoiceCardHolder, position: Int) {
            val card = cards[position]
            val caption = holder.itemView.findViewById<TextView>(R.id.userInfoCardCaption)
            holder.itemView.findViewById<SafetySimpleDraweeView>(R.id.userInfoCardCover).setImageURI(card.coverUrl)
            // The check compares with equals against a fresh empty() result. The cover is set
            // before it, so the add tile also shows whatever coverUrl the empty card carries.
            if (card == VoiceCardBean.empty()) {
                caption.setText(R.string.profile_card_add)
                holder.itemView.setOnClickListener(UserInfoView.VoiceCardClickListener())
            } else {
                caption.text = card.text
                holder.itemView.setOnClickListener(VoiceCardClickListener(holder))
            }
        }
    }
}
