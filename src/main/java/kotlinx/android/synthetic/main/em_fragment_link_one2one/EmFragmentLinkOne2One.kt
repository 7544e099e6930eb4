/*
 * Gives a fragment typed views of the one-to-one link screen. Every property calls requireView(),
 * which throws IllegalStateException while the fragment has no view, before onCreateView returns
 * or after onDestroyView, so these may only be read while the view exists. Each read then searches
 * that view by id again.
 */
package kotlinx.android.synthetic.main.em_fragment_link_one2one

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.view.LinkGiftBubbleView
import com.galleza.lovemeet.link.view.TalkingWaveView
import com.galleza.lovemeet.view.IMGiftWallView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of em_fragment_link_one2one in a fragment, as the synthetic import names them.

val Fragment.linkOne2OneBg: SafetySimpleDraweeView get() = requireView().findViewById(R.id.linkOne2OneBg)
val Fragment.toFloating: TextView get() = requireView().findViewById(R.id.toFloating)
val Fragment.tvLinkBarrage: TextView get() = requireView().findViewById(R.id.tvLinkBarrage)
/**
 * The My and Ta names pair up: each side has a talking wave, an avatar and a name of the same
 * classes.
 */
val Fragment.linkOne2OneMyTalkingWave: TalkingWaveView get() = requireView().findViewById(R.id.linkOne2OneMyTalkingWave)
val Fragment.linkOne2OneMyAvatar: SafetySimpleDraweeView get() = requireView().findViewById(R.id.linkOne2OneMyAvatar)
val Fragment.linkOne2OneMyName: TextView get() = requireView().findViewById(R.id.linkOne2OneMyName)
val Fragment.linkOne2OneTaTalkingWave: TalkingWaveView get() = requireView().findViewById(R.id.linkOne2OneTaTalkingWave)
val Fragment.linkOne2OneTaAvatar: SafetySimpleDraweeView get() = requireView().findViewById(R.id.linkOne2OneTaAvatar)
val Fragment.linkOne2OneTaName: TextView get() = requireView().findViewById(R.id.linkOne2OneTaName)
val Fragment.linkOne2OneTips: TextView get() = requireView().findViewById(R.id.linkOne2OneTips)
val Fragment.linkOne2OneTime: TextView get() = requireView().findViewById(R.id.linkOne2OneTime)
val Fragment.tvLinkTimeTips: TextView get() = requireView().findViewById(R.id.tvLinkTimeTips)
val Fragment.linkOne2OneNetStabilityTips: TextView get() = requireView().findViewById(R.id.linkOne2OneNetStabilityTips)
/**
 * LinkGiftBubbleView here, not the group chats' GroupChatGiftBubbleView.
 */
val Fragment.linkGiftBubble: LinkGiftBubbleView get() = requireView().findViewById(R.id.linkGiftBubble)
/**
 * Mute, hang-up and speaker switch are TextViews, so click handlers attach to the view found on
 * that read.
 */
val Fragment.linkOne2OneMute: TextView get() = requireView().findViewById(R.id.linkOne2OneMute)
val Fragment.linkOne2OneHangUp: TextView get() = requireView().findViewById(R.id.linkOne2OneHangUp)
val Fragment.linkOne2OneSpeakerSwitch: TextView get() = requireView().findViewById(R.id.linkOne2OneSpeakerSwitch)
val Fragment.ivGiftWallEntry: TextView get() = requireView().findViewById(R.id.ivGiftWallEntry)
/**
 * IMGiftWallView here, unlike the GroupChatGiftWallView of the group-chat activities.
 */
val Fragment.linkGiftWallView: IMGiftWallView get() = requireView().findViewById(R.id.linkGiftWallView)
