/*
 * Shows one feed tab as a vertical RecyclerView that snaps to one card per page. Playback runs
 * through the item view model's play state. Scroll idle, onResume, canPlay true and a finished
 * reload ask for PLAY through playShowing, while dragging, onPause and canPlay false ask for
 * PAUSE. The shared player reaches the card through bindPlayCard, which binds it to the first
 * visible holder. updatePlayState records a user pause so that playShowing stops resuming.
 */
package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.v1.VoiceCardFeedService
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.BackgroundType
import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.custom.WavyAvatarView
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.util.tease
import com.galleza.lovemeet.viewmodel.VoiceCardFeedItemViewModel
import com.galleza.lovemeet.viewmodel.VoiceCardFeedViewModel.PlayState
import com.galleza.lovemeet.voicecard.CardPlayHolder

/**
 * One tab of the voice card feed: its cards one to a screen, the card in view playing through the
 * feed's shared player while the tab shows; a tap pauses or resumes it, the like button loves it.
 */
class VoiceCardFeedItemFragment : BaseFragment() {

    companion object {
        /**
         * The tab index travels in the arguments, so a page the pager restores after recreation
         * still knows its index.
         */
        fun newInstance(pageIndex: Int) = VoiceCardFeedItemFragment().apply {
            arguments = Bundle().apply { putInt("page_index", pageIndex) }
        }
    }

    val pageIndex: Int get() = requireArguments().getInt("page_index")

    private val viewModel: VoiceCardFeedItemViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VoiceCardFeedItemViewModel(this@VoiceCardFeedItemFragment) as T
        }).get(VoiceCardFeedItemViewModel::class.java)
    }

    private val cards = mutableListOf<VoiceCardFeedBean>()
    private lateinit var list: RecyclerView
    private lateinit var manager: LinearLayoutManager

    /** Set when the user paused the card, so coming back to the tab leaves it paused. */
    private var userPaused = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_voice_card_feed_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list = view.findViewById(R.id.voiceCardFeedList)
        manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        list.layoutManager = manager
        list.adapter = CardAdapter()
        // Snapping leaves a single card in view after a fling, so the first visible position is
        // the card to play.
        PagerSnapHelper().attachToRecyclerView(list)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Idle means the snap has settled, so the card in view may start. Dragging
                    // pauses the current card at once.
                    RecyclerView.SCROLL_STATE_IDLE -> playShowing()
                    RecyclerView.SCROLL_STATE_DRAGGING -> viewModel.changePlayState(PlayState.PAUSE)
                }
            }
        })
        view.findViewById<View>(R.id.voiceCardFeedLike).setOnClickListener(InitUiClickListener(this))
        viewModel.canPlay.observe(viewLifecycleOwner, Observer {
            // A null value is treated as false and pauses.
            if (it == true) playShowing() else viewModel.changePlayState(PlayState.PAUSE)
        })
        refreshSelf()
    }

    override fun onResume() {
        super.onResume()
        playShowing()
    }

    override fun onPause() {
        super.onPause()
        viewModel.changePlayState(PlayState.PAUSE)
    }

    /** Loads the tab's cards again (after the filter changed) and plays the first. */
    fun refreshSelf() {
        // On success the list is replaced, scrolled to the top and stopped, so the next play
        // starts the new first card. playShowing is posted so it runs after the layout holds the
        // new holders.
        viewModel.getFeed(success = {
            cards.clear()
            cards.addAll(it)
            list.adapter?.notifyDataSetChanged()
            list.scrollToPosition(0)
            viewModel.changePlayState(PlayState.STOP)
            list.post { playShowing() }
        }, reqBack = {})
    }

    private fun playShowing() {
        // Plays only when this tab is the one showing, the user has not paused and there are
        // cards; a background or empty tab stays silent.
        if (viewModel.isShowingPage() && !userPaused && cards.isNotEmpty()) {
            viewModel.changePlayState(PlayState.PLAY)
        }
    }

    /**
     * Null when no holder is laid out at that position, for example before the first layout or
     * with no cards, where the position is -1.
     */
    private fun showing(): CardViewHolder? =
        list.findViewHolderForAdapterPosition(manager.findFirstVisibleItemPosition()) as? CardViewHolder

    /** Binds the shared player to the card in view. */
    fun bindPlayCard(holder: CardPlayHolder) {
        showing()?.bindPlayHolder(holder)
    }

    fun updatePlayState(state: CardPlayHolder.PlayState) {
        // Any state other than PAUSE clears the flag, so a later resume or a tab change can play
        // again.
        userPaused = state == CardPlayHolder.PlayState.PAUSE
    }

    /** Loves the card in view. */
    fun onPrimaryClick() {
        // Does nothing when no card is in view or its holder has no bean yet.
        val holder = showing() ?: return
        val bean = holder.bean ?: return
        // The card is marked loved only after the request succeeds, and then the result handler
        // gets the answer.
        reqSupervisorScope(VoiceCardFeedService::class.java, LikeCardRequest(bean), success = {
            holder.liked()
            LikeCardResultHandler(this, bean)(it)
        })
    }

    private inner class CardAdapter : RecyclerView.Adapter<CardViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_voice_card_feed, parent, false),
            this@VoiceCardFeedItemFragment
        )

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) = holder.bind(cards[position])

        override fun getItemCount() = cards.size
    }

    class CardViewHolder(itemView: View, val fragment: VoiceCardFeedItemFragment) : RecyclerView.ViewHolder(itemView) {
        var bean: VoiceCardFeedBean? = null
        private val cover = itemView.findViewById<SimpleDraweeView>(R.id.voiceCardFeedCover)
        private val render = itemView.findViewById<TextureRenderView>(R.id.voiceCardFeedRender)
        private val avatar = itemView.findViewById<WavyAvatarView>(R.id.voiceCardFeedAvatar)
        private val nick = itemView.findViewById<TextView>(R.id.voiceCardFeedNick)
        private val play = itemView.findViewById<View>(R.id.voiceCardFeedPlay)
        private val share = itemView.findViewById<View>(R.id.voiceCardFeedShare)
        private val teaseIcon = itemView.findViewById<View>(R.id.voiceCardFeedTeaseIcon)

        fun bind(bean: VoiceCardFeedBean) {
            this.bean = bean
            // A video card shows its cover image while the video itself goes to the player; any
            // other card shows its background.
            val image = if (bean.backgroundType == BackgroundType.VIDEO.type) bean.coverUrl else bean.backgroundUrl
            cover.setImageURI(image)
            cover.visibility = View.VISIBLE
            share.setOnClickListener(CardShareClickListener(this, bean, image, bean.uid ?: 0))
            avatar.setPortrait(bean.user?.portrait, bean.user?.gender ?: 0)
            // the listener opens the profile of the user it is given
            avatar.setOnClickListener(CardAvatarClickListener(this, bean.uid ?: 0, bean))
            teaseIcon.tease(bean.uid ?: 0, action = ChatClickHomeHandler(bean))
            nick.text = bean.user?.nick
            // Cleared on each bind, so a recycled holder does not carry another card's loved mark.
            itemView.isSelected = false
        }

        fun bindPlayHolder(playHolder: CardPlayHolder) {
            val bean = bean ?: return
            // Only video cards pass their background URL to the render view; other cards pass an
            // empty string.
            playHolder.bindMedia(cover, bean.voiceUrl, render,
                if (bean.backgroundType == BackgroundType.VIDEO.type) bean.backgroundUrl else "")
            playHolder.avatarView = avatar
            playHolder.playIcon = play
            // The tap that pauses or resumes is set only once the player is bound to this card.
            itemView.setOnClickListener(VideoVoiceClickListener(this, playHolder))
        }

        /** Marks the card loved. */
        fun liked() {
            itemView.isSelected = true
        }
    }
}
