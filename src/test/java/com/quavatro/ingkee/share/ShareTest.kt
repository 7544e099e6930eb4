package com.quavatro.ingkee.share

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import app.share.ShareUserData
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.quavatro.ingkee.base.share.core.ShareManager
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam
import com.quavatro.ingkee.common.widget.view.ShareUserDialog
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Results a share reports, in order: "start", then the code, then "success" on success. */
    private fun recordShare(target: ShareTarget, param: ShareWebParam): List<Any> {
        val heard = mutableListOf<Any>()
        ShareClients.getGlobalShareClient().share(home, target, param, object : ShareManager.ShareListener {
            override fun onShareStart(target: ShareTarget) { heard += "start" }
            override fun onShareResult(target: ShareTarget, code: Int, error: Throwable?) { heard += code }
            override fun onShareSuccess(target: ShareTarget) { heard += "success" }
        })
        return heard
    }

    @Test
    fun userShareToQqWithoutQqTellsTheUserItFailed() {
        val dialog = ShareUserDialog(home, ShareUserData("t", "c", "http://img", "http://page?a=1"))
        dialog.show()
        idle()
        dialog.contentView().findViewById<android.view.View>(R.id.qq_layout)!!.performClick()
        idle()
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyLinkSucceedsAndWechatWithoutWechatFails() {
        val param = ShareWebParam("t", "c", "http://page")
        assertEquals(listOf("start", 200, "success"), recordShare(ShareTarget.COPY_LINK, param))
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://page", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(listOf("start", 202), recordShare(ShareTarget.WEIXIN, param))
    }
}
