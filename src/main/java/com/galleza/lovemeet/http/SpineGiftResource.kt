/*
 * Serialized gift resource whose "extra" JSON field maps to GiftResourceExtra.
 */
package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName

data class SpineGiftResource(
        @SerializedName("extra")
        val extra: GiftResourceExtra): GiftResource()
