/*
 * Starts NetworkService when called, but only while AppStateComponent reports that the app is not
 * in the background.
 */
package com.galleza.lovemeet.voice

import com.galleza.lovemeet.base.AppStateComponent
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

object NetworkServiceAction : Action0 {
    override fun call() {
        if (!AppStateComponent.isBackground()) {
            NetworkService.start()
        }
    }
}
