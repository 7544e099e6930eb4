package com.quavatro.ingkee.tracker

/** A tracker's settings; [tracker.defaults.TrackerConfigDefaults] gives their defaults. */
interface TrackerConfig
