/*
 * Replaces matched text with a param's text, holding every edit until each accepted param has run.
 * Each accepting checkParam copies actionRanges into replaceDataList and raises pendingCount; each
 * executeAction raises completedCount, and the call that brings the two level makes all recorded
 * replacements at once.
 */
package app.common.util

import android.text.SpannableStringBuilder
import com.galleza.lovemeet.util.DefaultReplaceActionBean
import com.galleza.lovemeet.util.HighlightAction

class DefaultReplaceAction : HighlightAction<DefaultReplaceActionBean>(DefaultReplaceActionBean::class.java, 2) {

    data class ReplaceData(var start: Int, var end: Int, val text: String)

    private val replaceDataList = ArrayList<ReplaceData>()
    private var pendingCount = 0
    private var completedCount = 0

    private fun getRangeChange(text: String) {
        actionRanges?.forEach {
            replaceDataList.add(ReplaceData(it.first, it.second, text))
        }
    }

    override suspend fun executeAction(
        originalText: SpannableStringBuilder,
        param: DefaultReplaceActionBean,
        rangeList: List<Pair<Int, Int>>
    ) {
        completedCount++
        if (completedCount == pendingCount) {
            // 替换元素，顺序需要从后往前替换才不会打乱位置
            doReplace(originalText)
        }
    }

    override fun checkParam(param: DefaultReplaceActionBean): Boolean {
        param.text?.let {
            getRangeChange(it)
            pendingCount++
        } ?: kotlin.run {
            return false
        }
        return true
    }

    /**
     * Works on a sorted copy: with (2,4) and (8,10) both replaced by "abc", editing (8,10) first
     * keeps offsets 2..4 valid, while the other order would shift the later range by one.
     */
    private fun doReplace(originalText: SpannableStringBuilder) {
        replaceDataList.sortedByDescending { it.start }
            .forEach {
                originalText.replace(it.start, it.end, it.text)
            }
    }
}
