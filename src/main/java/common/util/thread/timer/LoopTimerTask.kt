package common.util.thread.timer

import java.util.TimerTask

/** A task a [LoopTimer] runs. */
abstract class LoopTimerTask : TimerTask()
