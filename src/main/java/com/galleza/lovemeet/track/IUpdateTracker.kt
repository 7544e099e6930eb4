/*
 * A marker interface with no members that extends ProguardKeep; both user-level track classes
 * implement it.
 */
package com.galleza.lovemeet.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IUpdateTracker : ProguardKeep
