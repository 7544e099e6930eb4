/*
 * Guesses whether the device is an emulator by reading system properties through the getprop shell
 * command on io threads. Each check emits a single true on its first match or completes empty, and
 * emulator() merges both and logs every positive result.
 */
package app.emulator

import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers
import java.io.InputStreamReader

object EmulatorUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * Nothing is returned, so a positive result shows up only in the log.
     */
    fun emulator() {
        Observable.merge(isX86arch(), isEthNet())
                .observeOn(Schedulers.io())
                .filter {
                    it
                }
                .doOnNext {
                    Logger.log("EmulatorUtils.emulator():$it")
                }
                .subscribe(DefaultSubscriber("emulator request error."))

    }

    /**
     * 执行Android系统命令getprop
     * @param property 需要获取的字段
     */
    private fun getprop(property: String): String {
        // Blocks until the command exits, and a nonzero exit gives an empty string, which no check
        // treats as a match.
        val exec = Runtime.getRuntime().exec("getprop $property")
        try {
            if (exec.waitFor() != 0) {
                return ""
            }
            return InputStreamReader(exec.inputStream).use { it.readText() }.trim()
        } finally {
            // Also closes the process's three streams.
            exec.destroy()
        }
    }

    //判断是否是模拟器
    fun isEthNet(): Observable<Boolean> {
        return Observable.just("wifi.interface")
                .subscribeOn(Schedulers.io())
                .map {
                    getprop(it)
                }
                .map {
                    Logger.log("EmulatorUtils.isEthNet():$it")
                    // For example, "eth0" maps to true while "wlan0" maps to false.
                    it == "eth0" || it == "eth1"
                }
                .takeFirst {
                    it
                }
    }

    fun isX86arch(): Observable<Boolean> {
        // Properties are read in this order, and takeFirst stops at the first one equal to "x86".
        return Observable.from(arrayOf("ro.product.device", "ro.build.product", "ro.arch"))
                .subscribeOn(Schedulers.io())
                .map {
                    getprop(it)
                }
                .map {
                    Logger.log("EmulatorUtils.isX86arch():$it")
                    it == "x86"
                }
                .takeFirst {
                    it
                }
    }
}
