package ui.recycler.holder

/**
 * 回收接口.
 */
interface Recyclable {
    /**
     * 回收.
     */
    fun recycle()
}
