/*
 * An ObjectBox row with a user's level data in two parallel groups, rich and charm. Each group has
 * value, level, next diff, level max and total as Int, and title and image as String.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserLevelEntity : BaseModelEntity() {
    var richCurrentValue: Int = 0
    var richLevel: Int = 0
    var richNextDiff: Int = 0
    var richCurrentLevelMax: Int = 0
    var richTotal: Int = 0
    var richLevelTitle: String = ""
    var richImage: String = ""
    var charmCurrentValue: Int = 0
    var charmLevel: Int = 0
    var charmNextDiff: Int = 0
    var charmCurrentLevelMax: Int = 0
    var charmTotal: Int = 0
    var charmLevelTitle: String = ""
    var charmImage: String = ""
}
