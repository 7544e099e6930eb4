/*
 * Flattens a CavalierBean into a new UserCavalierEntity, copying the nested user's id (as
 * targetId) and profile fields plus the bean's own value and point.
 */
package app.api.v1

import com.galleza.lovemeet.http.CavalierBean
import com.galleza.lovemeet.repository.entity.UserCavalierEntity

fun CavalierBean.toEntity(): UserCavalierEntity {
    return UserCavalierEntity().also {
        it.targetId = user.id
        it.nick = user.nick
        it.portrait = user.portrait
        it.gender = user.gender
        it.birth = user.birth
        it.description = user.description
        it.value = value
        it.point = point
    }
}
