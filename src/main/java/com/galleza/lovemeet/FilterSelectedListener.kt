/*
 * Handles confirmation in the filter dialog. It sends the chosen gender to VoiceCardFeedService
 * through reqLifecycleOwner on the dialog, sets gender and timbre on the feed's filter view in the
 * second block, and dismisses the dialog in onComplete.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.HomepageSetRecommendGenderParam
import app.api.v1.VoiceCardFeedService
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.gender.SelectionDialog

class FilterSelectedListener(private val thisApply:SelectionDialog, private val fragment: VoiceCardFeedFragment):(Int,Int,SelectionDialog)->Unit{
    override fun invoke(gender: Int, timbre: Int, dialog: SelectionDialog) {
        thisApply.reqLifecycleOwner(VoiceCardFeedService::class.java, {
            it.setRecommendGender(HomepageSetRecommendGenderParam(gender, 0))
        },{
            val view = fragment.getFilterView()
            view.setFilterAttr(gender, timbre,true)
        },onComplete = {
            dialog.dismiss()
        })
    }
}
