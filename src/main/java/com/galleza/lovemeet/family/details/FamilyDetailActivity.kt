/*
 * Shows one family's detail page: the family's header, rank, level, owner, member preview,
 * check-in and join or leave actions. It is opened through Builder or gotoFamilyDetail with a
 * family id in the intent. onCreate reads the id and subscribes to the family repository; each
 * distinct family value it emits is stored in data and familyRole and redrawn by initView. On
 * later resumes, refreshData asks the server for the family again. The more menu and the action
 * button use familyRole and data, so both depend on the latest observed value.
 */
package com.galleza.lovemeet.family.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.LiveData

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.family.apply.FamilyApplyListActivity
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity
import com.galleza.lovemeet.repository.entity.FamilyMemberEntity
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.getStatusBarHeight
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.gyf.immersionbar.ImmersionBar

import app.common.util.BirthdayUtils
import app.chatgroup.api.FamilyService
import lib.base.common.core.utils.AppContext
import app.common.lib.base.utils.ObjectUtils
import lib.common.core.ui.widget.toast.ToastUtil

class FamilyDetailActivity : BaseActivity() {

    /**
     * Last family drawn; initData compares each emitted family against it to skip redraws of an
     * equal value, and editFamilyInfo does nothing while it is null.
     */
    var data: FamilyModelEntity? = null
    /**
     * Read from the intent in initExtra; stays -1 when the extra is missing, and that id is still
     * passed to the repository and the service calls.
     */
    var familyId: Int = -1
    /**
     * Copied from myRole on each new family, defaulting to 0; showMoreMenu picks the owner menu
     * for 1, the deputy menu for 2 and the member menu for anything else.
     */
    private var familyRole = 0
    /**
     * Lets onResume skip its first call, which always comes right after onCreate.
     */
    private var isFirstResume = true

    /**
     * Restyles the title bar as the app bar collapses: offset is zero when fully expanded and
     * grows negative up to -totalScrollRange, so percent runs from 0 to 1.
     */
    private val offsetChangeLis = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
            val absOffset = Math.abs(offset)
            val total = layout.totalScrollRange
            val percent = absOffset.toFloat() / total

            // Past 80 percent the bar switches to dark text and icons with a divider. For example,
            // with a scroll range of 300, an offset of -240 gives exactly 0.8 and keeps the light
            // style, while -270 gives 0.9 and switches.
            if (percent > 0.8) {
                findViewById<TextView>(R.id.barFamilyName).setTextColor(resources.getColor(R.color.black_000000))
                findViewById<TextView>(R.id.barFamilyId).setTextColor(resources.getColor(R.color.black_000000))
                findViewById<TextView>(R.id.barFamilyId).isSelected = true
                findViewById<ImageView>(R.id.familyDetailMore).isSelected = true
                findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.common_top_bar_back_3)
                findViewById<View>(R.id.familyDetailDivider).visibility = View.VISIBLE
                // status bar style follows the collapsed title bar
                ImmersionBar.with(this@FamilyDetailActivity).apply {
                    statusBarDarkFont(true)
                    init()
                }
            } else {
                findViewById<TextView>(R.id.barFamilyName).setTextColor(resources.getColor(R.color.white_FFFFFF))
                findViewById<TextView>(R.id.barFamilyId).setTextColor(resources.getColor(R.color.white_FFFFFF))
                findViewById<TextView>(R.id.barFamilyId).isSelected = false
                findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.common_top_bar_back_white)
                findViewById<ImageView>(R.id.familyDetailMore).isSelected = false
                findViewById<View>(R.id.familyDetailDivider).visibility = View.INVISIBLE
                // status bar style follows the expanded title bar
                ImmersionBar.with(this@FamilyDetailActivity).apply {
                    statusBarDarkFont(false)
                    init()
                }
            }
            // The background fades in linearly with the same ratio, so it is half opaque at half
            // collapse.
            findViewById<View>(R.id.familyDetailTitleBarBg).alpha = percent
        }
    }

    /**
     * Starts this screen with the family id stored under FAMILY_ID; initExtra reads that id back.
     */
    class Builder(private val context: Context) {

        fun build(familyId: Int) {
            val intent = Intent(context, FamilyDetailActivity::class.java)
            intent.putExtra(FAMILY_ID, familyId)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_familys_detail)

        // The status bar is transparent (see isStatusBarColorTransparent), so the guideline pushes
        // the content down by the status bar height.
        findViewById<Guideline>(R.id.familyDetailGuideline).setGuidelineBegin(this.getStatusBarHeight())

        // initExtra must run before initData, because the repository lookup uses familyId.
        initTitleBar()
        initExtra()
        initData()
    }

    override fun onDestroy() {
        // Unregisters the listener that initTitleBar added, so the app bar keeps no reference to
        // this activity.
        findViewById<AppBarLayout>(R.id.familyDetailAppBar).removeOnOffsetChangedListener(offsetChangeLis)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // the first resume follows onCreate, which already loads the family
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // Refreshes from the server when the user comes back, for example after editing the family
        // or handling join requests.
        refreshData()
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    fun checkFamilyStatus() {
        // Requests the family detail for familyId and passes the response to
        // FamilyDetailStatusCallback. On error it shows the server message, or a fixed fallback
        // text when the message is null or blank, and then closes the screen.
        reqLifecycleOwner(FamilyService::class.java, { it.getFamilyDetail(familyId) }, FamilyDetailStatusCallback,
                {
                    ToastUtil.show(it.errorMessage?.run { if (isBlank()) "家族异常" else this } ?: "家族异常")
                    finish()
                })
    }

    private fun editFamilyInfo() {
        data?.let {
            FamilyCreateOrEditActivity.Launcher(this, FamilyCreateOrEditActivity.FamilyCreate(
                    it.familyId, it.familyAvatar, it.familyName, it.familyDesc
            )).start()
        }
    }

    private fun initData() {
        // Registers with this activity as lifecycle owner. A null wrapper, or a family equal to
        // data, leaves the screen as it is; otherwise the state is updated and the whole view is
        // rebuilt.
        FamilyModelRepositoryGlue.getInstance(familyId).observeFamily(this, object : Observer<FamilyModelWrapper?> {
            override fun onChanged(wrapper: FamilyModelWrapper?) {
                if (wrapper != null && !ObjectUtils.equal(data, wrapper.family)) {
                    data = wrapper.family
                    familyRole = data?.myRole ?: 0
                    initView(wrapper.family)
                }
            }
        })
    }

    private fun initExtra() {
        familyId = intent.getIntExtra(FAMILY_ID, -1)
    }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        findViewById<AppBarLayout>(R.id.familyDetailAppBar).addOnOffsetChangedListener(offsetChangeLis)
        findViewById<ImageView>(R.id.barBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.familyDetailMore).setOnClickListener {
            showMoreMenu()
        }
        // Measuring with 0, 0 uses an unspecified spec, which gives the title layout's natural
        // height before the first layout pass. That height becomes the collapsing toolbar's
        // minimum, so collapsing stops with the title bar still visible.
        findViewById<ConstraintLayout>(R.id.familyDetailTitleLayout).measure(0, 0)
        findViewById<CollapsingToolbarLayout>(R.id.familyDetailToolBarLayout).minimumHeight =
                findViewById<ConstraintLayout>(R.id.familyDetailTitleLayout).measuredHeight
    }

    private fun refreshData() {
        // Same request and error path as checkFamilyStatus, but its result goes to
        // RefreshDataHandler and it is not tied to a lifecycle owner.
        RetrofitManager.request(FamilyService::class.java, { it.getFamilyDetail(familyId) }, RefreshDataHandler, {
            ToastUtil.show(it.errorMessage?.run { if (isBlank()) "家族异常" else this } ?: "家族异常")
            finish()
        })
    }

    /**
     * Only the owner menu reaches this; the positive button hands the outcome to
     * DissolutionDialogClickListener, and cancel simply closes the dialog.
     */
    private fun showConfirmDissolutionFamily() {
        IkAlertDialog.Builder(this).setTitle(getString(R.string.family_detail_dialog_caution))
                .setMessage(getString(R.string.dissolution_family_dialog_des))
                .setNegativeButton(getString(R.string.family_dialog_btn_cancel), null)
                .setPositiveButton("确认解散", DissolutionDialogClickListener(this)).show()
    }

    private fun showConfirmQuitFamilyDialog() {
        IkAlertDialog.Builder(this).setTitle(getString(R.string.family_detail_dialog_caution))
                .setMessage(getString(R.string.family_detail_confirm_dialog_des))
                .setNegativeButton(getString(R.string.family_dialog_btn_cancel), null)
                .setPositiveButton("确认退出", QuitFamilyDialogClickListener(this)).show()
    }

    /**
     * The layout is null until the preview TextView has been laid out, and then the link keeps its
     * current visibility. Otherwise the "full description" link and its underline appear only when
     * the last visible line was cut off with an ellipsis.
     */
    private fun showDetailFullDes() {
        findViewById<TextView>(R.id.familyDetailDesPreview).layout?.run {
            if (lineCount > 0) {
                if (getEllipsisCount(lineCount - 1) > 0) {
                    findViewById<TextView>(R.id.familyDetailFullDes).visibility = View.VISIBLE
                    findViewById<View>(R.id.familyDetailFullDesUnderLine).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.familyDetailFullDes).visibility = View.GONE
                    findViewById<View>(R.id.familyDetailFullDesUnderLine).visibility = View.GONE
                }
            }
        }
    }

    private fun showMemberReqJoinList() {
        FamilyApplyListActivity.Builder(this).build(familyId)
    }

    internal fun showMoreMenu() {
        // The lazy lists mean only the menu chosen by familyRole is ever built.
        val textColor = AppContext.getAppContext().getColor(R.color.gray_151827)
        val menuMember by lazy {
            arrayListOf<IkBottomSheetDialog.MenuItem>(IkBottomSheetDialog.ItemBean(getString(R.string.family_member_default_menu), textColor))
        }
        val menuDeputy by lazy {
            arrayListOf<IkBottomSheetDialog.MenuItem>(
                    IkBottomSheetDialog.ItemBean(getString(R.string.family_member_deputy_menu), textColor),
                    IkBottomSheetDialog.ItemBean(getString(R.string.family_member_default_menu), textColor)
            )
        }
        val menuOwner by lazy {
            arrayListOf<IkBottomSheetDialog.MenuItem>(
                    IkBottomSheetDialog.ItemBean(getString(R.string.family_member_deputy_menu), textColor),
                    IkBottomSheetDialog.ItemBean(getString(R.string.family_manager_menu_edit_family_info), textColor),
                    IkBottomSheetDialog.ItemBean(getString(R.string.family_manager_menu_dissolution_family), textColor)
            )
        }
        IkBottomSheetDialog.MenuBuilder(this)
                .setMenuItems(
                        when (familyRole) {
                            1 -> menuOwner
                            2 -> menuDeputy
                            else -> menuMember
                        }
                ) { dialog, which ->
                    run {
                        // which is the tapped row's index in the chosen list, so the same index
                        // means different actions per role. Row 0 opens the join-request list for
                        // roles 1 and 2 and asks to quit for anyone else. Row 1 edits the family
                        // for the owner and asks to quit for the deputy. Row 2 exists only in the
                        // owner menu, as dissolution.
                        when (which) {
                            0 -> {
                                if (1 > familyRole || 2 < familyRole) {
                                    showConfirmQuitFamilyDialog()
                                } else {
                                    showMemberReqJoinList()
                                }
                            }
                            1 -> {
                                if (familyRole == 1) {
                                    editFamilyInfo()
                                } else {
                                    showConfirmQuitFamilyDialog()
                                }
                            }
                            2 -> {
                                showConfirmDissolutionFamily()
                            }
                        }
                    }
                    // The sheet is dismissed after every row tap, including those that open
                    // another dialog.
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.dialog_cancel), textColor, null).create().show()
    }

    internal fun showFamilyNoticeDialog(notice: String) {
        IkAlertDialog.Builder(this@FamilyDetailActivity)
                .setCancelable(true)
                .setTitle(getString(R.string.family_notice_title))
                .setMessage(notice)
                .setPositiveButton(getString(R.string.dialog_ok), null)
                .show()
    }

    @SuppressLint("SetTextI18n")
    private fun initView(entity: FamilyModelEntity) {
        findViewById<TextView>(R.id.barFamilyName).text = entity.familyName
        findViewById<TextView>(R.id.barFamilyId).text = getString(R.string.family_id_des) + entity.familyId
        // The blurred copy of the avatar fills the header background. In Fresco,
        // IterativeBoxBlurPostProcessor takes the iteration count and then the blur radius.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(entity.familyAvatar))
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                .build()
        findViewById<SafetySimpleDraweeView>(R.id.familyDetailAvatarBlur).setImageRequest(imageRequest)
        findViewById<SafetySimpleDraweeView>(R.id.familyDetailAvatar).setImageURI(entity.familyAvatar)
        findViewById<TextView>(R.id.familyDetailDesPreview).text = entity.familyDesc
        // A rank of 0 or less shows the "no rank" text; for example, 3 shows as "第3名".
        findViewById<TextView>(R.id.familyWeekRankContent).text =
                if (entity.weekRank > 0) "第${entity.weekRank}名" else "暂无排名"
        findViewById<TextView>(R.id.familyTotalRankContent).text =
                if (entity.totalRank > 0) "第${entity.totalRank}名" else "暂无排名"
        findViewById<TextView>(R.id.familyDetailCurrentLevel).text = "LV ${entity.level}"
        findViewById<TextView>(R.id.familyDetailNextLevel).text = "LV ${entity.level + 1}"
        findViewById<TextView>(R.id.familyDetailLevelProgress).text = "${entity.currentExp} / ${entity.nextLevelExp}"
        // The bar's scale is the experience needed for the next level; for example, 40 of 100
        // fills 40 percent and the label reads "40 / 100".
        findViewById<ProgressBar>(R.id.familyDetailLevelProgressBar).run {
            max = entity.nextLevelExp
            progress = entity.currentExp
        }
        findViewById<SafetySimpleDraweeView>(R.id.familyOwnerAvatar)
                .avatar(entity.ownerAvatar, entity.ownerGender)
        findViewById<TextView>(R.id.familyOwnerName).text = entity.ownerName.ellipsizeWith()
        // Age is computed only when the birthday string is at least 10 characters long; a blank or
        // shorter value shows "18".
        findViewById<TextView>(R.id.familyOwnerAge).text =
                if (!entity.ownerBirthday.isBlank() && entity.ownerBirthday.length >= 10) {
                    entity.ownerBirthday.run { BirthdayUtils.parseBirthday(this) }.run { BirthdayUtils.getAge(this) }.toString()
                } else {
                    "18"
                }

        // Selected state is on only when ownerGender is 1, letting the layout's selectors style
        // that gender.
        findViewById<LinearLayout>(R.id.familyOwnerGenderAndAge).isSelected = (entity.ownerGender == 1)
        findViewById<ConstraintLayout>(R.id.familyDetailOwnerArea).setOnClickListener {
            data = entity
        }
        findViewById<TextView>(R.id.familyDetailMemberNum).text =
                "${getString(R.string.family_list_item_family_member)} ${entity.memberCount}/${entity.memberLimit}"
        findViewById<ConstraintLayout>(R.id.familyDetailMemberArea).setOnClickListener {
            showMemberReqJoinList()
        }
        findViewById<TextView>(R.id.familyDetailFullDes).setOnClickListener {
            showFamilyNoticeDialog(entity.familyDesc)
        }
        // The same isMember check sets the button text and its action: members are asked to
        // confirm leaving, and others get the join request dialog.
        findViewById<Button>(R.id.familyDetailActionBtn).apply {
            visibility = View.VISIBLE
            text = getString(if (entity.isMember()) R.string.family_detail_leave_family else R.string.family_detail_join_family)
        }.setOnClickListener {
            if (entity.isMember()) showConfirmQuitFamilyDialog() else FamilyReqJoinInDialog.show(this, familyId)
        }
        // Check-in, and the more icon below, are hidden but still take up space for non-members,
        // so the layout does not shift.
        findViewById<LinearLayout>(R.id.familyDetailCheckIn).visibility =
                if (entity.isMember()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.familyDetailCheckInText).text =
                getString(if (entity.isCheckedIn) R.string.family_detail_check_in_already else R.string.family_detail_check_in_not)
        findViewById<ImageView>(R.id.familyDetailCheckInIcon).setImageResource(
                if (entity.isCheckedIn) R.mipmap.family_detail_check_in_5 else R.mipmap.family_detail_check_in_2)
        findViewById<LinearLayout>(R.id.familyDetailCheckIn).setOnClickListener(CheckInClickListener(this, entity))
        findViewById<Button>(R.id.familyDetailEnterChat).setOnClickListener(FamilyEntryClickListener(this, entity))
        findViewById<ImageView>(R.id.familyDetailMore).visibility = if (entity.isMember()) View.VISIBLE else View.INVISIBLE
        // Runs immediately after the description text is set, so it sees the previous layout if
        // the TextView has not been laid out again yet.
        showDetailFullDes()
        initMemberList(entity)
    }

    /**
     * Builds the member preview row again from scratch on each initView call.
     */
    private fun initMemberList(entity: FamilyModelEntity) {
        val getMemberItem = { memberData: FamilyMemberEntity ->
            ViewGroup.inflate(this, R.layout.family_details_list_widget, null).also { view ->
                view.findViewById<SafetySimpleDraweeView>(R.id.memberAvatar)
                        .avatar(memberData.avatar, memberData.gender)
                view.findViewById<TextView>(R.id.memberLabel).apply {
                    // Role 1 gets the owner label, 2 the deputy label and 3 the admin label, each
                    // with its own colour and background; any other role hides the label.
                    when (memberData.role) {
                        2 -> {
                            text = this@FamilyDetailActivity.getString(R.string.family_item_deputy_label)
                            setTextColor(resources.getColor(R.color.red_FA82BD))
                            setBackgroundResource(R.drawable.family_list_item_role_red)
                            visibility = View.VISIBLE
                        }
                        1 -> {
                            text = this@FamilyDetailActivity.getString(R.string.family_item_owner_label)
                            setTextColor(resources.getColor(R.color.blue_9CB2FF))
                            setBackgroundResource(R.drawable.family_list_item_role_blue)
                            visibility = View.VISIBLE
                        }
                        3 -> {
                            text = this@FamilyDetailActivity.getString(R.string.family_item_admin_label)
                            setTextColor(resources.getColor(R.color.gray_513800))
                            setBackgroundResource(R.drawable.family_list_item_role_gold)
                            visibility = View.VISIBLE
                        }
                        else -> {
                            visibility = View.GONE
                        }
                    }
                }
                view.findViewById<TextView>(R.id.memberName).text =
                        memberData.nickname.ellipsizeWith(5)
                view.setOnClickListener(MemberItemClickListener(memberData))
            }
        }
        // InviteViewFactory is called as a function, and the view it returns is added ahead of the
        // members.
        val findOwner = InviteViewFactory(this)
        findViewById<LinearLayout>(R.id.familyDetailMemberContent).run {
            // Clearing first keeps repeated initView calls from stacking duplicate rows.
            removeAllViews()
            if (entity.isMember()) {
                addView(findOwner())
            }
            // At most four members are shown. For example, a member viewing a family with 10
            // members sees five views: the invite view plus the first four members.
            entity.members.take(4).forEach {
                addView(getMemberItem(it))
            }
        }
    }

    companion object {

        private const val FAMILY_ID = "family_id"

        /**
         * Returns LiveData that starts as false and is handed to each result handler together with
         * the context and id. Callers observe it to learn the outcome of the detail request; the
         * error handler sets it back to false.
         */
        fun gotoFamilyDetail(context: Context, familyId: Int): LiveData<Boolean> {
            val result = MutableLiveData(false)
            RetrofitManager.request(FamilyService::class.java, { service -> service.getFamilyDetail(familyId) },
                    GotoFamilyDetailSuccess(context, familyId, result), GotoFamilyDetailFailure(result),
                    GotoFamilyDetailNoResult(result), errorHandler = {
                result.value = false
            })
            return result
        }
    }
}
