package com.galleza.lovemeet.util

/** What a post or a picked file holds; a post's content type is the ordinal. */
enum class MediaType {
    IMAGE, VIDEO
}
