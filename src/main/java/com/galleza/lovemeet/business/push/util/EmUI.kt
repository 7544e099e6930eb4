/*
 * Describes a Huawei EMUI ROM and parses its version string into major, sub and phase numbers on
 * first access to ver. Parsing takes the text after the first underscore, or the whole string if
 * there is none. It then splits on dots and turns any missing or non-numeric part into 0.
 * isVersionBelow parses the other string the same way and compares only major numbers.
 */
package com.galleza.lovemeet.business.push.util

import app.push.rom.RomDescriptor

// Huawei EMUI ROM information
class EmUI(name: String, version: String) : RomDescriptor(name, version) {
    /**
     * Lazy parsing runs only when ver is first read, for example by toString or isVersionBelow.
     */
    private val verLazy = lazy { EmUIVersion(version) }
    val ver: EmUIVersion
        get() = verLazy.value

    class EmUIVersion(version: String) {
        val major: Int
        val sub: Int
        val phase: Int

        init {
            // the numeric part follows the first "_", e.g. "EmotionUI_9.1.0"
            val v = kotlin.run {
                val index = version.indexOf("_")
                if (index >= 0) {
                    try {
                        // For example, "EmotionUI_9.1.0" gives "9.1.0". "EmotionUI_" gives "",
                        // which takes the all-zero branch below.
                        version.substring(index + 1)
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    version
                }
            }
            if (v.isBlank()) {
                major = 0
                sub = 0
                phase = 0
            } else {
                val list = v.split(".")
                if (list.isNotEmpty()) {
                    major = try {
                        list[0].toInt()
                    } catch (e: Exception) {
                        0
                    }
                    sub = if (list.size > 1) try {
                        list[1].toInt()
                    } catch (e: Exception) {
                        0
                    } else 0
                    // For example, "9.1" gives 9, 1, 0, while "9.x.0" gives sub 0 because toInt
                    // fails.
                    phase = if (list.size > 2) try {
                        list[2].toInt()
                    } catch (e: Exception) {
                        0
                    } else 0
                } else {
                    major = 0
                    sub = 0
                    phase = 0
                }
            }
        }

        override fun toString(): String {
            return "EmUIVersion(major=" + major + ", sub=" + sub + ", phase=" + phase + ")"
        }
    }



    override fun isVersionBelow(version: String): Boolean {
        // A blank argument never counts as a higher version.
        if (version.isBlank()) return false
        val that = EmUIVersion(version)
        // Sub and phase are ignored: 9.0 against 9.1 gives false, while 8.5 against 9.0 gives
        // true.
        return ver.major < that.major
    }

    override fun toString(): String {
        return "EmUI(name=" + name + ", version=" + this.version + ", ver=" + ver + ")"
    }
}
