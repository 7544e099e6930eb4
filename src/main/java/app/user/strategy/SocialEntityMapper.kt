/*
 * Copies the mutual, follower and following counts from a SocialResponse into a new
 * UserSocialEntity; toEntity only delegates to fromResponse, and uid is left for the caller to
 * set.
 */
package app.user.strategy

import com.galleza.lovemeet.repository.entity.UserSocialEntity
import com.galleza.lovemeet.repository.user.strategy.SocialResponse

object SocialEntityMapper {
    fun toEntity(response: SocialResponse): UserSocialEntity {
        return fromResponse(response)
    }

    fun fromResponse(response: SocialResponse): UserSocialEntity {
        return UserSocialEntity().apply {
            numMutual = response.numMutual
            numFollower = response.numFollower
            numFollowing = response.numFollowing
        }
    }
}
