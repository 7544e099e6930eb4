/*
 * Shows a full-screen, dialog-style activity whose text comes from the "tips" intent extra, and
 * LaunchBuilder opens it. Window animations are disabled and back press is ignored. The activity
 * finishes itself only when the root view is tapped or the confirm button is tapped. The confirm
 * button first opens UserVerifyActivity.
 */
package com.galleza.lovemeet

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.user.verify.UserVerifyActivity

class MaleLimitDialogActivity : BaseActivity() {
    /**
     * Read from the intent on every access. It is null when the extra is absent, so the text view
     * shows nothing.
     */
    private val tips: String?
        get() = intent.getStringExtra("tips")

    override fun initWindowEnterAnim() {
        overridePendingTransition(0, 0)
    }

    override fun initWindowExitAnim() {
        overridePendingTransition(0, 0)
    }

    // back press is ignored while this dialog is shown
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492903)
        findViewById<TextView>(R.id.txt_content).text = tips
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            verifyUser()
        }
        findViewById<ConstraintLayout>(R.id.root_view).setOnClickListener {
            finish()
        }
    }

    private fun verifyUser() {
        UserVerifyActivity.Builder(this).build()
        finish()
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    class LaunchBuilder(private val context: Context, private val tips: String?) {
        fun launch() {
            val intent = Intent(context, MaleLimitDialogActivity::class.java).apply {
                putExtra("tips", tips)
            }

            // An Application context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    companion object
}
