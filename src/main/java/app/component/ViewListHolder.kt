/*
 * Row holder that logs how many views it holds, then on each refresh empties its container and
 * adds the given views back in list order.
 */
package app.component

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger

class ViewListHolder(private val container: ViewGroup, private val views: List<View>) : RecyclerView.ViewHolder(container) {

    fun refreshViews() {
        Logger.logSM(makeLogMsg("HeaderView count ${views.size}"))
        container.removeAllViews()
        views.forEach { container.addView(it) }
    }
}
