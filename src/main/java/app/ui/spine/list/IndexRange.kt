/*
 * Tests whether both visible positions fall within [startOffset, size - endOffset).
 */
package app.ui.spine.list

// 记录当前索引的范围
class IndexRange(val list: List<*>, val startOffset: Int = 0, val endOffset: Int = 0) {

    fun endIndex() = list.size - endOffset

    /**
     * With 10 items and endOffset 2, the end is 8, so (3, 7) passes and (3, 8) fails.
     */
    fun isInRange(firstVisible: Int, lastVisible: Int) =
            startOffset <= firstVisible && endIndex() > firstVisible
                    && startOffset <= lastVisible && endIndex() > lastVisible
}
