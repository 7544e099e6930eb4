/*
 * Starts the album's long-press action: it copies the fragment's photo list into its pages, then
 * passes the holder to the adapter's callback. The slot after the last photo triggers this only
 * when nine or more photos exist. Any other position always triggers it. The work runs in a
 * main-thread coroutine attached to the view.
 */
package com.galleza.lovemeet

import android.view.View
import app.ui.spine.list.ItemViewHolder
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPhotoLongClickListener(
    private val adapter: UserAlbumFragment.UserPhotoAdapter,
    private val itemViewHolder: ItemViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            when ((itemViewHolder as UserAlbumFragment.UserPhotoAdapter.PhotoViewHolder).adapterPosition) {
                adapter.items!!.size -> {
                    // The position after the last photo only reacts once the album holds nine photos
                    if (adapter.items!!.size >= 9) {
                        // Clearing first leaves pages an exact copy of photoList, with no stale
                        // entries.
                        adapter.fragment.pages.clear()
                        adapter.fragment.pages.addAll(adapter.fragment.photoList)
                        adapter.callback.onItemLongClick(itemViewHolder)
                    }
                }
                else -> {
                    adapter.fragment.pages.clear()
                    adapter.fragment.pages.addAll(adapter.fragment.photoList)
                    adapter.callback.onItemLongClick(itemViewHolder)
                }
            }
        }
        attachView(job, v)
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
