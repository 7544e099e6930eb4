/*
 * Supplies a VoiceCardViewModel on demand: each invocation reads the application from the global
 * context and requests the model from an application-level ViewModel factory.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.viewmodel.VoiceCardViewModel
import app.viewmodel.ViewModelHelper
import lib.base.common.core.utils.AppContext as GlobalContext

object VoiceCardViewModelProvider : () -> VoiceCardViewModel {

    override fun invoke(): VoiceCardViewModel {
        val application = GlobalContext.getApplication()
        return ViewModelHelper.factoryForApplication(application).get(VoiceCardViewModel::class.java)
    }
}
