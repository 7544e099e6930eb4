/*
 * Forwards photos chosen in the picker to the chat activity as a list of their paths, ignoring
 * empty picks.
 */
package com.galleza.lovemeet

import app.photo.ImagePicker
import com.quavatro.ingkee.photoselector.album.PhotoInfo

class AlbumSelectListener(private val activity: FamilyGroupChatActivity) : ImagePicker.PhotoPickListener {
    override fun onPicked(items: List<PhotoInfo>) {
        if (items.isNullOrEmpty()) return
        activity.onImageSubmit(items.mapTo(ArrayList(items.size)) { it.path })
    }
}
