/*
 * Marker interface grouping discovery track events; it adds nothing beyond ProguardKeep.
 */
package com.galleza.lovemeet.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IDiscoverTracker : ProguardKeep
