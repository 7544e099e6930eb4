/*
 * Checks the share and invite sheets shown over the home screen, and the share texts. Sharing to a
 * platform that is not installed shows a failure toast. The invite sheet copies its link to the
 * clipboard, shows an alert dialog and closes. Its QR option writes a PNG named from the encoded
 * link and replaces the sheet with a QR dialog. ShareInfoManager, rebuilt from null, serves titles
 * that ShareInfoBean can read back by key.
 */
package com.quavatro.ingkee.share

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import app.emulator.SecretUtil
import app.hosts.awaitMain
import app.share.InviteUserData
import app.share.ShareUserData
import app.report.ShareInfoManager
import app.storage.StoragePaths
import com.galleza.lovemeet.bean.ShareInfoBean
import android.view.View
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.common.widget.view.InviteUserDialog
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.quavatro.ingkee.common.widget.view.ShareUserDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /**
     * Lazy, so the home screen is built only in the tests that use it, and at most once per test
     * instance.
     */
    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    /**
     * Runs pending main-thread work so that dialog and click effects are in place before the
     * checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun userShareToQqWithoutQqTellsTheUserItFailed() {
        val dialog = ShareUserDialog(home, ShareUserData("t", "c", "http://img", "http://page?a=1"))
        dialog.show()
        idle()
        dialog.contentView().findViewById<android.view.View>(R.id.qq_layout)!!.performClick()
        idle()
        // The latest toast must be the failure text.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun inviteCopiesTheLinkAndClosesOnSuccess() {
        val dialog = InviteUserDialog(home, InviteUserData("t", "c", "http://img", "http://invite"))
        dialog.show()
        idle()
        dialog.contentView().findViewById<View>(R.id.clipboard)!!.performClick()
        idle()
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://invite", clipboard.primaryClip!!.getItemAt(0).text)
        // The alert dialog has opened, and the invite sheet is no longer added to its fragment
        // manager.
        assertTrue(ShadowDialog.getLatestDialog() is IkAlertDialog)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun inviteQrCodeIsDrawnAndShownInTheSheetsPlace() {
        val dialog = InviteUserDialog(home, InviteUserData("t", "c", "http://img", "http://invite/qr"))
        dialog.show()
        idle()
        dialog.contentView().findViewById<View>(R.id.qr)!!.performClick()
        // Waits for the QR dialog to be added to the home screen's fragment manager.
        awaitMain { home.supportFragmentManager.fragments.any { it is InviteUserDialog.QRCodeDialog } }
        // The image is stored in the new-image directory under the name SecretUtil.encodeName
        // gives the link, with a .png suffix.
        val file = File(StoragePaths.getNewImageDir(), SecretUtil.encodeName("http://invite/qr") + ".png")
        assertTrue(file.length() > 0)
        // The invite sheet is removed once the QR dialog is shown in its place.
        awaitMain { !dialog.isAdded }
    }

    @Test
    fun shareTextsComeFromTheServerAndAreKept() {
        // Resetting the singleton makes getInstance build a new manager, so the titles come from a
        // fresh load.
        ShareInfoManager.instance = null
        assertEquals("home wx", ShareInfoManager.getInstance().homeWxInfo.mTitle)
        assertEquals("personal space", ShareInfoManager.getInstance().personalQzoneInfo.mTitle)
        // A bean that loads KEY_HOME_WX reads back the same title the manager served, which shows
        // that the text was kept.
        assertEquals("home wx", ShareInfoBean().apply { getData("KEY_HOME_WX") }.mTitle)
    }
}
