/*
 * Hosts LinkOne2OneFragment full screen and passes it the launch origin and the speaker and mute
 * flags. A Builder starts it with a slide-from-bottom entry. The activity closes itself if a link
 * alert is showing on resume. On back it hands the fragment's current speaker and mute state to
 * LinkAlertManager.
 */
package com.galleza.lovemeet.link

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.link.fragment.LinkOne2OneFragment

class LinkOne2OneActivity : BaseActivity() {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets start() work from a non-Activity context, such as an application
     * context.
     */
    class Builder constructor(
        private val context: Context,
        private val from: Int = 0,
        private val speakerOpen: Boolean = true,
        private val muteOpen: Boolean = false,
    ) {
        fun start() {
            val intent = Intent(context, LinkOne2OneActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from", from)
            intent.putExtra("speaker_open", speakerOpen)
            intent.putExtra("mute_open", muteOpen)
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_enter_from_bottom, 0).toBundle()
            ContextCompat.startActivity(context, intent, options)
        }
    }

    private var from = 0

    private var fragment: LinkOne2OneFragment? = null

    private var speakerOpen = true

    private var muteOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_match)
        // These extra defaults match the Builder's defaults, so a bare intent behaves like an
        // unconfigured Builder.
        from = intent?.getIntExtra("from", 0) ?: 0
        speakerOpen = intent?.getBooleanExtra("speaker_open", true) ?: true
        muteOpen = intent?.getBooleanExtra("mute_open", false) ?: false
        fragment = LinkOne2OneFragment.newInstance(from,speakerOpen,muteOpen)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment!!)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (LinkAlertManager.isAlertShowing()) {
            finish()
        }
    }

    override fun onBackPressed() {
        if (!isFinishing && !isDestroyed) {
            // When the fragment is missing, the launch defaults are saved instead (speaker on,
            // mute off).
            val isSpeakerOpen= fragment?.isSpeakerOpen()?:true
            val isMuteOpen= fragment?.isMuteOpen()?:false
            LinkAlertManager.saveState(isSpeakerOpen,isMuteOpen)
            finish()
        }
    }

    fun finishPage() {
        // An origin of 1 reopens LinkMatchActivity with origin 1 before this page finishes.
        if (from == 1) {
            LinkMatchActivity.Builder(this,1).start()
        }
        finish()
    }

    override fun initWindowExitAnim() {}

    override fun initWindowEnterAnim() {}

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }
}
