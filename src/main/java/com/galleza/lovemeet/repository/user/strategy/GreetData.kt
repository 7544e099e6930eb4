/*
 * Carries the has_greet integer flag, defaulting to zero, inside a greet reply.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.base.utils.ProguardKeep

class GreetData(
    val has_greet: Int = 0
) : ProguardKeep
