/*
 * Opens the app's scheme link through the schema screen, the way the system does, and checks both
 * paths. When signed in, the schema screen finishes and the web screen loads the page on the
 * configured H5 host. The share id is then reported along with the user's uid. When signed out,
 * nothing starts, and TorbeRioProcessor holds the link and its share id. A later report sends the
 * held link to the login request instead of the page.
 */
package com.galleza.lovemeet.torberio

import com.galleza.lovemeet.signInReturning
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.torberio.TorbeRioProcessor
import backend.ShareApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.login.RecordingActions
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /**
     * A getter, so the shadow is taken from the current application on each use.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * The page URL is percent-encoded so that its own query does not mix with the link's query
     * parameters.
     */
    private val page = Uri.encode("https://h5.app.example/invite/index.html?a=1")

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    /** Opens the app's scheme link the way the system does: a view intent to the schema screen. */
    private fun openLink(link: String): TorbeRioSchemaActivity =
        Robolectric.buildActivity(TorbeRioSchemaActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun aSignedInLinkOpensItsScreenAndIsReported() {
        val account = signInReturning("8613800000064")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Drains every activity the home screen started, so the next intent read belongs to the
        // link.
        while (app.nextStartedActivity != null) Unit

        val schema = openLink("soulmatch://app?pname=web&url=$page&share_id=s64")
        assertTrue(schema.isFinishing)
        var web: Intent? = null
        // Each check takes the next started intent if there is one, or keeps the last one seen.
        // The wait ends once that intent targets the web screen.
        awaitMain { web = app.nextStartedActivity ?: web; web?.component?.className == InKeWebActivity::class.java.name }
        val opened = Robolectric.buildActivity(InKeWebActivity::class.java, web).setup().get()
        // The page's own host is swapped for the configured h5Host, while the path and query are
        // kept.
        assertEquals(ApiUrlHelper.getInstance().h5Host + "/invite/index.html?a=1", shadowOf(opened.webView).lastLoadedUrl)
        // Each report is indexed as [uid, shareId]. The report for s64 must carry the signed-in
        // account's uid.
        awaitMain { ShareApi.reports.any { it[1] == "s64" } }
        assertEquals(account.uid.toString(), ShareApi.reports.first { it[1] == "s64" }[0])
    }

    @Test
    fun aSignedOutLinkIsHeldAndItsRouteAsksForLogin() {
        val actions = RecordingActions()
        // Registers a recorder for context actions, so the login request is captured instead of
        // shown.
        ServiceLocator.register(ContextActions::class.java) { actions }
        val link = "soulmatch://app?pname=web&url=$page&share_id=s65"

        val schema = openLink(link)
        // Runs all pending main-thread work before checking that the screen finished without
        // starting anything.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(schema.isFinishing)
        assertNull(app.nextStartedActivity)
        assertEquals(link, TorbeRioProcessor.linkProperties?.lmLink)
        assertEquals("s65", TorbeRioProcessor.getShareIds().value)

        // once reported, the held link goes through the router's checks: the login screen instead of the page
        TorbeRioProcessor.report()
        awaitMain { actions.shown.isNotEmpty() }
        // VISITOR must be the only action recorded, and the held link must be cleared once it is
        // reported.
        assertEquals(listOf("VISITOR"), actions.shown)
        assertNull(TorbeRioProcessor.linkProperties)
    }
}
