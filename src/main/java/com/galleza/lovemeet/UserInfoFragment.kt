package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.core.common.account.user.UserManager
import app.report.ShareInfoManager
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.UserShareBean
import com.galleza.lovemeet.impl.UserInfoViewModelProvider
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.view.CavalierClickListener
import com.galleza.lovemeet.view.UserPageAvatarView
import com.galleza.lovemeet.view.VoiceSignatureView
import app.report.ShareItem
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * The profile page, start of the user info screen's navigation: the user's avatar, nick, id and
 * introduction; on another user's page a follow button (selected while following) and the share,
 * report and block menu, on the signed-in user's own page the way to the editor.
 */
class UserInfoFragment : BaseFragment() {

    /** The screen's view model, shared by every destination of the user info screen. */
    val userInfo: UserInfoViewModel
        get() = (requireActivity() as UserInfoViewModelProvider).getUserInfoViewModel()

    /** The share, report and block menu of another user's page. */
    var blockReport: PBlockReport? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen makes its view model after setting its layout, which already holds this
        // fragment: the page is bound once the screen is created.
        requireActivity().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    source.lifecycle.removeObserver(this)
                    bind(view)
                }
            }
        })
    }

    private fun bind(view: View) {
        val model = userInfo
        view.findViewById<View>(R.id.userInfoBack).onClick { requireActivity().onBackPressed() }
        view.findViewById<TextView>(R.id.userInfoId).text = "ID: ${model.userId}"
        model.userInfo.observe(viewLifecycleOwner, Observer { user ->
            view.findViewById<SafetySimpleDraweeView>(R.id.userInfoAvatar).setImageURI(user.portrait)
            view.findViewById<TextView>(R.id.userInfoNick).text = user.nick
            view.findViewById<TextView>(R.id.userInfoDescription).text = user.description
        })

        view.findViewById<View>(R.id.userInfoAvatar).onClick {
            val portrait = model.userInfo.value?.portrait ?: return@onClick
            IKPhotoPresent().apply {
                bind(requireContext(), UserPageAvatarView(requireContext()))
                setData(listOf(ShareItem().also { item -> item.title = portrait; item.content = "avatar_${model.userId}" }), 0)
                addToWindow()
            }
        }
        view.findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature).also {
            viewLifecycleOwner.lifecycle.addObserver(it)
            it.setUserUid(model.userId)
            it.onDataRequested()
        }
        view.findViewById<View>(R.id.userInfoCavalier).setOnClickListener(CavalierClickListener(model))
        view.findViewById<View>(R.id.userInfoTimeline).onClick { findNavController().navigate(R.id.userTimelineFragment) }
        val follow = view.findViewById<View>(R.id.userInfoFollow)
        val edit = view.findViewById<View>(R.id.userInfoEdit)
        val more = view.findViewById<View>(R.id.userInfoMore)
        if (model.isWatchOther) {
            edit.visibility = View.GONE
            view.findViewById<View>(R.id.userInfoAlbum).visibility = View.GONE
            blockReport = PBlockReport(model.userId, requireActivity()).also { menu ->
                menu.loadBlockStatus()
                ShareInfoManager.getInstance().personalWxInfo?.let {
                    menu.setShareUserData(UserShareBean(it.mTitle ?: "", it.mSlogan ?: "", it.mUrl ?: ""))
                }
            }
            more.setOnClickListener(ReportClickListener(this))
            follow.setOnClickListener(FollowClickListener(this))
            view.findViewById<View>(R.id.userInfoChat).setOnClickListener(ChatClickListener(this))
            // The follow button shows the signed-in user's stored relation to this user, and
            // stays as the follow click leaves it until the relation changes.
            UserModelRepositoryGlue.get(UserManager.ins().uid)
                .observerUserRelations(model.userId, viewLifecycleOwner, Observer { wrapper ->
                    val relation = wrapper?.relation?.relation ?: return@Observer
                    follow.isSelected = relation == "following" || relation == "mutual"
                })
        } else {
            follow.visibility = View.GONE
            view.findViewById<View>(R.id.userInfoChat).visibility = View.GONE
            more.visibility = View.GONE
            edit.onClick { findNavController().navigate(UserInfoFragmentDirections.actionGlobalUserActions()) }
            view.findViewById<View>(R.id.userInfoAlbum).onClick { findNavController().navigate(R.id.userAlbumFragment) }
        }
    }
}
