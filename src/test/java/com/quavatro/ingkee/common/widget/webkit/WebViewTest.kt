/*
 * Tests the in-app web screen. A web route from the home screen opens the page on the configured
 * H5 host, with the route's extra query added. JSON messages posted through the JavaScript bridge
 * can change the title and right button or close the page. Some messages get answers sent back as
 * javascript: URLs. A null action is skipped without breaking the bridge. A share to a platform
 * that is not installed is reported to the page as failed. A share sheet dismissed right after
 * showing still closes. A login asked for by the page is recorded, and the page reloads with the
 * new uid and session once signed in.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.galleza.lovemeet.signInReturning
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.login.RecordingActions
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.webkit.share.UrlShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import share.platform.ShareContent
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    private fun open(url: String): InKeWebActivity {
        // The screen reads its WebKitParam, holding the URL and true, from the WEBKIT_PARAMS
        // extra.
        val intent = Intent().putExtra("WEBKIT_PARAMS", WebKitParam(url, true))
        return Robolectric.buildActivity(InKeWebActivity::class.java, intent).setup().get()
    }

    /**
     * Feeds a message to the bridge the page would call, then runs pending main-thread work. The
     * screen's reaction is therefore in place when this returns.
     */
    private fun InKeWebActivity.page(json: String) {
        (shadowOf(webView).getJavascriptInterface(InKeWebView.BRIDGE_NAME) as InKeWebView.Bridge).postMessage(json)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The last URL given to the web view. Answers to the page show up here as javascript: URLs.
     */
    private val InKeWebActivity.loaded get() = shadowOf(webView).lastLoadedUrl

    @Test
    fun webRouteOpensThePageOnTheConfiguredH5Host() {
        val account = signInReturning("8613800000005")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val page = Uri.encode("https://h5.app.example/help/index.html?a=1")
        // The route's from parameter is appended to the page's own query on the H5 host.
        RouterComponent.route(home, "soulmatch://app?pname=web&url=$page&from=banner")
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(InKeWebActivity::class.java.name, intent.component?.className)
        val web = Robolectric.buildActivity(InKeWebActivity::class.java, intent).setup().get()
        assertEquals(ApiUrlHelper.getInstance().h5Host + "/help/index.html?a=1&from=banner", web.loaded)
        assertTrue(web.mTitleBar.isShown)
        web.back.performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun theBridgeHandsPageActionsToTheScreenAndAnswersThePage() {
        val web = open("https://h5.app.example/task.html")
        web.page("""{"action":"setTopTitle","data":{"text":"任务"}}""")
        assertEquals("任务", web.txt_title.text.toString())

        web.page("""{"action":"isAlipayInstalled"}""")
        // The answer is a sendInkeJsInfo call with a JSON string, and code 0 is what this
        // environment gives for the question.
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"isAlipayInstalled\",\"data\":{\"code\":0}}')", web.loaded)

        // once the page set the right button, its taps go to the page
        web.page("""{"action":"setRightButton","data":{"type":0,"text":"规则"}}""")
        assertEquals("规则", web.right_txt.text.toString())
        // Once setRightButton has run, a tap on the right text is forwarded to the page as
        // onTitleRightButtonClick.
        web.right_txt.performClick()
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')", web.loaded)

        web.page("""{"action":"closePage"}""")
        assertTrue(web.isFinishing)
    }

    @Test
    fun aMessageWithANullActionIsIgnoredAndTheNextActionStillWorks() {
        val web = open("https://h5.app.example/task.html")
        // A null action must not stop the bridge: the next message still closes the page.
        web.page("""{"action":null}""")
        web.page("""{"action":"closePage"}""")
        assertTrue(web.isFinishing)
    }

    @Test
    fun aWechatShareWithoutWechatIsReportedToThePageAsFailed() {
        val web = open("https://h5.app.example/invite.html")
        // With one platform listed, the first grid item is that platform's entry.
        web.page("""{"action":"setShareInfo","data":{"title":"来玩","imageUrl":"http://img/1.png","targetUrl":"http://t/1","summary":"s","imageUrls":["wechat"]}}""")
        val grid = web.mShareDialog.shareView.gridView
        // getView builds the item straight from the adapter, because the sheet is not laid out
        // here.
        grid.adapter.getView(0, null, grid).findViewById<android.view.View>(com.galleza.lovemeet.R.id.item_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // result 0 reports the failed share to the page, along with the platform's name.
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')", web.loaded)
    }

    @Test
    fun aShareSheetClosedBeforeItLaysOutItsItemsStillCloses() {
        val web = open("https://h5.app.example/invite.html")
        val sheet = UrlShareDialog(web)
        sheet.setShareItem(ShareContent())
        // show and dismiss run back to back, before the sheet lays out its items. Two seconds of
        // main-looper time then run any delayed work before the check.
        sheet.show()
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(sheet.isShowing)
    }

    @Test
    fun aSignInAskedByThePageReloadsItWithTheNewAccount() {
        val actions = RecordingActions()
        // Registers a recorder for context actions, so the login request is captured instead of
        // shown.
        ServiceLocator.register(ContextActions::class.java) { actions }
        // Clears the account so the page's login request finds no signed-in user.
        UserManager.getInstance().clear()
        val web = open("https://h5.app.example/vip.html")
        // The page passes its own URL, encoded, with an empty uid and session. The action recorded
        // for it is WEB.
        web.page("""{"action":"login","data":{"url":"${Uri.encode("https://h5.example/vip.html?uid=0&sid=&isLogin=0")}"}}""")
        assertEquals(listOf("WEB"), actions.shown)

        UserManager.getInstance().login(42, "new-sid")
        // Logging in reloads that URL, with uid, sid and isLogin replaced by the new account's
        // values.
        assertEquals("https://h5.example/vip.html?uid=42&sid=new-sid&isLogin=1", web.loaded)
    }
}
