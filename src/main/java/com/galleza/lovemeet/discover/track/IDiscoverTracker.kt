/*
 * Marker interface for this package's discovery events; it adds nothing beyond ProguardKeep.
 */
package com.galleza.lovemeet.discover.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IDiscoverTracker : ProguardKeep
