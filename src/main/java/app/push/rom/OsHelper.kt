/*
 * Identifies the device's custom ROM from system properties read through the getprop command and
 * caches the answer for the process. The is* checks and emuiInfo all compare against that cache
 * through isRom.
 */
package app.push.rom

import android.annotation.SuppressLint
import android.os.Build
import com.galleza.lovemeet.business.push.util.EmUI
import app.common.lib.base.utils.io.IoUtils
import com.quavatro.ingkee.logger.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object OsHelper {

    private var cachedRom: String? = null
    private var cachedVersion: String? = null

    val emuiInfo: EmUI?
        get() = if (!isEmui()) {
            null
        } else EmUI(cachedRom ?: "", cachedVersion ?: "")

    fun isEmui(): Boolean {
        return isRom("EMUI")
    }

    fun isMiui(): Boolean {
        return isRom("MIUI")
    }

    fun isOppo(): Boolean {
        return isRom("OPPO")
    }

    fun isVivo(): Boolean {
        return isRom("VIVO")
    }

    /**
     * An IOException and empty output both yield an empty string, which isRom treats as an absent
     * property.
     */
    fun getProp(name: String): String {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(
                    InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
        } catch (ex: IOException) {
            Logger.log(ex.message)
            line = ""
        } finally {
            IoUtils.closeQuietly(input)
        }
        cachedVersion = line
        Logger.log("OSHelper.checkVersion():${cachedVersion}")
        return line ?: ""
    }

    @SuppressLint("DefaultLocale")
    fun isRom(romName: String): Boolean {
        // The cache is never reset, so detection runs once per process.
        if (cachedRom != null) return cachedRom == romName

        // The first non-blank property wins; for example, if only ro.build.version.emui is set,
        // this gives "EMUI" after two getprop calls.
        cachedRom = if (getProp("ro.miui.ui.version.name").isNotBlank()) {

            "MIUI"
        } else if (getProp("ro.build.version.emui").isNotBlank()) {

            "EMUI"
        } else if (getProp("ro.build.version.opporom").isNotBlank()) {

            "OPPO"
        } else if (getProp("ro.vivo.os.version").isNotBlank()) {

            "VIVO"
        } else {
            if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
                "FLYME"
            } else {
                // The fallback is the uppercased manufacturer, so a manufacturer of "oppo" still
                // satisfies isOppo.
                Build.MANUFACTURER.toUpperCase()
            }
        }
        Logger.log("OSHelper.checkName():${cachedRom}")
        return cachedRom == romName
    }
}
