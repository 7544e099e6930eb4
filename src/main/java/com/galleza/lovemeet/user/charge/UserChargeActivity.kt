/*
 * Hosts one UserChargeFragment below a status-bar-height spacer and passes on the from string that
 * Builder puts in the intent. The fragment is added after layout, tagged by class name, so a
 * recreated activity keeps the restored one.
 */
package com.galleza.lovemeet.user.charge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.getStatusBarHeight

class UserChargeActivity : BaseActivity() {

    /**
     * Read again on each access; a missing intent or extra gives an empty string.
     */
    private val from: String
        get() = intent?.getStringExtra(ARG_FROM).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_activity_user_charge)
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // Posting delays the fragment transaction until the decor view's queued work runs.
        window.decorView.post(::alreadyLoadContentView)
    }

    private fun alreadyLoadContentView() {
        // After recreation the restored fragment carries this tag, so adding again would stack a
        // duplicate.
        if (supportFragmentManager.findFragmentByTag(UserChargeFragment::class.java.simpleName) != null) return
        val fragment = UserChargeFragment()
        Bundle().run {
            putString(ARG_FROM, from)
            fragment.arguments = this
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.contentContainer, fragment, UserChargeFragment::class.java.simpleName)
                .commit()
    }

    class Builder(private val context: Context) {

        /**
         * The empty default matches what from returns when the extra is absent.
         */
        fun build(from: String = "") {
            Intent(context, UserChargeActivity::class.java).run {
                putExtra(ARG_FROM, from)
                context.startActivity(this)
            }
        }
    }

    companion object {

        const val ARG_FROM = "arg_from"
    }
}
