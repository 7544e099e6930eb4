package com.quavatro.ingkee.base.utils

/** Marks classes whose members are read by name (JSON beans, track events). */
interface ProguardKeep
