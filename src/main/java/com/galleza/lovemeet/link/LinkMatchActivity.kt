package com.galleza.lovemeet.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.link.fragment.MatchWaitingFragment
import com.galleza.lovemeet.link.model.MatchState

/**
 * The random match screen: it puts the user into the match pool of its type and shows the waiting
 * page while the match runs; it closes once the match has led to a call.
 */
class LinkMatchActivity : BaseActivity() {

    class Builder(private val context: Context, private val type: @MatchManager.MatchType Int) {
        fun start() {
            val intent = Intent(context, LinkMatchActivity::class.java)
            intent.putExtra("type", type)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var fragment: MatchWaitingFragment
    private var matching = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_match)
        fragment = MatchWaitingFragment(intent.getIntExtra("type", MatchManager.MATCH_TYPE_VOICE))
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        // The call screen opens from this screen once the call is placed, so it closes after that.
        MatchManager.setStartLinkListener { linked ->
            if (linked) {
                window.decorView.post { finish() }
            }
        }
        MatchManager.getCurrentMatchState()?.observe(this, Observer {
            // The waiting effects start when the match starts and stop when it ends.
            val now = it == MatchState.MATCH_ING
            if (now != matching) {
                matching = now
                if (now) fragment.prepareMatching() else fragment.stopMatchEffect()
            }
        })
        MatchManager.startMatch()
    }

    /** Back leaves the match as the page's own back does; only the page's wait-behind keeps it running. */
    override fun onBackPressed() {
        MatchManager.stopMatch()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        MatchManager.removeStartLinkListener()
    }
}
