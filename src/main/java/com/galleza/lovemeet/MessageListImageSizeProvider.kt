package com.galleza.lovemeet

/** Bounds of the chat's images in px: those picked from the album, and those sent. */
object MessageListImageSizeProvider {
    const val AlbumWidth = 720
    const val AlbumHeight = 1280
    const val AlbumCount = 9
    const val MsgWidth = 720
    const val MsgHeight = 1280
}
