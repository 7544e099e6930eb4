package common.util.thread.timer

import java.util.Timer

/** Runs tasks again and again on its own background thread. */
class LoopTimer : Timer("loop-timer", true)
