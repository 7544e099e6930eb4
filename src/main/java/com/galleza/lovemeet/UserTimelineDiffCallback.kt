/*
 * Tells DiffUtil how to compare timeline entries: a matching postId means the same item, and full
 * equality of the entities means unchanged content.
 */
package com.galleza.lovemeet

import androidx.recyclerview.widget.DiffUtil
import com.galleza.lovemeet.repository.entity.UserTimelineEntity

class UserTimelineDiffCallback : DiffUtil.ItemCallback<UserTimelineEntity>() {
    override fun areItemsTheSame(
        oldItem: UserTimelineEntity,
        newItem: UserTimelineEntity
    ) = oldItem.postId == newItem.postId

    override fun areContentsTheSame(
        oldItem: UserTimelineEntity,
        newItem: UserTimelineEntity
    ) = oldItem == newItem
}
