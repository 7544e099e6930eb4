/*
 * Copies the rich and charm level fields from two optional beans into one level entity, mutating
 * and returning the entity passed in.
 */
package app.repository.entity

import com.galleza.lovemeet.bean.UserLevelBean
import com.galleza.lovemeet.repository.entity.UserLevelEntity

object UserLevelMapper {

    fun mapLevels(base: UserLevelEntity, richLevel: UserLevelBean?, charmLevel: UserLevelBean?): UserLevelEntity {
        // A null bean leaves that group's fields on base unchanged; with both null, base is
        // returned as given.
        richLevel?.let {
            base.richCurrentValue = it.currentValue
            base.richLevel = it.level
            base.richNextDiff = it.nextDiff
            base.richCurrentLevelMax = it.currentLevelMax
            base.richTotal = it.total
            base.richLevelTitle = it.levelTitle
            base.richImage = it.image
        }

        charmLevel?.let {
            base.charmCurrentValue = it.currentValue
            base.charmLevel = it.level
            base.charmNextDiff = it.nextDiff
            base.charmCurrentLevelMax = it.currentLevelMax
            base.charmTotal = it.total
            base.charmLevelTitle = it.levelTitle
            base.charmImage = it.image
        }

        return base
    }
}
