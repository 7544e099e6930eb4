/*
 * Parses stored message entities into MessageBean objects, drops entries that fail to parse or are
 * marked deleted, and returns the rest ordered by sortKey.
 */
package app.conversation

import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.getGson
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils

fun messageTransform(messageEntityList: List<MessageEntity>): List<MessageBean> =
    messageEntityList.map {
        val rawString = it.rawString
        try {
            getGson().fromJson(rawString, MessageBean::class.java)
        } catch (e: Exception) {
            if (EnvUtils.isDebug) Logger.d(e.toString())
            null
        }.apply {
            // In debug builds, a failed parse also logs the raw string after the exception.
            if (this == null && EnvUtils.isDebug) Logger.d("ImCenter message transform fail raw: $rawString".makeLogMsg())
        }
    }.filterNotNull().filterNot { it.isDel }.sortedBy { it.sortKey }
