/*
 * Declares an empty sealed state type that implements the ProguardKeep marker interface.
 */
package com.galleza.lovemeet.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

sealed class PortState : ProguardKeep
