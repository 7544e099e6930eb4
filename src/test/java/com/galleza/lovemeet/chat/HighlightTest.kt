/*
 * Parses a text message's highlight JSON with Gson and runs highlightAnalysis on it. The test
 * checks that a color range becomes a ForegroundColorSpan. It also checks that a group mixing an
 * image with a color falls back to its base replace.
 */
package com.galleza.lovemeet.chat

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.galleza.lovemeet.bean.IMTextContent
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HighlightTest {

    /**
     * The param is itself JSON. It is passed through Gson's toJson, so it lands in the action as a
     * quoted string with its inner quotes escaped.
     */
    private fun action(name: String, param: String) = """{"name":"$name","param":${getGson().toJson(param)}}"""

    @Test
    fun colorsRangesAndFallsBackToBaseActionsWhenAGroupIsRejected() {
        val json = """{"highlight_content":"hello world","highlights":[
            {"ranges":[[0,4]],"actions":[${action("color", """{"textColor":"#FF0000"}""")}]},
            {"ranges":[[6,10]],"actions":[${action("img", """{"url":"http://img/a.png","width":12}""")},
                ${action("color", """{"textColor":"#00FF00"}""")}],
             "base_actions":[${action("replace", """{"text":"there"}""")}]},
            {"ranges":[[0,10]],"actions":[${action("color", """{"textColor":"#0000FF","size":3}""")}]}
        ]}"""
        val content = getGson().fromJson(json, IMTextContent::class.java)
        // highlightAnalysis suspends, so it is run in runBlocking; its result is read as a
        // Spanned.
        val text = runBlocking { content.highlightContent.highlightAnalysis(content.highlights) } as Spanned

        // The image may not share a group with a color, so the base replace runs instead; the
        // color with an unknown key is dropped.
        assertEquals("hello there", text.toString())
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(Color.RED), spans.map { it.foregroundColor })
        // The range [0,4] gives a span from 0 to 5, so the range end is inclusive and red covers
        // "hello".
        assertEquals(0 to 5, text.getSpanStart(spans[0]) to text.getSpanEnd(spans[0]))
    }
}
