/*
 * Holds a user's album photos along with the state and error kept by EntityWrapper.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserPhotoEntity

@Keep
open class UserAlbumWrapper(
        state: Int = 0,
        error: String = "",
        val album: List<UserPhotoEntity>
) : EntityWrapper(state, error)
