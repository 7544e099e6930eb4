/*
 * Checks that the password dialog's action button is enabled only when the input holds four
 * digits.
 */
package com.galleza.common.ui

import com.galleza.common.ui.dialog.IkPasswordInputDialog
import com.galleza.lovemeet.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiKitTest {

    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    @Test
    fun passwordDialogActionNeedsAllDigits() {
        val dialog = IkPasswordInputDialog(home)
        dialog.show()
        // Each setText adds one digit instead of replacing the text: three calls give "777", the
        // action button stays disabled, and a fourth call gives "7771".
        repeat(3) { dialog.passwordEdit.setText("7") }
        assertFalse(dialog.actionButton.isEnabled)
        dialog.passwordEdit.setText("1")
        assertTrue(dialog.actionButton.isEnabled)
        assertEquals("7771", dialog.passwordEdit.passwordText)
    }
}
