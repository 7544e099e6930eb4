/*
 * Defines a route whose handle step only sets the flag to true, while its check step gathers every
 * query parameter into a map and passes it to a handler registered on the companion object.
 */
package com.galleza.lovemeet.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.route.Route

class ZMXYRoute : Route() {
    override val name: String
        get() = "zmxy"


    override fun handle(context: Context,
                        inkeUri: Uri,
                        extra: Any?,
                        flag: MutableLiveData<Boolean>) {
        flag.value = true
    }

    override fun checkUri(inkeUri: Uri, extra: Any?) {
        val extras = mutableMapOf<String, String>()
        for (name in inkeUri.queryParameterNames) {
            extras[name] = inkeUri.getQueryParameter(name) ?: ""
        }
        // Nothing happens if setPreHandler was never called; a later call replaces the handler for
        // every instance.
        urlHandler?.invoke(extras)
    }

    override fun needCheck(): Boolean {
        return true
    }

    companion object {
        // Receives the query parameters of every handled uri
        private var urlHandler: ((extras: Map<String, String>) -> Unit)? = null

        fun setPreHandler(handler: (extras: Map<String, String>) -> Unit) {
            urlHandler = handler
        }
    }
}
