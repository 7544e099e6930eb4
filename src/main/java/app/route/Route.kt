package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.base.scheme.AppSchemeConfig

abstract class Route {
    open val checkModule = arrayOf("host", "Login", "info_complete")
    var preRoute = arrayOf("homepage")
    /**
     * 处理app schema 拉起逻辑
     * @param context Activity 上下文
     * @param inkeUri App Schema
     * @param extra 额外信息
     * @param flag 是否吞掉这次跳转
     */
    abstract fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>)

    open fun open(context: Context, extra: Any?) {
        val uri = Uri.parse(AppSchemeConfig.scheme + "://app?pname=$name")
        handle(context, uri, extra, MutableLiveData<Boolean>())
    }

    open fun checkUri(inkeUri: Uri, extra: Any?) {

    }

    /**
     * 路由名称
     */
    abstract val name: String

    abstract fun needCheck(): Boolean
}
