/*
 * Contract for a load-more footer that exposes its view and an integer status.
 */
package ui.recycler.holder

import android.view.View

interface LoadMoreView {
    var loadMoreStatus: Int

    fun getView(): View

    companion object
}
