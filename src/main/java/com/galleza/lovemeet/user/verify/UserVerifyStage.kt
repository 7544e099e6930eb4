package com.galleza.lovemeet.user.verify

/** Stages of the verification screen besides the numbered ones the activity shows. */
object UserVerifyStage {
    /** The verification photo is to be taken. */
    const val Camera = 4
}
