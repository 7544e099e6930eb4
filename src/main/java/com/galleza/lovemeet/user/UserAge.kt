package com.galleza.lovemeet.user

import com.galleza.lovemeet.repository.entity.UserModelEntity

/** The user's age as text, or [unknown] while the stored user has none. */
fun UserModelEntity.getAge(unknown: String): String = if (age > 0) age.toString() else unknown
