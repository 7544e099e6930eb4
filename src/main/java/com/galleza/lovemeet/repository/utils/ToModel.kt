/*
 * Converts user records between the stored UserModelEntity and the plugin's UserModel in both
 * directions, field by field. It also provides two helpers that run a block asynchronously, one on
 * the main thread and one on the IO dispatcher.
 */
package com.galleza.lovemeet.repository.utils

import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun UserModelEntity.toModel(): UserModel {
    val model = UserModel()
    model.id = this.uid
    model.nick = this.nick
    model.portrait = this.portrait
    model.gender = this.gender
    // Null hometown and location become "" so that neither field is null after the copy.
    model.hometown = this.hometown ?: ""
    model.birth = this.birth
    model.description = this.description
    model.timbre = this.timbre
    model.location = this.location ?: ""
    model.official = this.official
    // The boolean flag is stored as 1 or 0, and toEntity reverses this.
    model.authentication = if (this.authentication) 1 else 0

    return model
}

fun UserModel.toEntity(): UserModelEntity {
    val entity = UserModelEntity()
    entity.uid = this.id
    entity.nick = this.nick
    entity.portrait = this.portrait
    entity.gender = this.gender
    entity.hometown = this.hometown ?: ""
    entity.birth = this.birth
    entity.description = this.description
    entity.timbre = this.timbre
    entity.location = this.location ?: ""
    entity.official = this.official
    // Only exactly 1 maps back to true, so any other number, such as 2, becomes false.
    entity.authentication = this.authentication == 1
    entity.authenticationPhoto = this.authenticationPhoto

    return entity
}

fun runOnMain(action:() -> Unit) {
    // Each call creates a new MainScope that nothing keeps or cancels, so the block runs on the
    // main thread whatever happens to the caller.
    MainScope().launch {
        action()
    }
}

fun runOnIO(action:() -> Unit) {
    // The launch is fire-and-forget: the caller gets no Job back, so it cannot wait on or cancel
    // the work.
    GlobalScope.launch(Dispatchers.IO) {
        action()
    }
}
