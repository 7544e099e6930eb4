package app.config

import app.hosts.ServiceInfoManager

/** Whether devices are checked for emulators: the server's "emulator_check" switch, off when absent. */
object EmulatorCheckSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = ServiceInfoManager.getInstance().isSwitchOn("emulator_check")
}
