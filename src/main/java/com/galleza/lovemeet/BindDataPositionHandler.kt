/*
 * Routes a tapped index: indices below realCount open the content screen at that index, and any
 * other index acts as a click on the whole item.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelinePostBean

class BindDataPositionHandler(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder, private val realCount: Int,
  private val post: TimelinePostBean
) : (Int) -> Unit {

  override fun invoke(position: Int) {
    // For example, with realCount 3, positions 0 to 2 open the content screen, and position 3
    // calls performClick.
    if (position < realCount) {
      TimelinePostContentActivity.Builder(
        holder.adapter.fragment.requireContext(), post.content, position
      ).start()
    } else {
      holder.itemView.performClick()
    }
  }
}
