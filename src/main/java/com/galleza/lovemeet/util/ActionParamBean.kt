/*
 * Marker interface with no members; implementers simply become ProguardKeep subtypes.
 */
package com.galleza.lovemeet.util

import com.quavatro.ingkee.base.utils.ProguardKeep

interface ActionParamBean : ProguardKeep
