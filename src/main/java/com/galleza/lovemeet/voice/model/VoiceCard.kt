/*
 * Holds one voice card's data: background number, accompany and voice strings, duration, recording
 * status and position.
 */
package com.galleza.lovemeet.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class VoiceCard(
    var id: Int = 0,
    val background: Int = 0,
    var accompany: String = "",
    var voice: String = "",
    val duration: Float = 0F,
    var status: RecordViewModel.Status = RecordViewModel.Status.START,
    var position: Int = 0
) : ProguardKeep
