package com.galleza.lovemeet

internal class PictureTokenSendLambda(private val parent: PictureTokenLambda, private val result: String?) {

    suspend operator fun invoke() {
        parent.activity.messageStrategy?.let {
            // A null result, after a compression error, falls back to fallbackPath.
            it.sendImage(result ?: parent.fallbackPath)
        }
    }
}
