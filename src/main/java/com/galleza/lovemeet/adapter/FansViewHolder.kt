/*
 * Binds a fan row's follow button, whose label, selected state and tap action depend on the
 * entry's relation. A tap starts a follow or unfollow request for the entry's targetId on the main
 * dispatcher, unless the debouncer rejects it. When the callback's result is true, a second
 * coroutine waits one second, then clears and closes the current user's model repository.
 */
package com.galleza.lovemeet.adapter

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.user.data.SocialRepository
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.repository.entity.UserFriendEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FansViewHolder(itemView: View) : FriendListViewHolder(itemView)  {
    private val followBtn = itemView.findViewById<TextView>(R.id.follow_btn)

    override fun bind(bean: UserFriendEntity) {
        // The base row content is filled in first, and only then is the follow button configured.
        super.bind(bean)

        // Only the exact string "befollow" takes the first branch, which shows the both-ways label
        // unselected and unfollows on tap. Any other value shows the followed label selected and
        // follows on tap.
        when(bean.relation) {
            "befollow" -> {
                followBtn.setText(R.string.relation_both)
                followBtn.isSelected = false
                followBtn.setOnClickListener {
                    if (ClickDebouncer.isDebounced(it)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        observeResult(SocialRepository.unFollowUser(bean.targetId)) {
                            if (!it) return@observeResult
                            // This runs on Dispatchers.Default, so the one-second delay and the
                            // cache work stay off the main thread.
                            this@FansViewHolder.lifecycleScope.launch(Dispatchers.Default) {
                                UserModelRepositoryGlue.forCurrentUser().apply {
                                    delay(1000L)
                                    clearCache()
                                    close()
                                }
                            }
                        }
                    }.attachView(it)
                }
            }
            else -> {
                followBtn.setText(R.string.relation_be_followed)
                followBtn.isSelected = true
                // Each bind replaces the listener, so a recycled holder never keeps the previous
                // entry's action or targetId.
                followBtn.setOnClickListener {
                    if (ClickDebouncer.isDebounced(it)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        observeResult(SocialRepository.followUser(bean.targetId)) {
                            if (!it) return@observeResult
                            this@FansViewHolder.lifecycleScope.launch(Dispatchers.Default) {
                                UserModelRepositoryGlue.forCurrentUser().apply {
                                    delay(1000L)
                                    clearCache()
                                    close()
                                }
                            }
                        }
                    }.attachView(it)
                }
            }
        }
    }
}
