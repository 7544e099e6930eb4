package share.model

import com.galleza.lovemeet.bean.VoiceCardBean
import com.google.gson.annotations.SerializedName

/** A user's voice cards as the card list answers them. */
class VoiceCardList(@SerializedName("cards") val voices: MutableList<VoiceCardBean> = mutableListOf())
