/*
 * Opens an in-app web page for a web route URI. The target comes from the url query parameter. If
 * that target has no from parameter of its own, the route's from value is appended to it.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.logger.Logger

class H5Route : Route() {

    override fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>) {
        Logger.debug(makeLogMsg("uri = $inkeUri"))
        // A missing url parameter becomes an empty string, so the blank check below skips opening
        // any page.
        val webUrl = inkeUri.getQueryParameter("url") ?: ""
        if (webUrl.isNotBlank()) {
            val from = inkeUri.getQueryParameter("from") ?: ""
            val params = WebKitParam(webUrl, true)
            //如果页面中不存在from参数，则拼接from到params中
            if (!params.url.contains("from=") && from.isNotBlank()) {
                params.url = "${params.url}${if (params.url.contains('?')) "&" else "?"}from=$from"
            }
            InKeWebActivity.openLinkNoLimit(context, params)
        }
        // The flag is set to true even when no page was opened.
        flag.value = true
    }

    companion object {}
    override val name: String
        get() = "web"

    override fun needCheck(): Boolean {
        return true
    }
}
