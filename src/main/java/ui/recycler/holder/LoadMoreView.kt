package ui.recycler.holder

interface LoadMoreView {
    var loadMoreStatus: Int

    /**
     * The empty companion lets extension members be added on LoadMoreView.
     */
    companion object
}
