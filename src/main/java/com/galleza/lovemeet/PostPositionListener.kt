/*
 * Handles a tap at an index in a post. Indexes below real open TimelinePostContentActivity on the
 * post's content at that index; any other index clicks the whole item view.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.lovemeet.bean.TimelinePostBean

internal class PostPositionListener(private val holder: FallsHolder, private val real: Int, private val post: TimelinePostBean) : Function1<Int, Unit> {

    override fun invoke(position: Int) {
        if (position < real) {
            TimelinePostContentActivity.Builder(holder.fragment.requireContext(), post.content, position).start()
        } else {
            holder.itemView.performClick()
        }
    }
}
