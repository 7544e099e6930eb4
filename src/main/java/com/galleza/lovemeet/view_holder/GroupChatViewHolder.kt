/*
 * Maps signed group chat message types to view holder classes and builds those holders by
 * reflection. A caller looks up a Config in config by type, then calls createViewHolder with the
 * parent view. Each holder's bind then fills it from a GroupChatBean. The file also defines the
 * highlight action builder that GroupChatUnSupportViewHolder passes to highlightAnalysis, turning
 * action names into action objects.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.util.DefaultImageAction
import com.galleza.lovemeet.util.HighlightActionBuilder
import com.quavatro.ingkee.base.utils.ProguardKeep
import app.chat.message.GroupChatRouteAction
import app.common.util.DefaultColorAction
import app.common.util.DefaultReplaceAction

abstract class GroupChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {

    /**
     * Fills this holder's views from message. actions holds callbacks keyed by integer, each
     * taking the bound message.
     */
    abstract fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>)

    companion object {

        /**
         * Maps a message type to the [Config] of its [GroupChatViewHolder].
         * Positive types are outgoing messages, negative types incoming ones;
         * [Int.MAX_VALUE] stands for unsupported messages.
         */
        val config: SparseArray<Config> = SparseArray<Config>().apply {
            put(GroupChatMessageType.TEXT.value, Config(
                type = GroupChatMessageType.TEXT.value,
                holder = GroupChatTextOutVH::class.java
            ))
            put(-GroupChatMessageType.TEXT.value, Config(
                type = -GroupChatMessageType.TEXT.value,
                holder = GroupChatTextInVH::class.java
            ))
            put(GroupChatMessageType.IMAGE.value, Config(
                type = GroupChatMessageType.IMAGE.value,
                holder = GroupChatImgOutVH::class.java
            ))
            put(-GroupChatMessageType.IMAGE.value, Config(
                type = -GroupChatMessageType.IMAGE.value,
                holder = GroupChatImgInVH::class.java
            ))
            // ANNOUNCE, RED_PACKAGE_TIP and TIPS map both signs to one holder class, so incoming
            // and outgoing messages of these types look the same.
            put(GroupChatMessageType.ANNOUNCE.value, Config(
                type = GroupChatMessageType.ANNOUNCE.value,
                holder = GroupChatAnnounceVH::class.java
            ))
            put(-GroupChatMessageType.ANNOUNCE.value, Config(
                type = -GroupChatMessageType.ANNOUNCE.value,
                holder = GroupChatAnnounceVH::class.java
            ))
            put(GroupChatMessageType.GIFT.value, Config(
                type = GroupChatMessageType.GIFT.value,
                holder = GroupChatGiftOutVH::class.java
            ))
            put(-GroupChatMessageType.GIFT.value, Config(
                type = -GroupChatMessageType.GIFT.value,
                holder = GroupChatGiftInVH::class.java
            ))
            put(GroupChatMessageType.RED_PACKAGE.value, Config(
                type = GroupChatMessageType.RED_PACKAGE.value,
                holder = GroupChatRedPackageOutVH::class.java
            ))
            put(-GroupChatMessageType.RED_PACKAGE.value, Config(
                type = -GroupChatMessageType.RED_PACKAGE.value,
                holder = GroupChatRedPackageInVH::class.java
            ))
            put(GroupChatMessageType.RED_PACKAGE_TIP.value, Config(
                type = GroupChatMessageType.RED_PACKAGE_TIP.value,
                holder = GroupChatRedPackageTipsVH::class.java
            ))
            put(-GroupChatMessageType.RED_PACKAGE_TIP.value, Config(
                type = -GroupChatMessageType.RED_PACKAGE_TIP.value,
                holder = GroupChatRedPackageTipsVH::class.java
            ))
            put(GroupChatMessageType.TIPS.value, Config(
                type = GroupChatMessageType.TIPS.value,
                holder = GroupChatTipsVH::class.java
            ))
            put(-GroupChatMessageType.TIPS.value, Config(
                type = -GroupChatMessageType.TIPS.value,
                holder = GroupChatTipsVH::class.java
            ))
            put(GroupChatMessageType.LUCK_GIFT.value, Config(
                type = GroupChatMessageType.LUCK_GIFT.value,
                holder = GroupChatLuckGiftOutVH::class.java
            ))
            put(-GroupChatMessageType.LUCK_GIFT.value, Config(
                type = -GroupChatMessageType.LUCK_GIFT.value,
                holder = GroupChatLuckGiftInVH::class.java
            ))
            // SparseArray.get returns null for any key not put here. So a type missing from this
            // list does not reach this entry on its own; it is found only by looking up
            // Int.MAX_VALUE itself.
            put(Int.MAX_VALUE, Config(
                type = Int.MAX_VALUE,
                holder = GroupChatUnSupportViewHolder::class.java
            ))
        }
    }

    /**
     * Pairs a signed message type with the holder class that renders it. Being a data class, two
     * Configs with the same type and class compare equal.
     */
    data class Config(val type: Int, val holder: Class<out GroupChatViewHolder>) {
        fun createViewHolder(parent: ViewGroup): GroupChatViewHolder {
            // getConstructor finds only a public constructor taking exactly one View. A holder
            // class without one makes createViewHolder throw NoSuchMethodException when it is
            // called, not when the map is built.
            val constructor = holder.getConstructor(View::class.java)
            constructor.isAccessible = true
            // The new holder's itemView is a fresh FrameLayout, as wide as its parent and as tall
            // as its content. parent supplies only the context; the frame is not added to parent
            // here.
            return constructor.newInstance(
                FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            )
        }
    }

}

/**
 * Turns a highlight action name into a new action instance on each call. Any name other than
 * router, img, color or replace gives null.
 */
val groupChatActionBuilder: HighlightActionBuilder = { actionName ->
    when (actionName) {
        "router" -> GroupChatRouteAction()
        "img" -> DefaultImageAction()
        "color" -> DefaultColorAction()
        "replace" -> DefaultReplaceAction()
        else -> null
    }
}
