/*
 * Runs the waiting screen shown while a match is being searched: a radar SVGA animation in a
 * square as wide as the screen, the current user's avatar, a flipping roll of candidate users and
 * a looping background sound. onViewCreated must run first, because it binds the adapter, the
 * click handlers and the EventBus registration that onDestroyView undoes. The host then calls
 * prepareMatching to start sound, animation and roll, and stopMatchEffect to halt them. Candidates
 * flow from the shared MatchViewModel's matchInfoList through insertGirlData into the adapter, and
 * the adapter's empty listener asks the view model for more.
 */
package com.galleza.lovemeet.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import app.network.event.NetworkConnectedEvent as OnNetworkConnectivityEvent
import com.galleza.lovemeet.link.MatchManager
import com.galleza.lovemeet.link.model.MatchViewModel
import com.galleza.lovemeet.makeLogMsg
import app.voice.cache.VoicePlayerUtils
import app.voice.cache.VoicePreloadUtils
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.onClick
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.base.common.core.utils.AppContext as GlobalContext
import sdk.core.common.ui.screen.ScreenUtil
import roll.screen.MatchItemHolder as MatchItemBeanWrapper
import roll.screen.MatchRollAdapter as RollScreenAdapter
import com.quavatro.ingkee.logger.Logger
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_calling.*

class MatchWaitingFragment(private var matchType: @MatchManager.MatchType Int = MatchManager.MATCH_TYPE_VOICE) : BaseFragment() {
    private val user by lazy {
        UserModelRepositoryGlue.forCurrentUser().getCurrentUser()
    }

    // Set only by prepareMatching and cleared in onDestroyView; while false, playBackgroundVoice
    // returns before starting playback or attaching the sound icon's click handler.
    private var readyPlaySound = false

    // Scoped to the activity, so every fragment of the same activity shares one MatchViewModel,
    // which the factory builds with no arguments.
    private val speedMatchViewModel : MatchViewModel by activityViewModels {

        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return MatchViewModel() as T
            }
        }

    }

    private val rsAdapter by lazy {
        RollScreenAdapter()
    }

    val player by lazy { VoicePlayerUtils() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calling, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d("CallingFragment onDestroyView")
        // Undoes the registration made at the end of onViewCreated, so the bus holds no reference
        // to this fragment once its view is gone.
        EventBus.getDefault().unregister(this)
        player.destroy()
        readyPlaySound = false
    }

    // EventBus delivers events here on the main thread by this method name; only disconnects are
    // logged.
    fun onEventMainThread(event: OnNetworkConnectivityEvent) {
        if (!event.isConnected) {
            Logger.i(makeLogMsg("网络中断"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title_guideline.setGuidelineBegin(ScreenUtils.getStatusBarHeight(context))
        setRadarWH()
        bindUserInfo()

        backIcon.onClick {
            cancelCalling()
        }

        backText.onClick {
            backIcon.performClick()
        }

        // In video mode, when the current user's gender is 1, the wait-behind button is hidden and
        // only the back controls remain, and both of those stop the match.
        if (matchType == MatchManager.MATCH_TYPE_VIDEO && user?.gender == 1) {
            btnWaitBehind.visibility = View.GONE
        }

        btnWaitBehind.onClick {
            activity?.finish()
        }

        viewFlipper.adapter = rsAdapter

        // Reload matches once the roll screen has run out of items
        rsAdapter.setEmptyListener {
            speedMatchViewModel.loadMatchData(matchType)
        }

        EventBus.getDefault().register(this)
    }

    // Width and height both take the screen width, so the radar is drawn as a square.
    private fun setRadarWH() {
        val layoutParams = callingRadar.layoutParams
        val width = ScreenUtil.getScreenWidth(context)

        layoutParams.width = width
        layoutParams.height = width
        callingRadar.requestLayout()
    }

    // Stops the match before finishing the activity, so no search keeps running after the screen
    // closes.
    private fun cancelCalling() {
        Logger.d("CallingFragment cancelCalling")
        MatchManager.stopMatch()
        activity?.finish()
    }

    // Counterpart of prepareMatching; passing false always pauses, whatever readyPlaySound holds.
    fun stopMatchEffect() {
        viewFlipper.stopFlipping()
        callingRadar.stopAnimation()
        playBackgroundVoice(false)
    }

    fun prepareMatching() {
        Logger.i(makeLogMsg("CallingFragment.prepareMatching()"))
        readyPlaySound = true
        playBackgroundVoice(true)
        loadSvga()
        starFlipperView()
    }

    // The observer maps each emitted user to a type-1 item and appends the batch to the adapter.
    // With an empty adapter, data is requested and arrives through that observer; otherwise
    // flipping resumes if stopped.
    private fun starFlipperView() {

        speedMatchViewModel.matchInfoList.observe(viewLifecycleOwner, Observer {
            val list = it.users?.map {
                MatchItemBeanWrapper(1, it)
            }?.toMutableList()

            list?.let {
                rsAdapter.addData(insertGirlData(it))
            }
        })

        if (rsAdapter.count <= 0) {
            speedMatchViewModel.loadMatchData(matchType)
        } else {
            if (!viewFlipper.isFlipping){
                viewFlipper.startFlipping()
            }
        }
    }

    private fun loadSvga() {
        val context = GlobalContext.getAppContext()
        val svgaParser = SVGAParser(context)
        // The asset is parsed asynchronously, so the callback uses safe calls in case the view is
        // already gone.
        svgaParser.parse("svga/link_linking_wating.svga", object : SVGAParser.ParseCompletion {

            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                callingRadar?.setVideoItem(videoItem)
                callingRadar?.startAnimation()
            }
        })
    }

    private fun bindUserInfo() {
        val user = UserModelRepositoryGlue.forCurrentUser().getCurrentUser() ?: return
        callingAvatar.avatar(user.portrait, user.gender, true)
    }

    // With true it preloads and plays the fixed URL and shows the playing icon, and with false it
    // pauses and shows the idle icon. Each call attaches a click handler that toggles using
    // player.isPlaying.
    private fun playBackgroundVoice(play: Boolean) {

        val imageView = ivSound ?: return

        if (!readyPlaySound && play) return

        if (play) {
            VoicePreloadUtils.preload("http://img.voice.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
            player.url = "http://img.voice.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3"
            player.play()
            imageView.setImageDrawable(context?.getDrawable(R.drawable.svg_xdsimg))
        } else {
            player.pause()
            imageView.setImageDrawable(context?.getDrawable(R.drawable.shape_sound_selector))
        }

        imageView.onClick {
            playBackgroundVoice(!player.isPlaying)
        }
    }

    // Reads the self user rather than the current user, and a missing self user counts as gender
    // 1. An empty list or gender 1 returns an unchanged copy.
    private fun insertGirlData(list: MutableList<MatchItemBeanWrapper>): List<MatchItemBeanWrapper> {

        val user =
            UserModelRepositoryGlue.forCurrentUser().getSelfUser()

        val selfGender = user?.gender ?: 1

        if (list.isEmpty() || selfGender == 1) return list.toList()

        // The range end is fixed from the original size, and each insert shifts later items right,
        // so a 0 placeholder lands before every original item. For example, [a,b,c] gives the
        // range 0 until 6 step 2, inserts at 0, 2 and 4, and becomes [0,a,0,b,0,c].
        for (index in 0 until list.size * 2 step 2) {
            // A type-0 item carries no user and acts as the placeholder.
            list.add(index, MatchItemBeanWrapper(0))
        }

        return list.toList()
    }

    companion object {
    }
}
