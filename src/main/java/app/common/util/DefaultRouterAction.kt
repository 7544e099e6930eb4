/*
 * Turns highlighted text ranges into links that open the bean's route when tapped; checkParam
 * reports false for a bean whose links are blank.
 */
package app.common.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.util.DefaultRouterActionBean
import com.galleza.lovemeet.util.HighlightAction

/** Makes the ranges links that open the bean's route. */
class DefaultRouterAction : HighlightAction<DefaultRouterActionBean>(DefaultRouterActionBean::class.java, 0) {

    class RouteClickSpan(private val links: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Routes from the tapped view's context, so the span holds no Context of its own.
            RouterComponent.route(widget.context, links, false)
        }
    }

    override fun checkParam(param: DefaultRouterActionBean): Boolean = param.links.isNotBlank()

    override suspend fun executeAction(
        builder: SpannableStringBuilder,
        actionBean: DefaultRouterActionBean,
        ranges: List<Pair<Int, Int>>
    ) {
        ranges.forEach {
            // Each pair is a start and end offset; with SPAN_EXCLUSIVE_EXCLUSIVE, text typed at
            // either edge stays outside the link.
            builder.setSpan(RouteClickSpan(actionBean.links), it.first, it.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
