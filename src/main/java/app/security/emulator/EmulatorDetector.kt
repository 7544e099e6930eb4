package app.security.emulator

import app.emulator.EmulatorUtils

/** Looks once, on first use, for signs that the app runs on an emulator. */
class EmulatorDetector private constructor() {
    init {
        EmulatorUtils.emulator()
    }

    object InstanceHolder {
        private val detector by lazy { EmulatorDetector() }

        @JvmStatic
        fun getInstance() = detector
    }
}
