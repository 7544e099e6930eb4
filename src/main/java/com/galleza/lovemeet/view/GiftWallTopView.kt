/*
 * Shows the users picked for a gift wall and passes taps on to clickAction. Callers give either
 * one user or a list to bindData. Both overloads store the pick in selectUsers and switch between
 * a tip text, a single name and a row of avatars. createAvatars rebuilds that row from selectUsers
 * on each call, so selectUsers must be set before it runs.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * 礼物墙选择用户顶部视图
 */
class GiftWallTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 点击 action
    var clickAction: (() -> Unit)? = null
    /**
     * Holds the pick that createAvatars reads. bindData(list) replaces it with a copy, so later
     * changes to the caller's list do not show here.
     */
    var selectUsers = mutableListOf<UserModel>()

    init {
        // Inflates into this view itself, so every findViewById below searches its children and
        // must run after this.
        inflate(context, 2131493314, this)
        // clickAction is read at tap time, so it may be assigned after construction.
        findViewById<LinearLayout>(R.id.selectContentLayout).onClick {
            clickAction?.invoke()
        }
    }

    /**
     * 礼物墙选择的为单个人,更新UI
     * @param user 选择的用户
     */
    fun bindData(user: UserModel) {
        // Leaves exactly one entry, which createAvatars draws as one avatar at offset 0.
        this.selectUsers.clear()
        selectUsers.add(user)
        findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.GONE
        findViewById<TextView>(R.id.tvOneUserName).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOneUserName).text = user.nick
        //创建选择用户图标UI
        createAvatars()
    }

    /**
     * 礼物墙选择为多个人
     * @param list 选择的用户集合
     */
    fun bindData(list: List<UserModel>) {
        selectUsers.clear()
        // A one-item list then goes to the single-user bindData, which clears and refills this
        // copy.
        this.selectUsers = list.toMutableList()
        // An empty list clears the avatar row and shows the tip instead of a name.
        if (list.isEmpty()) {
            findViewById<FrameLayout>(R.id.avatarContainer).removeAllViews()
            findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOneUserName).visibility = View.GONE

        } else if (list.size == 1) {
            bindData(list[0])
        } else {
            // Two or more users show only avatars, with no tip and no name.
            findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.GONE
            findViewById<TextView>(R.id.tvOneUserName).visibility = View.GONE
            //创建选择用户图标UI
            createAvatars()
        }
    }

    private fun createAvatars() {
        // Removing old views first keeps repeated calls from stacking avatars.
        findViewById<FrameLayout>(R.id.avatarContainer).removeAllViews()
        for ((index, user) in selectUsers.withIndex()) {
            var isMore = false
            // The row collapses only when there are more than 11 users. With 9 to 11 users, every
            // avatar is drawn at index*24dp, so the eleventh sits at 240dp.
            if (index == 8) {
                if (selectUsers.size > 11) {
                    isMore = true
                    TextView(context).apply {
                        setTextColor(ContextCompat.getColor(context, 2131100242))
                        textSize = 12f
                        // The "..." marker sits at 200dp, in the gap left when the ninth avatar
                        // shifts.
                        FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).also {
                            text = "..."
                            it.marginStart = dpToPx(200)
                            it.topMargin = dpToPx(4)
                            this@GiftWallTopView.findViewById<FrameLayout>(R.id.avatarContainer).addView(
                                this,
                                it
                            )
                        }
                    }
                }
            }
            SafetySimpleDraweeView(context).apply {
                setBackgroundResource(2131231582)
                val padding = dpToPx(2)
                setPadding(padding, padding, padding, padding)
                this@GiftWallTopView.findViewById<FrameLayout>(R.id.avatarContainer).addView(
                    this,
                    FrameLayout.LayoutParams(dpToPx(29), dpToPx(29)).apply {
                        if (isMore) {
                            // Avatars are 29dp wide but spaced 24dp apart, so they overlap. With
                            // 12 users, indices 0–7 sit at 0–168dp, and the ninth moves one slot
                            // to 216dp.
                            marginStart = (index + 1) * dpToPx(24)
                        } else {
                            marginStart = index * dpToPx(24)
                        }
                    }
                )
                //头像UI
                avatar(user.portrait, user.gender, true)
            }
            if (isMore) {
                TextView(context).apply {
                    setTextColor(ContextCompat.getColor(context, 2131100242))
                    textSize = 12f
                    gravity = Gravity.CENTER
                    FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).also {
                        // The format argument is the total number of picked users, not the nine
                        // shown.
                        text = context.getString(2131821224, selectUsers.size)
                        it.marginStart = dpToPx(249)
                        this@GiftWallTopView.findViewById<FrameLayout>(R.id.avatarContainer).addView(this, it)
                    }
                }
                // Stops after nine avatars, so the rest are never drawn.
                break
            }
        }
    }
}
