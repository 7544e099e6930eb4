package com.galleza.lovemeet.repository.family

import com.galleza.lovemeet.repository.user.UserModelRepository
import io.objectbox.BoxStore

/**
 * The repository of the families the app has seen. Families, their relations and members are
 * kept in the user store.
 */
class FamilyModelRepository {

    val store: BoxStore
        get() = UserModelRepository.create().objectbox
}
