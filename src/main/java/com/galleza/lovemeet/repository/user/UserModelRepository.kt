package com.galleza.lovemeet.repository.user

import com.galleza.lovemeet.repository.entity.MyObjectBox
import io.objectbox.BoxStore
import lib.base.common.core.utils.AppContext
import java.io.File

/**
 * The repository of one user's data. Every instance works on the one user and family store of
 * the app, opened on first use under files/UserObjectBox.
 */
class UserModelRepository(private val uid: Int = 0) {

    companion object {
        private val store: BoxStore by lazy {
            val context = AppContext.getContext()
            MyObjectBox.builder()
                .androidContext(context)
                .directory(File(context.filesDir, "UserObjectBox"))
                .build()
        }

        fun create(uid: Int = 0): UserModelRepository = UserModelRepository(uid)
    }

    val objectbox: BoxStore
        get() = store

    fun uid(): Int = uid
}
