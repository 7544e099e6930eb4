/*
 * Shows a user's voice cards as a vertical, page-snapping list and plays the card on screen. The
 * list looks endless: the adapter reports Integer.MAX_VALUE items and maps each position onto
 * cardBean by modulo. A single CardPlayHolder is shared by every row; whenever scrolling stops,
 * the row at the first visible position hands its views to that holder, and the holder plays. On
 * the owner's own cards a menu can delete a card or make it the recommended one; on other users'
 * cards the row shows a like control instead.
 */
package com.galleza.lovemeet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import app.api.v1.CardRelationLikeService
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.BackgroundType
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.CardStatus
import com.galleza.lovemeet.common.rx.livedata.getUserOnce
import com.galleza.lovemeet.custom.HomeBigAvatarView
import com.galleza.lovemeet.custom.LoveAnimView
import com.galleza.lovemeet.custom.TextureRenderView
import app.user.data.deleteVoiceCard
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel as toUserModel
import com.galleza.lovemeet.util.getStatusBarHeight
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqViewModel
import com.galleza.lovemeet.view.like_scroll.LikeScrollView
import com.galleza.lovemeet.view.like_scroll.PLikeScrollView
import com.galleza.lovemeet.viewmodel.VoiceCardViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import lib.common.core.ui.widget.toast.ToastUtil
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse as RspInkeDefault
import app.core.common.account.user.UserManager
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import androidx.recyclerview.widget.PagerSnapHelper
import rx.functions.Action1

class CardActivity : BaseActivity() {
    /**
     * Collects the launch arguments and turns them into intent extras; initExtra reads them back
     * under the same keys.
     */
    internal class Builder internal constructor(
        val context: Context,
        val userId: Int,
        internal val bean: Array<CardBean>,
        private val userModel: UserModel? = null,
        private val cardPosition: Int = 0,
        private val canOpt: Boolean = true
    ) {

        /**
         * userModel is only added when present, and it is cast to Parcelable, so a model that does
         * not implement it throws here.
         */
        fun start() {
            context.startActivity(Intent(context, CardActivity::class.java).apply {
                putExtra("card_bean", bean)
                putExtra("user_id", userId)
                putExtra("card_position", cardPosition)
                putExtra("can_opt", canOpt)
                userModel?.let {
                    putExtra("user_model", it as Parcelable)
                }
            })
        }

    }

    companion object

    /**
     * Derived in the userId setter; initBar and each row's setWatchOtherDifferent use it to choose
     * between owner controls and like controls.
     */
    private var isWatchOther = false
    /**
     * Set in onPause, so onResume only resumes playback that was running when the page left the
     * foreground.
     */
    private var isPlayingWhenOut = false
    /**
     * Adapter index of the card to open first; initExtra replaces the -1 default with the extra,
     * which falls back to 0.
     */
    private var cardPosition = -1
    private var canOpt = true
    /**
     * Every assignment also recomputes isWatchOther against the logged-in uid, so the two fields
     * cannot drift apart.
     */
    private var userId: Int = -1
        set(userId) {
            field = userId
            isWatchOther = userId != UserManager.ins().uid
            Logger.log(makeLogMsg("userId=$userId 是否查看他人 $isWatchOther"))
        }
    /**
     * Source list for the endless adapter; deleting a card or changing the recommendation edits it
     * in place and then refreshes the whole adapter.
     */
    internal var cardBean = arrayListOf<CardBean>()
    private var userInfo: UserModel? = null
    /**
     * One LiveData feeds the header of every row, because all cards on the page belong to the same
     * user.
     */
    private var userInfoData = MutableLiveData<UserModel>()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: VoiceCardAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    /**
     * The only player on the page; playCard rebinds it to whichever row is visible, so at most one
     * card plays at a time.
     */
    private val currentHolder = CardPlayHolder()
    /**
     * initExtra has to run first: initBar reads isWatchOther and canOpt, and initRecyclerView
     * reads cardBean and cardPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        initExtra()
        initBar()
        initRecyclerView()
    }

    override fun isStatusBarColorTransparent() = true

    /**
     * A card_bean extra that is missing leaves cardBean empty; entries that are not CardBean are
     * dropped by filterIsInstanceTo.
     */
    private fun initExtra() {
        intent.extras?.apply {
            userId = getInt("user_id", -1)
            getParcelableArray("card_bean")?.let {
                cardBean = it.filterIsInstanceTo(arrayListOf<CardBean>())
            }
            userInfo = getParcelable("user_model")
            cardPosition = getInt("card_position", 0)
            canOpt = getBoolean("can_opt", true)
        }
        // A model passed by the caller is used as it is; without one, the user is loaded once from
        // the repository for userId and converted into a UserModel.
        userInfo?.apply {
            userInfoData.value = this
        } ?: getUserOnce(UserModelRepositoryGlue.get(userId), lifecycle = this, observer = Observer<UserModelWrapper> {
            it?.apply {
                userInfoData.value = user.toUserModel()
            }
        })
    }

    /**
     * Sets up a paged vertical list that can scroll either way without end, with playback tied to
     * the scroll state.
     */
    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.card_recyclerview)
        mAdapter = VoiceCardAdapter()
        // With zero or one card, vertical scrolling is turned off, so one card cannot be swiped
        // into copies of itself.
        mLayoutManager = object : SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return if (cardBean.size > 1) super.canScrollVertically() else false
            }
        }

        mLayoutManager.apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 1
        }

        mRecyclerView.layoutManager = mLayoutManager
        // Pauses when a drag starts and plays the snapped card when motion fully stops; the
        // settling phase in between is ignored.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        playCard()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        currentHolder.pause()
                    }
                    else -> Unit
                }
            }
        })
        mRecyclerView.setItemViewCacheSize(8)
        // Worked start position: with 3 cards and cardPosition 1 the target is 300001, and 300001
        // % 3 = 1, so the requested card shows. The product stays inside Int only while there are
        // fewer than about 21,475 cards.
        mRecyclerView.adapter = mAdapter
        // Start far into the endless list so the user can scroll both ways
        mRecyclerView.scrollToPosition(cardPosition + cardBean.size * 100000)
        // The delay gives the list a chance to lay out the scrolled-to row; playCard finds nothing
        // to bind until that row has a view holder.
        mRecyclerView.postDelayed({
            playCard()
        }, 300)
        // Makes each fling stop on exactly one card, so the first visible position is the card
        // that fills the screen.
        val snap = PagerSnapHelper()
        snap.attachToRecyclerView(mRecyclerView)
    }

    /**
     * If no view holder exists yet at the first visible position, nothing is rebound and play acts
     * on whatever media the holder already had.
     */
    internal fun playCard() {
        mRecyclerView.findViewHolderForAdapterPosition(mLayoutManager.findFirstVisibleItemPosition())?.let {
            (it as VoiceCardAdapter.VoiceCardViewHolder).bindVideoVoiceHolder(currentHolder)
        }
        currentHolder.play()
    }

    /**
     * Stops and releases the shared player, then frees the adapter's animation entities and
     * pending lists.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentHolder.also {
            it.stop()
            it.release()
        }
        mAdapter.release()
    }

    override fun onPause() {
        super.onPause()
        // Relies on PlayState being ordered, with PLAY as the lowest state that counts as playing.
        isPlayingWhenOut = currentHolder.playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        if (isPlayingWhenOut) {
            currentHolder.pause()
        }
    }

    /**
     * Resumes through the same click handler that a tap on the card uses.
     */
    override fun onResume() {
        super.onResume()
        if (isPlayingWhenOut)
            currentHolder.clickListener()
    }

    /**
     * Flags the shared holder through hasHolderChange each time the page stops; CardPlayHolder
     * decides what the flag does.
     */
    override fun onStop() {
        super.onStop()
        currentHolder.hasHolderChange = true
    }

    /**
     * Puts the title bar below the status bar and shows the options button only for the owner's
     * own cards when canOpt is true.
     */
    private fun initBar() {
        findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(getStatusBarHeight())
        findViewById<ImageView>(R.id.card_back).setOnClickListener { finish() }
        if (isWatchOther || !canOpt) {
            findViewById<ImageView>(R.id.card_more).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.card_more).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Dims the status bar while the options sheet is open; the dismiss listener
                    // sets it back to transparent.
                    if (Build.VERSION.SDK_INT > 21) {
                        window.statusBarColor = ContextCompat.getColor(this@CardActivity, R.color.transparent_color_30)
                    }
                    OptionBuilder(this@CardActivity).apply {
                        addAction("删除", color = ContextCompat.getColor(this@CardActivity, R.color.color_106))
                        addAction("设为推荐", color = ContextCompat.getColor(this@CardActivity, R.color.color_106))
                        setActionClick(object : OptionBuilder.ActionClick {
                            override fun setActionListener(dialog: Dialog, action: String, position: Int) {
                                dialog.dismiss()
                                // Finds the card on screen with the same modulo mapping as
                                // onBindViewHolder, and returns when the list is empty or the
                                // index is missing.
                                if (cardBean.isEmpty()) return
                                val cardIndex = mLayoutManager.findFirstVisibleItemPosition()
                                val cb = cardBean.getOrNull(cardIndex % cardBean.size) ?: return
                                when (action) {
                                    "删除" -> delItem(cb, cardIndex)
                                    "设为推荐" -> setRecommend(cb, cardIndex)
                                    else -> Unit
                                }
                            }
                        })
                    }.create().let {
                        // Restores the status bar on any dismissal, including when an action
                        // button closes the sheet.
                        it.setOnDismissListener {
                            if (Build.VERSION.SDK_INT > 21) {
                                window.statusBarColor = ContextCompat.getColor(this@CardActivity, android.R.color.transparent)
                            }
                        }
                        it.show()
                    }
                }
            }
        }
    }

    /**
     * Maps any position to cardBean[position % size] and shares three SVGA animations among all
     * rows; each animation is parsed once, asynchronously.
     */
    private inner class VoiceCardAdapter : RecyclerView.Adapter<VoiceCardAdapter.VoiceCardViewHolder>() {

        private var avatarWaveSvga: SVGAVideoEntity? = null
        /**
         * Rows bound before their animation finishes parsing wait here. The list is set to null
         * once parsing completes, so later binds get the entity directly and no longer queue.
         */
        private var avatarWaveUnLoadList: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveBtnSvga: SVGAVideoEntity? = null
        private var loveBtnUnLoadList: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveHeartSvga: SVGAVideoEntity? = null
        private var loveHeartUnLoadList: ArrayList<VoiceCardViewHolder>? = arrayListOf()

        /**
         * Each completion stores its entity, applies it to every waiting row, and then drops that
         * row list.
         */
        init {
            val parser = SVGAParser(GlobalContext.getAppContext())
            parser.parse("home/home_avatar_wave.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        this@VoiceCardAdapter.avatarWaveSvga = videoItem
                        this@VoiceCardAdapter.avatarWaveUnLoadList?.forEach {
                            it.setAvatarWaveSVGA(avatarWaveSvga!!)
                        }
                        this@VoiceCardAdapter.avatarWaveUnLoadList = null
                    }

                    // When parsing fails, the entity stays null and the list stays non-null, so
                    // rows bound later keep being added to it.
                    override fun onError() {}
                })
            parser.parse("home/home_love_btn.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    this@VoiceCardAdapter.loveBtnSvga = videoItem
                    this@VoiceCardAdapter.loveBtnUnLoadList?.forEach {
                        it.setLoveBtnSVGA(loveBtnSvga!!)
                    }
                    this@VoiceCardAdapter.loveBtnUnLoadList = null
                }

                override fun onError() {}
            })
            parser.parse("home/home_love_heart.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    this@VoiceCardAdapter.loveHeartSvga = videoItem
                    this@VoiceCardAdapter.loveHeartUnLoadList?.forEach {
                        it.setLoveHeartSVGA(loveHeartSvga!!)
                    }
                    this@VoiceCardAdapter.loveHeartUnLoadList = null
                }

                override fun onError() {}
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceCardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_card, parent, false)
            return VoiceCardViewHolder(view)
        }

        /**
         * Worked mapping: with 3 cards, positions 5, 8 and 300002 all show cardBean[2]. An empty
         * list leaves the recycled row as it was.
         */
        override fun onBindViewHolder(holder: VoiceCardViewHolder, position: Int) {
            if (cardBean.isEmpty() || position < 0) return
            val bean = cardBean[position % cardBean.size]
            holder.bind(bean)
        }

        /**
         * Reports the largest possible count so the list never reaches an end in either direction;
         * the real card count only enters through the modulo.
         */
        override fun getItemCount(): Int {
            return Integer.MAX_VALUE
        }

        /**
         * Clears the waiting lists and the parsed entities; bind must not run after this.
         */
        fun release() {
            this.avatarWaveUnLoadList?.clear()
            this.loveBtnUnLoadList?.clear()
            this.loveHeartUnLoadList?.clear()
            this.avatarWaveSvga?.clear()
            this.loveBtnSvga?.clear()
            this.loveHeartSvga?.clear()
        }

        /**
         * Holds one card's views. Playback itself lives in the shared CardPlayHolder, which
         * receives these views through bindVideoVoiceHolder.
         */
        inner class VoiceCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var mBean: CardBean? = null
            private val mAvatar = itemView.findViewById<HomeBigAvatarView>(R.id.card_big_avatar)
            private val mLikeScrollView = itemView.findViewById<LikeScrollView>(R.id.like_scroll_view)
            private val mShare = itemView.findViewById<View>(R.id.card_share_btn)
            private val mLoveAnimView = itemView.findViewById<LoveAnimView>(R.id.card_love_anim_view)
            private val mLoveAnimViewGroup = itemView.findViewById<View>(R.id.card_love_view_group)
            private val mTitleGuide = itemView.findViewById<Guideline>(R.id.title_guideline)
            private val mChecking = itemView.findViewById<TextView>(R.id.checking_view)
            private val mCover = itemView.findViewById<SimpleDraweeView>(R.id.card_cover_image)
            private val mRenderView = itemView.findViewById<TextureRenderView>(R.id.card_render_view)
            private val mPlay = itemView.findViewById<View>(R.id.play_state_view)
            private val mProgressBar = itemView.findViewById<ProgressBar>(R.id.media_progress)
            private val mRecommend = itemView.findViewById<View>(R.id.card_recommend_view)
            fun setLoveBtnSVGA(loveBtn: SVGAVideoEntity) {
                mLoveAnimView.setLoveBtnEntity(loveBtn)
            }

            /**
             * Rebuilt on every bind for the card's uid and id, and handed to the shared holder
             * when this row becomes the one that plays.
             */
            private var likeScrollP: PLikeScrollView? = null
            private fun setLikeScroll(bean: CardBean) {
                likeScrollP = PLikeScrollView(mLikeScrollView, bean.uid, bean.id)
            }

            fun setLoveHeartSVGA(loveHeart: SVGAVideoEntity) {
                mLoveAnimView.setLoveHeartEntity(loveHeart)
            }

            /**
             * Runs on every recycle, so each step resets every view it touches rather than
             * assuming a fresh row.
             */
            fun bind(cardBean: CardBean) {
                mBean = cardBean
                mTitleGuide.setGuidelineBegin(getStatusBarHeight())
                setLikeScroll(cardBean)
                // Video cards show their coverUrl as a still until playback starts; other cards
                // show their background image as the cover.
                val cover = if (cardBean.backgroundType == BackgroundType.VIDEO.type) cardBean.coverUrl else cardBean.backgroundUrl
                setCover(cover)
                setAvatar()
                setWatchOtherDifferent(cardBean, cover)
                setSVGA(this@VoiceCardAdapter.avatarWaveSvga, this@VoiceCardAdapter.loveBtnSvga, this@VoiceCardAdapter.loveHeartSvga)
            }

            private fun setCover(image: String) {
                mCover.setImageURI(image)
                mCover.visibility = View.VISIBLE
            }

            /**
             * Observing again with the same observer instance and the same owner changes nothing
             * in LiveData, so repeated binds do not stack observers.
             */
            private fun setAvatar() {
                userInfoData.apply {
                    observe(this@CardActivity, userInfoObserver)
                }
            }

            private val userInfoObserver: Observer<UserModel> = Observer {
                it?.apply {
                    bindAvatar(this)
                }
            }

            /**
             * Owner view: share button, a "checking" label for cards under review, and a recommend
             * badge when canOpt is true. Viewer view: only the like control, preset from
             * likeStatus without animation.
             */
            private fun setWatchOtherDifferent(b: CardBean, cover: String) {
                if (!isWatchOther) {
                    mShare.visibility = View.VISIBLE
                    mLoveAnimViewGroup.visibility = View.GONE
                    mShare.setOnClickListener {
                        CardShareBuilder(this@CardActivity, b.id.toString(), cover).create().show()
                    }

                    if (b.status == CardStatus.CHECKING.type) {
                        mChecking.visibility = View.VISIBLE
                    } else {
                        mChecking.visibility = View.INVISIBLE
                    }

                    if (b.isRecommend == 1 && canOpt) {
                        mRecommend.visibility = View.VISIBLE
                    } else {
                        mRecommend.visibility = View.GONE
                    }
                } else {
                    mRecommend.visibility = View.GONE
                    mLoveAnimViewGroup.visibility = View.VISIBLE
                    mShare.visibility = View.INVISIBLE
                    mLoveAnimView.setOnLoveClickListener(object : LoveAnimView.LoveClickListener {
                        override fun onFirstLove() {
                            firstLoveClick(b)
                        }

                        override fun onMoreLoveClick(loveCount: Int) {
                            moreLoveClick(b, loveCount)
                        }
                    })

                    if (b.likeStatus == 1) {
                        mLoveAnimView.setLovedWithoutAnim(true)
                    } else {
                        mLoveAnimView.setLovedWithoutAnim(false)
                    }
                }
            }

            /**
             * The first like goes to CardRelationLikeService; if it fails, the heart is set back
             * to not-liked without animation.
             */
            private fun firstLoveClick(bean: CardBean) {
                reqViewModel(
                    lifecycleOwner = this@CardActivity,
                    serviceClz = CardRelationLikeService::class.java,
                    request = {
                        it.firstLoveRequest(bean)
                    },
                    success = FirstLoveResultHandler(bean),
                    fail = {
                        mLoveAnimView.setLovedWithoutAnim(false)
                    }
                )
            }

            /**
             * Sends the accumulated loveCount; no failure handler is given, so the control keeps
             * whatever state it already shows.
             */
            private fun moreLoveClick(bean: CardBean, loveCount: Int) {
                reqViewModel(
                    lifecycleOwner = this@CardActivity,
                    serviceClz = CardRelationLikeService::class.java,
                    request = {
                        it.moreLoveRequest(bean, loveCount)
                    },
                    success = MoreLoveResultHandler(loveCount)
                )
            }

            /**
             * A row recycled several times before parsing finishes is queued once per bind, so it
             * can receive the same entity more than once.
             */
            fun setSVGA(wave: SVGAVideoEntity? = null, loveBtn: SVGAVideoEntity? = null, loveHeart: SVGAVideoEntity? = null) {
                // Animations not loaded yet are queued and applied once parsing finishes
                wave?.apply {
                    setAvatarWaveSVGA(this)
                } ?: this@VoiceCardAdapter.avatarWaveUnLoadList?.add(this)
                loveBtn?.apply {
                    setLoveBtnSVGA(this)
                } ?: this@VoiceCardAdapter.loveBtnUnLoadList?.add(this)
                loveHeart?.apply {
                    setLoveHeartSVGA(this)
                } ?: this@VoiceCardAdapter.loveHeartUnLoadList?.add(this)
            }

            /**
             * When the avatar reports that it is already waving, startWave is called again right
             * after the entity is set.
             */
            fun setAvatarWaveSVGA(wave: SVGAVideoEntity) {
                mAvatar.setWaveSvga(wave)
                if (mAvatar.isWaving()) {
                    mAvatar.startWave()
                }
            }

            private fun bindAvatar(model: UserModel) {
                mAvatar.setAvatar(model.portrait, model.gender)
                mAvatar.setInfo(model.nick.removeControlChars(), model.birth, model.gender)
                mAvatar.setLocation(model.location)
            }

            /**
             * Passes this row's cover, render view and URLs to the shared player. The voice URL
             * becomes empty when missing, and the video URL is only set for video backgrounds.
             */
            fun bindVideoVoiceHolder(holder: CardPlayHolder) {
                holder.bindMedia(
                    mCover,
                    mBean?.voiceUrl ?: "",
                    mRenderView,
                    if (mBean?.backgroundType == BackgroundType.VIDEO.type) mBean?.backgroundUrl
                        ?: "" else ""
                )
                holder.avatarView = mAvatar
                holder.progressBar = mProgressBar
                holder.likeScrollP = likeScrollP
                holder.playIcon = mPlay
                itemView.setOnClickListener { holder.clickListener() }
                // Tapping the card goes to the shared holder's click handler, the same one
                // onResume calls.
                holder.holderPosition = adapterPosition
            }
        }
    }

    /**
     * Blocks deleting the last card and deleting the recommended card; otherwise the deletion
     * waits for confirmation in a dialog.
     */
    internal fun delItem(bean: CardBean, position: Int) {
        if (cardBean.size <= 1) {
            ToastUtil.show("只有一张声音卡片不能删除哦")
            return
        }
        if (bean.isRecommend == 1) {
            ToastUtil.show("推荐卡片不可删除哦")
            return
        }

        IkAlertDialog.Builder(this)
            .setTitle(R.string.del_card)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(
                R.string.confirm,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        delItemReal(bean, position)
                    }
                }
            )
            .show()
    }

    /**
     * Deletes on the server, then mirrors the change in the local card repository and in the list.
     */
    private fun delItemReal(bean: CardBean, position: Int) {
        val loading = IkLoadingDialog.Builder(this).create()
        deleteVoiceCard(listOf(bean.id))
            .doOnNext(object : Action1<RspInkeDefault<BaseModel>> {
                override fun call(response: RspInkeDefault<BaseModel>?) {
                    // Success needs both the outer response and its result to report success.
                    if (response == null) return
                    loading.dismiss()
                    if (response.isSuccess && response.getResult()?.isSuccess == true) {
                        val uid: Int = UserManager.ins().uid
                        // The repository key is "uid:cardId", built from the logged-in uid; the
                        // menu only shows on the owner's page, so that uid is also the page's
                        // userId.
                        UserModelRepositoryGlue.get(uid).repository.cardRepository().remove(uid, "$uid:${bean.id}")
                        currentHolder.pause()
                        // Removing a card changes the modulo mapping: with 3 cards at position
                        // 300001 (index 1), deleting index 1 leaves 2 cards, and 300001 % 2 = 1
                        // now shows what used to be index 2.
                        cardBean.remove(bean)
                        mAdapter.notifyDataSetChanged()
                        mRecyclerView.postDelayed({
                            playCard()
                        }, 300)
                        ToastUtil.show("删除成功")
                        return
                    }
                    // Shows the server message, or the fallback text when the message is null or
                    // blank.
                    ToastUtil.show(response.message?.ifBlank { "网络不给力" } ?: "网络不给力")
                }
            })
            .subscribe()
    }

    /**
     * Checks locally that the card is not already recommended and is not under review, rejected or
     * deleted before asking the server.
     */
    internal fun setRecommend(bean: CardBean, position: Int) {
        if (bean.isRecommend == 1) {
            ToastUtil.show("该卡片已是推荐卡片")
            return
        }
        if (bean.status == CardStatus.CHECKING.type) {
            ToastUtil.show("审核中的卡片不可设为推荐哦")
            return
        }
        if (bean.status == CardStatus.NOPASS.type) {
            ToastUtil.show("审核不通过的卡片不可设为推荐哦")
            return
        }
        if (bean.status == CardStatus.DELETE.type) {
            ToastUtil.show("已删除的卡片不可设为推荐哦")
            return
        }

        // On success, every other recommended card in the same tabId is cleared and the chosen
        // card is marked, so each tab keeps a single recommended card.
        voiceCardViewModel.setRecommend(bean.id).observeAwait {
            if (it.isSuccess && it.getResult()?.isSuccess == true) {
                currentHolder.pause()
                // Only one recommended card per tab: clear the old one, mark the new one
                cardBean.filter { (it.isRecommend == 1 && it.tabId == bean.tabId) || it.id == bean.id }
                    .forEach {
                        // bean is an element of cardBean, so the filter reaches it as the entry
                        // with the matching id.
                        if (it.id == bean.id) {
                            bean.isRecommend = 1
                        } else {
                            it.isRecommend = 0
                        }
                    }
                mAdapter.notifyDataSetChanged()
                mRecyclerView.postDelayed({
                    playCard()
                }, 300)
                ToastUtil.show("设为推荐卡片成功")
                UserModelRepositoryGlue.get(userId)
                    .cards()
            } else {
                ToastUtil.show("网络不给力")
            }
        }
    }

    /**
     * Created on first use, when a recommendation is first requested.
     */
    private val voiceCardViewModel: VoiceCardViewModel by lazy { VoiceCardViewModel() }
}
