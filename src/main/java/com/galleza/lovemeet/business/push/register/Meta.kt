/*
 * Pairs a push type number with a token and implements ProguardKeep.
 */
package com.galleza.lovemeet.business.push.register

import com.quavatro.ingkee.base.utils.ProguardKeep

class Meta(val push_type: Int, val token: String) : ProguardKeep
