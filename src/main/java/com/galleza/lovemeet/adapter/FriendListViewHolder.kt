/*
 * Shows one friend row (avatar, nickname, ID and a medal taken from the friend's user record) and
 * opens that user's profile on tap. The holder is its own LifecycleOwner, using the lifecycle of a
 * RecyclerViewViewHolderLifeOwner built on the item view, so observers added in bind belong to
 * this row.
 */
package com.galleza.lovemeet.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import app.rx.livedata.getUserOnce
import com.galleza.lovemeet.MedalView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.repository.entity.UserFriendEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.util.avatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class FriendListViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
    LifecycleOwner {
    private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.item_avatar)
    private val medal: MedalView = itemView.findViewById(R.id.item_medal)
    private val name: TextView = itemView.findViewById(R.id.item_name)
    private val id: TextView = itemView.findViewById(R.id.item_id)
    /**
     * Created once per holder and reused on every rebind; it supplies getLifecycle and holds the
     * LiveData added in bind.
     */
    private val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

    override fun getLifecycle(): Lifecycle = lifeOwner.lifecycle

    @SuppressLint("SetTextI18n")
    open fun bind(bean: UserFriendEntity) {

        // drop what the previous binding was observing
        lifeOwner.clear()

        avatar.avatar(bean.portrait, bean.gender)
        name.text = bean.nick
        // For example, a targetId of 1024 is shown as "ID: 1024".
        id.text = "ID: ${bean.targetId}"

        itemView.setOnClickListener {
            // Rapid repeat taps are ignored, so the profile screen is not opened twice.
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(itemView.context, bean.targetId).start()
            }.attachView(it)
        }
        // Stored under the key "user". The medal changes only when a non-null user arrives, so a
        // null result leaves whatever an earlier bind showed.
        lifeOwner.addLiveData(
            "user", UserModelRepositoryGlue
                .get(bean.targetId)
                .getUserOnce(this, Observer {

                    if (null != it) {

                        medal.setUser(it.user.toModel())

                    }
                }))
    }


}
