package com.galleza.lovemeet.family.create

import android.view.View
import com.galleza.lovemeet.util.attachView
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import com.shared.base.photo.picker.ImagePicker
import com.shared.base.ui.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickListenerTwo(val activity: FamilyCreateOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            ImagePicker.pick(activity, true, 1f, 4, object : ImagePicker.PhotoPickListener {
                override fun onPhotosPicked(selectPaths: List<PhotoInfo>) {
                    // Only the first picked photo is used. An empty list or a blank path leaves
                    // the data unchanged.
                    if (selectPaths.isNotEmpty() && !selectPaths[0].path.isNullOrBlank()) {
                        val path = selectPaths[0].path
                        // Null current data falls back to EMPTY before copying.
                        val newData = FamilyCreateOrEditActivity.FamilyCreate.copyOf(
                            activity.data.value ?: FamilyCreateOrEditActivity.FamilyCreate.EMPTY
                        )
                        newData.portrait = path
                        // Assigning the whole copy back, rather than editing in place, makes the
                        // live value change.
                        activity.data.value = newData
                    }
                }
            })
        }.attachView(v)
    }
}
