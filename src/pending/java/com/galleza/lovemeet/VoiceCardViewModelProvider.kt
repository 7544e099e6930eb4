package com.galleza.lovemeet

import com.galleza.lovemeet.viewmodel.VoiceCardViewModel
import app.viewmodel.ViewModelHelper
import lib.base.core.common.utils.GlobalContext

object VoiceCardViewModelProvider : () -> VoiceCardViewModel {

    override fun invoke(): VoiceCardViewModel {
        val application = GlobalContext.getApplication()
        // Uses the application-level factory, so it needs no activity or fragment.
        return ViewModelHelper.factoryForApplication(application).create(VoiceCardViewModel::class.java)
    }
}
