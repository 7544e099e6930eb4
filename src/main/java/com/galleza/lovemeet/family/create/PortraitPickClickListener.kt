/*
 * Click listener that opens the image picker from the owning activity and stores the first picked
 * photo path as the family portrait. It builds a copy of the activity's current form data, or of
 * EMPTY when none is set yet. It sets the portrait on that copy and assigns the result back to
 * activity.data.
 */
package com.galleza.lovemeet.family.create

import android.view.View
import app.common.util.attachView
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.photo.ImagePicker
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PortraitPickClickListener(val activity: FamilyCreateOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeat clicks are ignored, so only one picker opens.
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            ImagePicker.pickPhotos(activity, true, 1f, 4, object : ImagePicker.PhotoPickListener {
                override fun onPicked(selectPaths: List<PhotoInfo>) {
                    // An empty result or a blank first path leaves the form data untouched.
                    if (selectPaths.isNotEmpty() && !selectPaths[0].path.isNullOrBlank()) {
                        val path = selectPaths[0].path
                        val newData = FamilyCreateOrEditActivity.FamilyCreate.copyOf(
                            activity.data.value ?: FamilyCreateOrEditActivity.FamilyCreate.EMPTY
                        )
                        newData.portrait = path
                        activity.data.value = newData
                    }
                }
            })
        }.attachView(v)
    }
}
