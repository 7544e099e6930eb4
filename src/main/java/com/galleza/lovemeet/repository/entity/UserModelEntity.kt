/*
 * An ObjectBox row with a user's profile: nick, portrait, gender, birth, age and other details,
 * the family id in myFamilyId, and a rawString field beside the typed ones.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserModelEntity : BaseModelEntity() {
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
    var hometown: String = ""
    var birth: String = ""
    var description: String = ""
    var timbre: Int = 0
    var location: String = ""
    var official: Int = 0
    var authentication: Boolean = false
    var authenticationPhoto: String = ""
    var rawString: String = ""
    var age: Int = 0
    var constellation: String = ""
    var job: String = ""
    var incoming: String = ""
    var height: String = ""
    var myFamilyId: Int = 0
}
