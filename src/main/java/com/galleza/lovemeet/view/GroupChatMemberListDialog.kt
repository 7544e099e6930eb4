/*
 * Shows a full-height group chat member list with two tabs, each page a GroupChatMemberFragment
 * inside a ViewPager. buildContentLayout inflates the layout, wires the back button and moves the
 * title guideline below the status bar. onStartReal then attaches the custom tab views, the
 * adapter and the link between the tabs and the pager. When the caller passes atCallBack, each
 * page receives atActionWrapper, so picking a user is forwarded to atCallBack and then closes the
 * dialog.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.GroupChatActivity
import com.galleza.lovemeet.GroupChatMemberFragment
import com.galleza.lovemeet.R.id
import com.galleza.lovemeet.R.layout
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.galleza.lovemeet.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import lib.base.common.core.utils.AppContext as GlobalContext
import sdk.core.common.ui.screen.ScreenUtil
import sdk.core.common.ui.screen.ScreenUtil as StatusBarUtil
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.jvm.jvmName

class GroupChatMemberListDialog(private val groupChatActivity: GroupChatActivity, val atCallBack: ((item: UserModel) -> Unit)?) :
    BottomBaseDialog(groupChatActivity) {

    companion object

    /**
     * Label view the SmartTabLayout creates for each tab; its text color follows the tab's
     * selected state.
     */
    class MemberListTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {

        init {
            // The MATCH_PARENT height lets the CENTER gravity centre the text vertically within
            // the tab strip, and dpToPx keeps the margins density-scaled.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                marginEnd = dpToPx(20)
                topMargin = dpToPx(10)
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            textSize = 19f
            isSingleLine = true
        }

        /**
         * The color is chosen again on every drawable state change, so it switches as soon as the
         * tab layout toggles isSelected.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, layout.dlg_group_chat_member_list, parent)
        parent.findViewById<ImageView>(R.id.back)
            .onClick {
                dismiss()
            }
        val guideline = parent.findViewById<Guideline>(R.id.titleGuideline)
        // The offset equals the status bar height, so the title row starts below the status bar
        // even though the window is anchored at the top of the screen.
        guideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
    }

    override fun onStartReal() {
        super.onStartReal()
        if (view != null) {
            // Position 0 gets the first label and every other position gets the second; with
            // getCount returning 2, each label appears once.
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView { container, position, _ ->
                val tabItem = MemberListTabItem(container.context)
                tabItem.text = when (position) {
                    0 -> "女神"
                    else -> "男神"
                }
                tabItem
            }
            // Clicking a tab jumps the pager straight to that tab's index.
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener {
                this.parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).currentItem = it
            }

            // childFragmentManager makes the page fragments belong to this dialog rather than to
            // the activity.
            this.parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).adapter =
                GroupChatFragmentAdapter(childFragmentManager)
            // This must run after the adapter is set, because the tab strip builds one tab per
            // adapter page using the factory set above.
            this.parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout)
                .setViewPager(this.parent.findViewById(R.id.groupChatMemberViewPager))
        }
    }

    /**
     * Returning false keeps the dialog open when the area outside the content is tapped.
     */
    override fun isClickParentDismiss(): Boolean {
        return false
    }

    @SuppressLint("WrongConstant")
    private inner class GroupChatFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val classLoader = GlobalContext.getAppContext().classLoader
        /**
         * Pages are created by class name through the manager's fragmentFactory, so any factory
         * installed on that manager builds them.
         */
        private val fragmentFactory = fm.fragmentFactory

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    val fragment =
                        fragmentFactory.instantiate(
                            classLoader,
                            GroupChatMemberFragment::class.jvmName
                        ) as GroupChatMemberFragment
                    val bundle = Bundle()
                    bundle.putInt("liveId", groupChatActivity.viewModel.liveId)
                    fragment.arguments = bundle

                    // The fragment reports the chosen user through the wrapper, which also closes this dialog
                    fragment.let { f -> atCallBack?.let { f.setAtCallback(this@GroupChatMemberListDialog::atActionWrapper) } }
                    return fragment
                }
                else -> {
                    val fragment =
                        fragmentFactory.instantiate(
                            classLoader,
                            GroupChatMemberFragment::class.jvmName
                        ) as GroupChatMemberFragment
                    val bundle = Bundle()
                    // Unlike page 0, this page also receives a "gender" value of 1; both pages
                    // receive the same liveId.
                    bundle.putInt("gender", 1)
                    bundle.putInt("liveId", groupChatActivity.viewModel.liveId)
                    fragment.arguments = bundle

                    // The wiring is the same as on page 0, so when atCallBack is null this
                    // fragment gets no callback.
                    fragment.let { f -> atCallBack?.let { f.setAtCallback(this@GroupChatMemberListDialog::atActionWrapper) } }
                    return fragment
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * The caller's callback runs first and the dialog is dismissed afterwards, so the callback
     * still sees the dialog as showing.
     */
    private fun atActionWrapper(user: UserModel) {
        atCallBack?.invoke(user)
        dismiss()
    }

    override fun configParam(dialog: Dialog?) {
        dialog?.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            // Setting the dim amount to 0 and clearing FLAG_DIM_BEHIND leave the activity behind
            // the dialog undimmed.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
                height = WindowManager.LayoutParams.MATCH_PARENT
                val screenWidth = ScreenUtil.getScreenWidth(context)
                val screenHeight = ScreenUtil.getScreenHeight(context)
                // The width takes the shorter screen side and the height the longer one, so a
                // 1080×2340 screen yields 1080 wide by 2340 tall in either orientation; this
                // height is the value the window keeps.
                width = min(screenWidth, screenHeight)
                height = max(screenWidth, screenHeight)
            }
        }
    }
}
