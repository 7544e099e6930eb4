/*
 * Each call creates and starts a new named HandlerThread, which keeps running until it is quit.
 */
package com.galleza.lovemeet.voice

import android.os.HandlerThread

object VideoEditorThreadProvider : () -> HandlerThread {
    override fun invoke(): HandlerThread {
        return HandlerThread("VideoEditor-Thread").apply { start() }
    }
}
