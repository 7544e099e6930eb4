/*
 * A bottom dialog for picking gift receivers from two tabbed member pages, one of which is
 * filtered to gender 1. The selection lives in one insertion-ordered map keyed by user id.
 * show(users) seeds the map, and the page fragments change it through the shared callback object.
 * onStartReal connects the tabs, pager and buttons to views that buildContentLayout inflates into
 * parent, then fetches the receiver cap. Confirming returns the selection with users whose gender
 * is not 1 first, followed by gender 1.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.fragment.FamilySelectGiftReceiverFragment
import com.galleza.lovemeet.fragment.SelectGiftReceiverBaseFragment
import com.galleza.lovemeet.fragment.SelectGiftReceiverFragment
import app.api.v1.GiftService
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import lib.common.core.ui.widget.toast.ToastUtil
import sdk.core.common.ui.screen.ScreenUtil
import sdk.core.common.ui.screen.ScreenUtil as StatusBarUtil
import kotlin.math.max
import kotlin.math.min

class SelectGiftReceiverDialog(activity: AppCompatActivity, private val selectId: Int, private var from: Int = 0, private var selectedCallBack: ((List<UserModel>) -> Unit)?) : BottomBaseDialog(activity) {

    /**
     * Keying by id stores each user once, and insertion order is kept within each gender group on
     * confirm.
     */
    private var selectedUserArray = LinkedHashMap<Int, UserModel>()

    /**
     * The cap stays at 20 until reqSendGiftConfig replaces it, and a missing maxReceiver also
     * falls back to 20.
     */
    private var maxSelect: Int = 20


    interface ISelectGiftReceiverCallBack {
        fun onUserSelected(userModel: UserModel, view: View)
        fun isUserSelected(userId: Int): Boolean
    }

    private val giftReceiverListCallBack: ISelectGiftReceiverCallBack = object : ISelectGiftReceiverCallBack {
        // The view's selected flag acts as the toggle state: deselecting always succeeds, but
        // selecting is refused with a toast once the map holds maxSelect users, e.g. at 20 of 20 a
        // new tap changes neither the view nor the map and skips the button refresh.
        override fun onUserSelected(userModel: UserModel, view: View) {
            if (view.isSelected) {
                view.isSelected = false
                selectedUserArray.remove(userModel.id)
            } else {
                if (selectedUserArray.size >= maxSelect) {
                    ToastUtil.showToast(getString(R.string.max_groupchat_select, maxSelect))
                    return
                }
                view.isSelected = true
                selectedUserArray[userModel.id] = userModel
            }
            onSelectNumChanged()
        }

        // Lets pages mark rows as checked from the map, including users preloaded by show.
        override fun isUserSelected(userId: Int): Boolean {
            return selectedUserArray.containsKey(userId)
        }

    }

    /**
     * The reply arrives asynchronously, so taps before it use the old cap, and a lower new cap
     * does not trim users already chosen.
     */
    private fun reqSendGiftConfig() {
        reqLifecycleOwner(GiftService::class.java, {
            it.apiSendGiftConfig()
        }, {
            maxSelect = it.data?.maxReceiver ?: 20
        })
    }

    override fun onStartReal() {
        super.onStartReal()
        view?.also {
            // Each tab gets a custom view whose label depends only on its position.
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView { container, position, _ ->
                GroupChatMemberListDialog.MemberListTabItem(container.context).also {
                    it.text = when (position) {
                        0 -> "女神"
                        else -> "男神"
                    }
                }
            }
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener {
                parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).currentItem = it
            }
            // Kept in a local so clear-all can reach the fragments this adapter created.
            val adapter = GroupChatFragmentAdapter(childFragmentManager)
            parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).adapter = adapter
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager))

            val self = UserModelRepositoryGlue.forCurrentUser().getCurrentUser()
            // A null current user or any gender other than 1 opens the second page, the one
            // filtered to gender 1.
            if (self?.gender != 1) {
                parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).currentItem = 1
            }

            parent.findViewById<TextView>(R.id.tvSure).onClick {
                // Selection [A(1), B(0), C(1)] becomes [B, A, C], because the non-1 list is filled
                // in map order and the gender-1 list is appended after it.
                val woman = ArrayList<UserModel>()
                val man = ArrayList<UserModel>()
                selectedUserArray.values.forEach { userModel ->
                    if (userModel.gender == 1) {
                        man.add(userModel)
                    } else {
                        woman.add(userModel)
                    }
                }
                woman.addAll(man)
                selectedCallBack?.also { cb ->
                    cb(woman)
                }
                dismiss()
            }
            parent.findViewById<TextView>(R.id.tvClearAll).onClick {
                // Clear-all empties the map, hides the confirm button, unmarks rows in each
                // created page and reports an empty list, but leaves the dialog open.
                selectedUserArray.clear()
                onSelectNumChanged()
                adapter.fragments.forEach { f ->
                    f.clearAllSelect()
                }
                selectedCallBack?.also { cb ->
                    cb(emptyList<UserModel>())
                }
            }
            reqSendGiftConfig()
            onSelectNumChanged()
        }
    }


    @SuppressLint("WrongConstant")
    inner class GroupChatFragmentAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Only pages built by getItem land here, so pages the fragment manager restores without
         * calling getItem are not cleared by clear-all.
         */
        val fragments = mutableListOf<SelectGiftReceiverBaseFragment<*>>()
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            // When from is 1 the family variant is used; position 0 keeps the fragment's default
            // gender and any other position sets gender 1, and every page shares selectId and the
            // callback.
            val mFragment = if (from == 1) {
                FamilySelectGiftReceiverFragment()
            } else {
                SelectGiftReceiverFragment()
            }
            if (position != 0) {
                mFragment.gender = 1
            }
            mFragment.liveId = selectId
            mFragment.callBack = giftReceiverListCallBack
            fragments.add(mFragment)
            return mFragment
        }

    }


    /**
     * Replaces the previous selection with the caller's list before showing, and entries with the
     * same id collapse to the last one.
     */
    fun show(users: MutableList<UserModel>) {
        selectedUserArray.clear()
        users.forEach {
            selectedUserArray.put(it.id, it)
        }
        super.show()
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_group_chat_member_list, parent).also {
            parent.findViewById<ImageView>(R.id.back).onClick {
                dismiss()
            }
            // Offsets the title by the status bar height, since the window is laid out full height
            // from the top.
            parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
        }
    }


    /**
     * 配置dialog
     */
    override fun configParam(dialog: Dialog?) {
        dialog?.let {
            dialog.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                // Zero dim plus the cleared flag leaves the content behind the dialog undimmed.
                val dim = 0.0f
                window.setDimAmount(dim)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val params = window.attributes
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                val screenWidth = ScreenUtil.getScreenWidth(window.context)
                val screenHeight = ScreenUtil.getScreenHeight(window.context)
                // The width takes the shorter screen side and the height the longer one,
                // overriding MATCH_PARENT, so a 1080x2340 screen gives a 1080 by 2340 window in
                // either orientation.
                val min = min(screenWidth, screenHeight)
                val max = max(screenWidth, screenHeight)
                params.width = min
                params.height = max
                window.attributes = params
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Taps outside the content do not close the dialog, so only back and confirm dismiss it.
     */
    override fun isClickParentDismiss(): Boolean {
        return false
    }


    companion object {

    }

    /**
     * Called after every change to the map, it shows confirm with the count only when at least one
     * user is selected.
     */
    private fun onSelectNumChanged() {
        if (selectedUserArray.size > 0) {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.tvSure).text = getString(R.string.dialog_sure_with_num, selectedUserArray.size)
        } else {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.GONE
        }
    }

}
