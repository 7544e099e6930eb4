/*
 * Maps a UserCard from the network onto a new UserCardEntity, so that UserCardStrategy can pass a
 * list of them to the repository after each successful card fetch. Each field is copied one to
 * one, with no checks.
 */
package app.user.strategy

import com.galleza.lovemeet.repository.entity.UserCardEntity
import com.galleza.lovemeet.repository.user.strategy.UserCard

internal object UserCardConverter {
    fun toEntity(userCard: UserCard): UserCardEntity {
        val userCardEntity = UserCardEntity()
        userCardEntity.cardId = userCard.cardId
        userCardEntity.tabId = userCard.tabId
        userCardEntity.uid = userCard.uid
        userCardEntity.position = userCard.position
        userCardEntity.status = userCard.status
        userCardEntity.isLike = userCard.isLike
        userCardEntity.voiceUrl = userCard.voiceUrl
        userCardEntity.duration = userCard.duration
        userCardEntity.dramaId = userCard.dramaId
        userCardEntity.coverUrl = userCard.coverUrl
        userCardEntity.captionText = userCard.captionText
        userCardEntity.backgroundId = userCard.backgroundId
        userCardEntity.backgroundType = userCard.backgroundType
        userCardEntity.backgroundUrl = userCard.backgroundUrl
        // The three tag fields use an empty string when the card leaves them null. Every other
        // field keeps the card's value, including null.
        userCardEntity.tagTitle = userCard.tagTitle ?: ""
        userCardEntity.tagStartColor = userCard.tagStartColor ?: ""
        userCardEntity.tagEndColor = userCard.tagEndColor ?: ""
        userCardEntity.isRecommend = userCard.isRecommend
        userCardEntity.cv = userCard.cv
        return userCardEntity
    }
}
