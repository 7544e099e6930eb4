/*
 * Applies the styling actions described by HighlightBean records to a text and returns the styled
 * result. highlightAnalysis converts each bean's ranges, builds and validates its actions through
 * actionCheck, and falls back to the bean's base actions when the primary group fails. Surviving
 * groups are ordered by their highest priority, and every action runs in turn on one shared
 * SpannableStringBuilder.
 */
package com.galleza.lovemeet.util

import android.text.SpannableStringBuilder
import app.common.util.DefaultColorAction
import app.common.util.DefaultReplaceAction
import app.common.util.DefaultRouterAction
import java.util.concurrent.TimeoutException

const val ACTION_COLOR = "color"
const val ACTION_IMAGE = "img"
const val ACTION_REPLACE = "replace"
const val ACTION_ROUTER = "router"

typealias HighlightActionBuilder = (String) -> HighlightAction<*>?

typealias HighlightGroupSuspendForBlock = suspend (HighlightAction<*>) -> Unit

/**
 * Unknown names yield null, which makes actionCheck reject the whole group.
 */
val defaultActionBuilder: HighlightActionBuilder = { actionName: String ->
    when (actionName) {
        "color" -> DefaultColorAction()
        "router" -> DefaultRouterAction()
        "replace" -> DefaultReplaceAction()
        "img" -> DefaultImageAction()
        else -> null
    }
}

suspend fun highlightAnalysis(
    content: String,
    highlightData: List<HighlightBean>,
    actionBuilder: HighlightActionBuilder = defaultActionBuilder,
): CharSequence {
    val spannableStringBuilder = SpannableStringBuilder(content)

    try {
        val executeActions = mutableListOf<List<HighlightAction<*>>>()

        // A bean whose primary and base groups both fail adds nothing, while the other beans still
        // apply.
        highlightData.forEach { bean ->
            //合法检查ranges
            val ranges = transformRanges(bean.ranges)

            //合法检查Actions
            val (valid, checkedActions) = actionCheck(bean.actions, actionBuilder, ranges)
            val actions = if (valid) {
                checkedActions
            } else {
                // fall back to the base actions when the primary group is rejected
                val (baseValid, baseActions) = actionCheck(bean.baseActions ?: emptyList(), actionBuilder, ranges)
                if (baseValid) baseActions else null
            }

            if (actions != null) {
                executeActions += actions
            }
        }

        if (executeActions.isEmpty()) return spannableStringBuilder

        // Groups sort ascending by their largest priority, so a group peaking at 1 runs before one
        // peaking at 3, and later groups act on the already changed text; an empty group counts as
        // -1.
        executeActions.sortedWith { o1, o2 ->
            val priority1 = o1.maxByOrNull { it.priority }?.priority ?: -1
            val priority2 = o2.maxByOrNull { it.priority }?.priority ?: -1
            return@sortedWith priority1.compareTo(priority2)
        }.suspendForBlock {
            it.execute((spannableStringBuilder))
        }

    } catch (e: TimeoutException) {
    }

    // If an action throws a TimeoutException, the remaining actions are skipped, but the text
    // keeps whatever earlier actions applied.
    return spannableStringBuilder
}

suspend fun String.highlightAnalysis(highlightData: List<HighlightBean>) = highlightAnalysis(this, highlightData)

/**
 * Inclusive [start, end] lists become end-exclusive pairs, so [2, 5] becomes (2, 6); lists shorter
 * than two, lists with start after end, and pairs starting at -1 are dropped.
 */
private fun transformRanges(ranges: List<List<Int>>) = ranges.map {
    if (it.size <= 1 || !checkRange(it)) {
        return@map -1 to -1
    }
    return@map it[0] to it[1] + 1
}.filter { it.first != -1 && it.second != -1 }

private fun checkRange(range: List<Int>) = range[0] <= range[1]

private fun actionCheck(
    actionList: List<ActionBean>,
    actionBuilder: HighlightActionBuilder,
    ranges: List<Pair<Int, Int>>
): Pair<Boolean, List<HighlightAction<*>>> {
    if (!actionGroupCheck(actionList)) return false to emptyList()
    // Each action gets its own param JSON, but all of them share the bean's ranges.
    val actions = actionList.map {
        actionBuilder(it.name)
            ?.apply { actionParamJson = it.param }
            ?.apply { actionRanges = ranges }
            ?: return false to emptyList()
    }
    //动作检查
    if (!actions.all { it.check() }) return false to emptyList()
    return true to actions
}

private suspend fun List<List<HighlightAction<*>>>.suspendForBlock(block: HighlightGroupSuspendForBlock) {
    forEach {
        it.forEach { action -> block(action) }
    }
}

/**
 * True only when 0 <= start <= end <= length.
 */
fun SpannableStringBuilder.checkRange(range: Pair<Int, Int>): Boolean {
    val tStart = range.first
    val tEnd = range.second
    if (tEnd < tStart) {
        return false
    }
    return tStart <= this.length && tEnd <= this.length && tStart >= 0 && length >= 0
}

/**
 * An "img" action may not share a group with color, replace or router actions.
 */
private fun actionGroupCheck(actionList: List<ActionBean>) : Boolean {
    val names = actionList.map {
        it.name
    }

    if (names.contains("img")) {
        return !names.contains("color") && !names.contains("replace") && !names.contains("router")
    } else {
        return true
    }
}
