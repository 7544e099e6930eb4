/*
 * Turns route links in group chat messages into clickable text spans. checkParam reads the link's
 * path from RouterComponent and sets the bean's type to welcome, red packet detail or a general
 * route; for red packet detail it also sets the message id. It returns false when the link neither
 * matches a known path nor can be routed. executeAction puts a RouteClickSpan over each given
 * range, and a tap runs the branch for the type stored on the bean. A bean therefore needs to pass
 * checkParam before its spans are tapped.
 */
package app.chat.message

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.chatgroup.api.ChatGroupCheer
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.impl.RedPackageShowDetailProvider
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.convertQuery
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.HighlightAction
import com.galleza.lovemeet.view_holder.GroupChatRouteActionBean
import com.galleza.lovemeet.view_holder.GroupChatRouteType

/**
 *  Makes route links in group chat messages clickable.
 */
class GroupChatRouteAction : HighlightAction<GroupChatRouteActionBean>(GroupChatRouteActionBean::class.java, 0) {

    /**
     * Each instance holds the bean, whose type and links decide what a tap does.
     */
    class RouteClickSpan(builder: SpannableStringBuilder, val bean: GroupChatRouteActionBean) : ClickableSpan() {

        override fun onClick(widget: View) {
            when (bean.type) {
                GroupChatRouteType.ROUTE -> {
                    // Routing needs a live activity; with no top activity the tap does nothing.
                    val topActivity = AppStateComponent.instance.topActivity
                    topActivity?.let {
                        RouterComponent.route(it, bean.links, false)
                    }
                }
                GroupChatRouteType.WELCOME -> {
                    val uri = Uri.parse(bean.links)
                    // A welcome link with no query string sends nothing; otherwise its query pairs
                    // become the map passed to sendCheer.
                    val queryStr = uri.query ?: return
                    val map = convertQuery(queryStr)
                    ChatGroupCheer.sendCheer(map)
                }
                GroupChatRouteType.RED_PACKAGE_DETAIL -> {
                    val topActivity = AppStateComponent.instance.topActivity
                    (topActivity as? RedPackageShowDetailProvider)?.let {
                        it.showRedPackageDetail(bean.msgId)
                    } ?: kotlin.run {
                        Logger.error(makeLogMsg("topActivity has not implement RedPackageShowDetailProvider"))
                    }
                }
            }
        }

        // Keeps the text's own look (no link color or underline)
        override fun updateDrawState(ds: TextPaint) {
        }

    }

    override fun checkParam(param: GroupChatRouteActionBean): Boolean {
        val links = param.links
        // The link's path picks the handling; for example, a path of welcome marks the bean
        // WELCOME and always returns true.
        val type = RouterComponent.getPath(links)
        var canHandle = true
        when (type) {
            "welcome" -> {
                param.type = GroupChatRouteType.WELCOME
            }
            "redpacketdetail" -> {
                param.type = GroupChatRouteType.RED_PACKAGE_DETAIL
                val uri = Uri.parse(param.links)
                uri.query?.let {
                    val params = convertQuery(it)
                    // msgId becomes -1 when msgid is missing or not a Long in the parsed map; with
                    // no query string at all, msgId keeps its earlier value.
                    param.msgId = params["msgid"] as? Long ?: -1L
                }
            }
            else -> {
                // Any other path is accepted only if the router can route the link; otherwise
                // false reports that this action cannot handle it.
                if (RouterComponent.canRoute(links)) {
                    param.type = GroupChatRouteType.ROUTE
                } else {
                    canHandle = false
                }
            }
        }
        return canHandle
    }

    override suspend fun executeAction(
            builder: SpannableStringBuilder,
            actionBean: GroupChatRouteActionBean,
            ranges: List<Pair<Int, Int>>
    ) {
        // Each (start, end) pair gets its own span over the same bean; the exclusive flags keep
        // text inserted at either edge outside the link.
        ranges.forEach {
            val start = it.first
            val end = it.second
            builder.setSpan(RouteClickSpan(builder, actionBean), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

}
