/*
 * Shows whether the user's profile review is still pending or has been rejected, picking one of
 * two screen setups from intent extras that the nested Builder writes. A rejection can offer a
 * re-review button, which opens either the voice card creation flow or the user verification flow,
 * depending on the rejected item. Pressing Back or tapping the title bar's left button logs out
 * instead of returning to an earlier screen.
 */
package com.galleza.lovemeet.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.user.verify.UserVerifyActivity
import com.galleza.lovemeet.view.TimelineTitleBar
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import app.common.util.attachView
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import app.base.ui.view.click.util.ClickDebouncer
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AuditActivity : BaseActivity() {

    /**
     * Read once, on first access. A missing extra counts as still under review, so the waiting
     * screen is the default.
     */
    private val underReview: Boolean by lazy {
        intent.getBooleanExtra("under_review", true)
    }

    /**
     * Picks the rejection tip and the re-review target. The default of 0 matches no branch in
     * initReviewFail, so the tip keeps the layout's text and the button gets no listener.
     */
    private val reviewItem: Int by lazy {
        intent.getIntExtra("review_item", 0)
    }

    /**
     * Back never just finishes this activity. It goes through the same logout path as the title
     * bar's left button.
     */
    override fun onBackPressed() {
        loginOut()
    }

    override fun isStatusBarColorTransparent() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_wait)

        var status = findViewById<View>(R.id.status)
        // The layout's constraints size its width. Its height matches the status bar, which is
        // transparent here.
        var params = status.layoutParams
        params.height = ScreenUtils.getStatusBarHeight(this)
        status.layoutParams = params

        val titleBar = findViewById<TimelineTitleBar>(R.id.titleBar)
        titleBar.setLeftClick { loginOut() }


        // Only one of the two init methods runs, so the button's visibility and the status views
        // are set exactly once.
        if (underReview) {
            initUnderReview()
        } else {
            initReviewFail()
        }
    }

    private fun initReviewFail() {
        val ivStatus = findViewById<ImageView>(R.id.ivStatus)
        ivStatus.background = getDrawable(R.drawable.ic_review_reject)

        val tvReReview = findViewById<TextView>(R.id.tvReReview)
        tvReReview.visibility = View.VISIBLE

        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        tvStatus.text = getString(R.string.rejected)

        // For example, 8 opens voice card creation, 6 shows the avatar tip and 9 shows the name
        // tip. Both 6 and 9 then open user verification.
        when (reviewItem) {
            8 -> {
                val tvTip = findViewById<TextView>(R.id.tvTip)
                tvTip.text = getString(R.string.text_review_fail)
                tvReReview.setOnClickListener { v ->
                    if (ClickDebouncer.isFastClick(v)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        VoiceCardCreateActivity.Builder(this@AuditActivity, true, true).start()
                        // Finishes after starting the voice card screen, so this screen does not
                        // stay in the back stack under it.
                        finish()
                    }.attachView(v)
                }
            }
            6, 9 -> {
                val tvTip = findViewById<TextView>(R.id.tvTip)
                tvTip.text = if (reviewItem == 6)
                    getString(R.string.text_review_fail_avatar)
                else
                    getString(R.string.text_review_fail_name)
                tvReReview.setOnClickListener { v ->
                    if (ClickDebouncer.isFastClick(v)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        MainScope().launch {
                            UserVerifyActivity.Builder(this@AuditActivity, true).build()
                            // Unlike the voice card branch, this one closes the audit screen 500
                            // ms after building the verification screen rather than right away.
                            delay(500)
                            finish()
                        }
                    }.attachView(v)
                }
            }
        }
    }

    private fun initUnderReview() {
        val ivStatus = findViewById<ImageView>(R.id.ivStatus)
        ivStatus.background = getDrawable(R.drawable.ic_review_wait)
        val tvReReview = findViewById<TextView>(R.id.tvReReview)
        tvReReview.visibility = View.GONE
        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        tvStatus.text = getString(R.string.under_review)
        val tvTip = findViewById<TextView>(R.id.tvTip)
        tvTip.text = getString(R.string.review_tip)
    }

    private fun loginOut() {
        // Logout happens before the session-expire action is shown, so the action runs with the
        // user already signed out.
        UserManager.getInstance().logout()
        Logger.log(makeLogMsg(""))
        ServiceLocator.get(ContextActions::class.java).show(this, "SESSION_EXPIRE")
    }

    companion object

    /**
     * Puts the activity's two extras under the same keys that the lazy properties read.
     */
    class Builder(
        val context: Context,
        val underReview: Boolean,
        val reviewItem: Int = 0,
        val callback: ((Intent) -> Unit)? = null
    ) {
        fun start() {
            val intent = Intent(context, AuditActivity::class.java)
            // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the Application.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("under_review", underReview)
            intent.putExtra("review_item", reviewItem)
            // Runs after the extras are set, so the caller can add to or overwrite them before
            // launch.
            callback?.invoke(intent)
            context.startActivity(intent)
        }
    }
}
