/*
 * Hosts the voice card feed in one container; callers start it through Builder, which needs only a
 * Context.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.lovemeet.base.BaseActivity

/** The screen of the voice card feed ([VoiceCardFeedFragment]). */
class VoiceCardFeedActivity : BaseActivity() {

    class Builder(private val context: Context) {
        fun start() {
            context.startActivity(Intent(context, VoiceCardFeedActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_card_feed)
        // Only on a fresh start: after recreation the fragment manager restores the feed fragment
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.voiceCardFeedContainer, VoiceCardFeedFragment())
                .commitNow()
        }
    }
}
