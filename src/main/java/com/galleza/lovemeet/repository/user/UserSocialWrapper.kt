/*
 * Pairs one social entity with EntityWrapper's code and message, and @Keep stops shrinking from
 * removing it.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserSocialEntity

@Keep
class UserSocialWrapper(code: Int = 0, message: String = "", val social: UserSocialEntity) : EntityWrapper(code, message)
