/*
 * A settings screen with a single privacy entry: it sets its layout, sizes the status-bar spacer,
 * finishes on the title bar's back tap and opens the privacy policy address in the in-app web view
 * when the privacy row is tapped.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.base.BaseActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import lib.base.common.core.utils.AppContext
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils

/** The privacy settings: the privacy policy, opened in the web view. */
class PrivacySettingActivity : BaseActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        // Width 0 and the status bar's height push the content below the status bar; the params
        // type is LinearLayout's, matching the spacer's parent.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(this))
        findViewById<UserSettingBar>(R.id.view_privacy_titlebar).setLeftClick { finish() }
        findViewById<LinearLayout>(R.id.btn_privacy).setOnClickListener {
            // Taps the debouncer flags as too fast open nothing, so a quick double tap does not
            // open the page twice.
            if (!ClickDebouncer.isFastClick(it)) {
                InKeWebActivity.openLinkNoLimit(this, WebKitParam(AppContext.getString(R.string.url_inke_privacy), true))
            }
        }
    }
}
