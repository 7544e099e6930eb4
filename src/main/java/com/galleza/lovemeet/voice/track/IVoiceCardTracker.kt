/*
 * Marker interface with no members, implemented by the voice-card event classes and extending
 * ProguardKeep.
 */
package com.galleza.lovemeet.voice.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IVoiceCardTracker : ProguardKeep
