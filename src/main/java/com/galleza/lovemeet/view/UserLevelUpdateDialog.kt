/*
 * Inflates one of two level-change layouts into a bottom dialog, chosen by the bean's type string,
 * and fills it with the bean's level, title, avatar and content text. Any other type dismisses the
 * dialog and fills nothing. The show and dismiss animations both load the same no_anim resource.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import app.userlevel.UserLevelChangeBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * User level Update Dialog
 */
class UserLevelUpdateDialog(activity: FragmentActivity, val bean: UserLevelChangeBean) : BottomBaseDialog(activity) {

    companion object {
    }

    @SuppressLint("SetTextI18n")
    override fun buildContentLayout(parent: FrameLayout) {
        // The type picks the layout: a charm change and a localtycoon change each inflate their
        // own layout into parent. The filling code below looks up the same view ids in either
        // layout.
        when (bean.type) {
            "user.charmchange" -> {
                View.inflate(context, R.layout.layout_charm_update, parent)
            }
            "user.localtycoonchange" -> {
                View.inflate(context, R.layout.layout_tyrant_gift_update, parent)
            }
            else -> {
                dismiss()
            }
        }

        // This repeats the two accepted types so the lookups run only after a layout was inflated,
        // never for a type that was dismissed. For level 5 with title T, the badge reads Lv.5 and
        // the subline reads Lv.5 T.
        if (bean.type == "user.localtycoonchange" || bean.type == "user.charmchange") {
            parent.findViewById<TextView>(R.id.userAvatarLevel).text = "Lv.${bean.level}"
            parent.findViewById<TextView>(R.id.userAvatarLevelTitle).text = bean.levelTitle
            parent.findViewById<SafetySimpleDraweeView>(R.id.userLevelUpdateAvatar).setImageURI(bean.avatar)
            parent.findViewById<TextView>(R.id.userLevelUpdateContent).text = bean.content
            parent.findViewById<TextView>(R.id.userLevelUpdateContentSub).text = "Lv.${bean.level} ${bean.levelTitle}"
        }
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getShowAnimation(): Animation {
        val popup = AnimationUtils.loadAnimation(context, R.anim.no_anim)

        return popup
    }

    override fun isClickParentDismiss(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }
}
