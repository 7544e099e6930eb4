/*
 * An ObjectBox row for one card of a user: its voice URL and Float duration, cover and caption,
 * background fields, tag title and colors, and Int flags such as isLike and isRecommend. Each
 * field has a default, which gives the store its no-argument constructor.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserCardEntity : BaseModelEntity() {
    var position: Int = 0
    var status: Int = 0
    var isLike: Int = 0
    var tagTitle: String = ""
    var tagStartColor: String = ""
    var tagEndColor: String = ""
    var cardId: Int = 0
    var tabId: Int = 0
    var voiceUrl: String = ""
    var duration: Float = 0f
    var dramaId: Int = 0
    var coverUrl: String = ""
    var captionText: String = ""
    var backgroundId: Int = 0
    var backgroundType: Int = 0
    var backgroundUrl: String = ""
    var isRecommend: Int = 0
    var cv: String = ""

    /**
     * One row per user and card, e.g. "12:5".
     */
    override fun providerUnique(): String = "$uid:$cardId"
}
