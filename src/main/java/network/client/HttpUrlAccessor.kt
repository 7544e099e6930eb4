/*
 * Changes the host or scheme of an existing okhttp3 HttpUrl in place by reflection on its private
 * fields. Both fields are looked up and made accessible once, when the file loads. A failed write
 * is logged and not thrown.
 */
package network.client

import com.quavatro.ingkee.logger.Logger
import okhttp3.HttpUrl
import java.lang.reflect.Field

private val hostField: Field = HttpUrl::class.java.getDeclaredField("host").apply {
    isAccessible = true
}

private val schemeField: Field = HttpUrl::class.java.getDeclaredField("scheme").apply {
    isAccessible = true
}

fun setHost(httpUrl: HttpUrl, host: String) {
    try {
        hostField.set(httpUrl, host)
    } catch (exception: Exception) {
        Logger.error("please check okhttp3.HttpUrl proguard")
    }
}

fun setScheme(httpUrl: HttpUrl, scheme: String) {
    try {
        schemeField.set(httpUrl, scheme)
    } catch (exception: Exception) {
        Logger.error("please check okhttp3.HttpUrl proguard")
    }
}
