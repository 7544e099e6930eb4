package com.quavatro.ingkee.mechanism.http.build

import app.shared.main.mechanism.http.AtomManager

/** A URL of the request's own, on the app host, with the common parameters. */
open class InkeDefineUrlBuilder : InkeURLBuilder() {
    override fun getAtomParamsMap(): Map<String, String> = AtomManager.getInstance().getAtomParams()
}
