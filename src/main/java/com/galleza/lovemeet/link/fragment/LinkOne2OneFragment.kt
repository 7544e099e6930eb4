/*
 * Drives the one-to-one voice link screen, reading and writing link state that lives in the
 * LinkAlertManager singleton rather than in the fragment. onViewCreated runs parseBundle,
 * initSpeaker, initBg, initUi and initGift in that order; initGift must come after initUi, because
 * initUi is where `from` is read. The shared live data drives several views: speaker and mute
 * switches, talking waves, network tips, the call timer, the marquee and gift bubbles. An
 * EndMessage from LinkDispatcher or a hang-up finishes the activity, and onDestroyView releases
 * the callback, the gift value and the subscription it set up.
 */
package com.galleza.lovemeet.link.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.IMGiftContent
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.LinkOne2OneActivity
import com.galleza.lovemeet.link.model.EndMessage
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.track.LinkFinishTrack
import com.galleza.lovemeet.link.track.MatchLinkSendGiftSuccessTrack
import com.galleza.lovemeet.link.viewmodel.LinkOne2OneViewModel
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.formatSeconds
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.voice.component.MeetLiveComponent
import com.galleza.lovemeet.makeLogMsg
import kotlinx.android.synthetic.main.em_fragment_link_one2one.*
import gift.bubble.GiftBubbleBean
import app.link.track.send
import app.viewmodel.SkipFirstObserver
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LinkOne2OneFragment : BaseFragment() {

    companion object {
        /**
         * Packs the three arguments under the keys that parseBundle and initUi read back; missing
         * keys fall back to 0, true and false there.
         */
        fun newInstance(from: Int, speakerOpen: Boolean, muteOpen: Boolean): LinkOne2OneFragment {
            return LinkOne2OneFragment().apply {
                arguments = Bundle().apply {
                    putInt("from", from)
                    putBoolean("speaker_open", speakerOpen)
                    putBoolean("mute_open", muteOpen)
                }
            }
        }
    }

    /**
     * Set in initUi and then compared with 1 in three places: the time tip in bindMyInfo, buzId in
     * initGift and the finish-track value in hangup.
     */
    private var from = 0
    private var speakerOpen = true
    private var muteOpen = false
    private var linkEventSub: Subscription? = null
    private var pGiftWall: PGiftWall? = null
    /**
     * The factory builds a LinkOne2OneViewModel with no arguments, scoped to this fragment, so it
     * is recreated with the fragment.
     */
    private val viewModel by viewModels<LinkOne2OneViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LinkOne2OneViewModel() as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.em_fragment_link_one2one, container, false)
    }

    override fun onDestroyView() {
        // LinkAlertManager outlives this view, so its callback and gift value are cleared here.
        // Otherwise a later observer would be handed the last gift again, since LiveData replays
        // its current value.
        super.onDestroyView()
        LinkAlertManager.setCallback(null)
        LinkAlertManager.giftReceivedLiveData.value = null
        linkEventSub?.unsubscribe()
        tvLinkBarrage?.clearAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseBundle()
        initSpeaker()
        initBg()
        initUi()
        initGift()
    }

    private fun parseBundle() {
        // Both flags keep their defaults when arguments are null, so a fragment built without
        // newInstance starts with the speaker on and mute off.
        speakerOpen = arguments?.getBoolean("speaker_open", true) ?: true
        muteOpen = arguments?.getBoolean("mute_open", false) ?: false
    }

    private fun initSpeaker() {
        // A non-null update forces the model's speaker flag to false whatever the value is; the
        // switch is deselected only when the value is true.
        MeetLiveComponent.loudspeakerOn.observe(viewLifecycleOwner, object : SkipFirstObserver<Boolean?>() {
            override fun onUpdate(b: Boolean?) {
                b?.let {
                    if (it) {
                        linkOne2OneSpeakerSwitch?.isSelected = !it
                    }
                    LinkAlertManager.linkInfoModel?.speaker = false
                }
            }

        })
        // Pushes the saved mute state into the shared model before the UI mirrors it, so both
        // agree from the start.
        LinkAlertManager.linkInfoModel?.mute = muteOpen
        linkOne2OneMute.isSelected = muteOpen
        // With the loudspeaker already on, the speaker argument is ignored and both switch and
        // model are set to off. Otherwise both copy speakerOpen.
        if (MeetLiveComponent.loudspeakerOn.value == true) {
            linkOne2OneSpeakerSwitch?.isSelected = false
            LinkAlertManager.linkInfoModel?.speaker = false
        } else {
            LinkAlertManager.linkInfoModel?.speaker = speakerOpen
            linkOne2OneSpeakerSwitch?.isSelected = speakerOpen
        }
    }

    private fun initBg() {
        // Draws the other user's portrait as a blurred background, using six box-blur iterations
        // with a radius of 6, and only when a portrait URL exists.
        LinkAlertManager.linkInfoModel?.taUser?.portrait?.let {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(it))
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                .build()
            linkOne2OneBg.setImageRequest(request)
        }
    }

    private fun initUi() {
        from = arguments?.getInt("from", 0) ?: 0
        bindMyInfo()
        bindTaInfo()

        linkOne2OneMute.setOnClickListener(this::toggleMute)
        linkOne2OneHangUp.setOnClickListener(this::hangup)
        linkOne2OneSpeakerSwitch.setOnClickListener(this::toggleSpeaker)
        // The mute and speaker state is saved before the user id is checked. When the id is null
        // the click returns right after that save, without showing the float view or leaving the
        // screen.
        toFloating.onClick {
            LinkAlertManager.setLastLinkSpeakerMuteState(isSpeakerOpen(), isMuteOpen())
            val userId = LinkAlertManager.linkInfoModel?.taUser?.id ?: return@onClick
            LinkAlertManager.showFloatView(requireContext().applicationContext, from)
            IMMessageListActivity.Launcher(requireActivity(), userId, "").launch()
            requireActivity().finish()
        }

        LinkAlertManager.linkInfoModel?.networkStability?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(stability: Boolean?) {
                stability?.let {
                    // INVISIBLE rather than GONE keeps the tip's layout space, so neighbouring
                    // views don't jump when stability flips.
                    linkOne2OneNetStabilityTips.visibility =
                        if (it) View.VISIBLE else View.INVISIBLE
                }
            }

        })
        LinkAlertManager.linkInfoModel?.linkTime?.observe(viewLifecycleOwner, Observer(this::setTime))
        // Loads the marquee text that setTime later reads from viewModel.marqueeContent.
        viewModel.reqCopyWriteContent()
        // Keeps the subscription so onDestroyView can unsubscribe it. observeOn moves finishPage
        // onto the main thread whichever thread posts the EndMessage.
        linkEventSub = LinkDispatcher.getInstance().observe(EndMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (activity as? LinkOne2OneActivity)?.finishPage() }
            .subscribe(DefaultSubscriber("voice call end."))
    }

    private fun bindMyInfo() {
        LinkAlertManager.linkInfoModel?.myUser?.let {
            linkOne2OneMyAvatar.avatar(it.portrait, it.gender, true)
            linkOne2OneMyName.text = it.nick

            // Relies on `from` already being set by initUi just above; the tip shown here is
            // hidden again by setTime on the first timer tick.
            if (from == 1 && it.gender == 0) {
                tvLinkTimeTips.visibility = View.VISIBLE
            }
        }
        LinkAlertManager.linkInfoModel?.myVoiceChange?.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(volume: Int?) {
                volume?.let {
                    // Own wave animates only above a volume of 50 while not muted; for example, 60
                    // with mute selected still calls stopAnim.
                    if (it > 50 && linkOne2OneMute?.isSelected != true) {
                        linkOne2OneMyTalkingWave?.startAnim()
                    } else {
                        linkOne2OneMyTalkingWave?.stopAnim()
                    }
                }
            }
        })
    }

    private fun bindTaInfo() {
        val taUser = LinkAlertManager.linkInfoModel?.taUser
        // When taUser is missing and linkInfoLiveData is null, binding is deferred to a callback
        // that fills name and avatar later. When linkInfoLiveData is set, nothing is bound here.
        if (taUser == null) {
            if (LinkAlertManager.linkInfoLiveData == null) {
                LinkAlertManager.setCallback {
                    linkOne2OneTaName.text = it.nick
                    linkOne2OneTaAvatar.avatar(it.portrait, it.gender, true)
                }
            }
        } else {
            linkOne2OneTaAvatar.avatar(taUser.portrait, taUser.gender, true)
            linkOne2OneTaName.text = taUser.nick
        }
        LinkAlertManager.linkInfoModel?.taVoiceChange?.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(volume: Int?) {
                volume?.let {
                    // Unlike the own wave, this one has no mute check, since only the local mute
                    // switch is known.
                    if (it > 50) {
                        linkOne2OneTaTalkingWave?.startAnim()
                    } else {
                        linkOne2OneTaTalkingWave?.stopAnim()
                    }
                }
            }
        })
    }

    @SuppressLint("")
    private fun setTime(time: Int) {
        // Negative times are ignored. The first valid tick swaps the waiting tips for the timer
        // and reveals the gift entry and bubble.
        if (time < 0) return

        if (linkOne2OneTips.isShown) {
            linkOne2OneTime.visibility = View.VISIBLE
            linkOne2OneTips.visibility = View.INVISIBLE
        }
        ivGiftWallEntry.visibility = View.VISIBLE
        if (tvLinkTimeTips.isShown) {
            tvLinkTimeTips.visibility = View.GONE
        }
        linkGiftBubble.visibility = View.VISIBLE
        linkOne2OneTime.text = formatSeconds(time)

        // The marquee starts at most while hidden and with text, so later ticks don't restart it
        // once it is visible. post waits for the TextView layout, which loopAnimateBarrage
        // requires.
        if (tvLinkBarrage.visibility != View.VISIBLE && !viewModel.marqueeContent.isNullOrEmpty()) {
            tvLinkBarrage.visibility = View.VISIBLE
            tvLinkBarrage.post(object : Runnable {
                override fun run() {
                    loopAnimateBarrage(viewModel.marqueeContent!!)
                }
            })
        }
    }

    private fun loopAnimateBarrage(barrage: String) {
        Logger.debug(makeLogMsg("loopAnimateBarrage():barrage = $barrage"))
        // Guards against running after the view was destroyed, since the post can fire late.
        if (view == null || isDetached) return
        val barrageView = tvLinkBarrage ?: return
        barrageView.clearAnimation()
        if (barrage.isBlank() || tvLinkBarrage.layout == null) return
        // Width is the measured text plus horizontal padding, rounded. For example, 200.4 + 12 +
        // 12 = 224.4, which becomes 224.9 and then 224.
        val widthPx = tvLinkBarrage.layout.paint.measureText(barrage) +
                tvLinkBarrage.paddingStart + tvLinkBarrage.paddingEnd
        Logger.debug(makeLogMsg("loopAnimateBarrage():width = $widthPx"))
        tvLinkBarrage.layoutParams.width = (widthPx + 0.5f).toInt()
        tvLinkBarrage.text = barrage
        val goAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.go_and_disappear)
        // The fixed 15-second duration replaces whatever duration the animation resource declares.
        goAnimation.duration = 15000L
        tvLinkBarrage.startAnimation(goAnimation)
    }

    /**
     * Read by the floating button to save state, so it reflects the switch, not the audio engine.
     */
    fun isSpeakerOpen() = linkOne2OneSpeakerSwitch.isSelected

    fun isMuteOpen() = linkOne2OneMute?.isSelected ?: false

    private fun initGift() {
        GiftResourceManager.reqGiftWallList()
        // Captured once: the gift listener below is registered only if the other user's id is
        // known at init time, while the click handler re-reads it on every tap.
        val userId = LinkAlertManager.linkInfoModel?.taUser?.id
        ivGiftWallEntry.onClick {
            LinkAlertManager.linkInfoModel?.taUser?.id?.let { userId ->
                pGiftWall?.setSelectedUsers(intArrayOf(userId))
                pGiftWall?.showGiftWall()
            }
        }
        pGiftWall = PGiftWall(
            30000,
            linkGiftWallView,
            linkGiftWallView,
            giftSendCallback = { data ->
                LinkAlertManager.linkInfoModel?.taUser?.id?.let {
                    // The other user's id comes first and the own uid second; the received-gift
                    // path below swaps the two.
                    linkGiftBubble.pushGift(GiftBubbleBean(it, UserManager.ins().uid, data.msg))
                    viewModel.notifyReceiverGiftSent(it, data.msg)
                    send(
                        MatchLinkSendGiftSuccessTrack(
                            sendId = UserManager.ins().uid.toString(),
                            receiverId = it.toString(),
                            giftId = data.msg.giftId.toString(),
                            giftName = data.msg.giftName
                        )
                    )
                }
            }
        )
        linkGiftWallView.pGiftWall = pGiftWall
        // buzId is 6 when `from` is 1 and 7 for any other value.
        linkGiftWallView.buzId = if (from == 1) 6 else 7
        if (userId != null) {
            // 监听礼物消息
            LinkAlertManager.giftReceivedLiveData.observe(viewLifecycleOwner, object : Observer<IMGiftContent?> {
                override fun onChanged(content: IMGiftContent?) {
                    // Null content, such as the value written in onDestroyView, adds no bubble,
                    // and neither does a gift that arrives while taUser is missing.
                    val taUser = LinkAlertManager.linkInfoModel?.taUser ?: return
                    if (content != null) {
                        linkGiftBubble.pushGift(GiftBubbleBean(UserManager.ins().uid, taUser.id, content))
                    }
                }
            })
        }
    }

    private fun hangup(it: View) {
        if (ClickDebouncer.isFastClick(it)) return
        // After a timeout the quit goes through timeOutQuitBack with no finish track; both
        // branches then finish the page.
        if (LinkAlertManager.isTimeOut) {
            LinkAlertManager.timeOutQuitBack()
        } else {
            LinkAlertManager.requestQuitBack()
            send(
                LinkFinishTrack(
                    LinkAlertManager.linkInfoModel?.taUser?.id ?: 0,
                    LinkAlertManager.linkInfoModel?.mLiveId ?: "",
                    1,
                    if (from == 1) 3 else 2,
                    from = "用户主动挂断"
                )
            )
        }
        (requireContext() as? LinkOne2OneActivity)?.finishPage()
    }

    private fun toggleMute(it: View) {
        if (ClickDebouncer.isFastClick(it)) return
        // Flips the selection first and then sends the new state to the model, so the view stays
        // the source that isMuteOpen reads.
        it.isSelected = !it.isSelected
        LinkAlertManager.linkInfoModel?.mute(it.isSelected)
        Logger.info(makeLogMsg("mute: ${it.isSelected}"))
    }

    private fun toggleSpeaker(it: View) {
        if (ClickDebouncer.isFastClick(it)) return
        // While the speaker is locked the tap is dropped before the selection changes, so switch
        // and model stay in step.
        if (MeetLiveComponent.isSpeakerLocked()) return
        it.isSelected = !it.isSelected
        LinkAlertManager.linkInfoModel?.speaker(it.isSelected)
        Logger.info(makeLogMsg("speaker: ${it.isSelected}"))
    }
}
