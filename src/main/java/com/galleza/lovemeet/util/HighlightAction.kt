/*
 * Parses a JSON configuration into a typed bean, validates it, then applies it to a
 * SpannableStringBuilder over stored ranges. Callers set actionParamJson and call check first,
 * which stores actionBean only on success; actionRanges must also be set before execute. execute
 * keeps the ranges that pass checkRange and hands them to the subclass's executeAction.
 */
package com.galleza.lovemeet.util

import android.text.SpannableStringBuilder
import com.galleza.lovemeet.makeLogMsg
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger

abstract class HighlightAction<T : ActionParamBean>(
    private val clazz: Class<T>,
    val priority: Int
) {
    var actionParamJson: String? = null
    var actionBean: T? = null
    var actionRanges: List<Pair<Int, Int>>? = null

    /**
     * 检查配置参数[actionParamJson]是否合法
     */
    fun check(): Boolean {
        val emptyBean = actionParamJson ?: return false
        var result = false
        val map = try {
            getGson().fromJson(emptyBean, LinkedTreeMap::class.java) as LinkedTreeMap<String, *>?
        } catch (e: Exception) {
            if (EnvUtils.debug) Logger.log("$e")
            null
        }
        // Every top-level JSON key must name a field declared directly on clazz, so inherited
        // fields don't count; for example, an extra key absent from clazz fails the check. An
        // empty JSON object passes this test.
        if (map != null && map.keys.all {
                clazz.declaredFields.map { filed -> filed.name }.contains(it)
            }) {
            val bean = getGson().fromJson(emptyBean, clazz)
            if (bean != null) {
                result = checkParam(bean)
                if (result) {
                    actionBean = bean
                }
            }
        }
        return result
    }

    /**
     * 检查特定的配置是否合法
     */
    abstract fun checkParam(param: T): Boolean

    /**
     * 过滤合法的配置
     * 再执行[executeAction]
     */
    suspend fun execute(builder: SpannableStringBuilder) {
        // Local copies let the null checks smart-cast the mutable properties.
        val actionBean = actionBean
        val actionRanges = actionRanges
        if (actionBean == null || actionRanges == null) {
            Logger.log(makeLogMsg("HighlightAction execute actionBean: $actionBean, ranges: $actionRanges"))
            return
        }
        actionRanges
            .filter { range ->
                builder.checkRange(range)
            }.let { checkRanges ->
                executeAction(builder, actionBean, checkRanges)
            }
    }

    abstract suspend fun executeAction(
        builder: SpannableStringBuilder,
        actionBean: T,
        ranges: List<Pair<Int, Int>>
    )
}
