package com.galleza.lovemeet.repository.family

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.repository.user.EntityWrapper

/**
 * 群组对象包装
 */
@Keep
open class FamilyModelWrapper(state: Int = 0, error: String = "", val family: FamilyModelEntity
) : EntityWrapper(state, error)
