package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName

/** One of the signed-in user's voice cards in the card list. */
data class VoiceCardBean(@SerializedName("card_id") val id: Int = 0)
