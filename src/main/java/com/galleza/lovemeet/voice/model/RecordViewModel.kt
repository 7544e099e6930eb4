package com.galleza.lovemeet.voice.model

import androidx.lifecycle.ViewModel

/** The voice recorder's state, one per screen. */
class RecordViewModel : ViewModel()
