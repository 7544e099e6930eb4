package com.galleza.lovemeet

/** Which media the picker offers: photos, videos, or both tabs. */
enum class SupportMediaType {
    IMAGE, VIDEO, BOTH
}
