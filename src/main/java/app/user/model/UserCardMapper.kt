/*
 * Converts a stored user card entity into a VoiceCardBean, copying each field under the same name
 * except captionText, which becomes text.
 */
package app.user.model

import com.galleza.lovemeet.bean.VoiceCardBean
import com.galleza.lovemeet.repository.entity.UserCardEntity

fun UserCardEntity.toModel(): VoiceCardBean {
    // Named arguments tie each value to its parameter, so reordering the bean's constructor cannot
    // silently swap fields.
    return VoiceCardBean(
        cardId = cardId,
        tabId = tabId,
        uid = uid,
        voiceUrl = voiceUrl,
        backgroundUrl = backgroundUrl,
        coverUrl = coverUrl,
        text = captionText,
        backgroundType = backgroundType,
        isLike = isLike,
        status = status,
        position = position,
        dramaId = dramaId,
        backgroundId = backgroundId,
        tagTitle = tagTitle,
        tagStartColor = tagStartColor,
        tagEndColor = tagEndColor,
        isRecommend = isRecommend
    )
}
