/*
 * A dialog that offers the album or cancel. One picked photo's path is written into the activity's
 * UserVerifyModel as the portrait.
 */
package com.galleza.lovemeet.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.photo.ImagePicker
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.R
import com.quavatro.ingkee.photoselector.album.PhotoInfo

/** Picks another portrait for verification from the album; the copy's path becomes the portrait. */
class UserVerifyAvatar : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.user_verify_avatar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.album).setOnClickListener {
            // The activity is taken now, because requireActivity would throw in the callback after
            // dismiss has detached the fragment.
            val activity = requireActivity()
            ImagePicker.pickPhotos(activity, false, 1f, 1, object : ImagePicker.PhotoPickListener {
                override fun onPicked(lists: List<PhotoInfo>) {
                    // An empty pick returns before writing, leaving the portrait unchanged.
                    ViewModelHelper.of(activity)[UserVerifyModel::class.java].portrait.value = lists.firstOrNull()?.path ?: return
                }
            })
            // The dialog closes as soon as the picker starts; it does not wait for the pick.
            dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }
}
