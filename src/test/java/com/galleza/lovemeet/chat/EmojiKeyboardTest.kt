/*
 * Tests the emoji keyboard alone in a bare activity. Its two listeners feed an EditText, so clicks
 * in the first page's grid can be checked as text. Inserting two emojis and then clicking position
 * 20 leaves only the first one, which shows that this position acts as the delete key.
 */
package com.galleza.lovemeet.chat

import android.widget.EditText
import android.widget.GridView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.view.EmojiconView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EmojiKeyboardTest {

    @Test
    fun pagesOfEmojisEndInADeleteKeyThatErasesWhatWasTyped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val keyboard = EmojiconView(activity)
        val text = EditText(activity)
        keyboard.setOnEmojiconClickedListener { EmojiconView.insertEmoji(text, it) }
        keyboard.setOnEmojiconBackspaceClickedListener { EmojiconView.deleteBackward(text) }
        activity.setContentView(keyboard)
        ShadowLooper.idleMainLooper()

        // One page is built for each page that countPages computes from the full emoji list.
        assertEquals(keyboard.countPages(keyboard.emojicons), keyboard.pages.size)
        val grid = keyboard.pages[0] as GridView
        grid.performItemClick(null, 0, 0)
        grid.performItemClick(null, 1, 1)
        assertEquals(keyboard.emojicons[0].emoji + keyboard.emojicons[1].emoji, text.text.toString())
        // Position 20 is the first page's delete key. It removes the last emoji inserted and keeps
        // the first.
        grid.performItemClick(null, 20, 20)
        assertEquals(keyboard.emojicons[0].emoji, text.text.toString())
    }
}
