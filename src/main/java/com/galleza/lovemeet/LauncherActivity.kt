package com.galleza.lovemeet

import android.os.Bundle
import androidx.lifecycle.Observer
import com.galleza.lovemeet.base.BaseActivity

/** The splash: routes the link it was opened with (or the home page) and then closes. */
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        RouterComponent.route(this, intent.dataString ?: "").observe(this, Observer {
            if (it == true) finish()
        })
    }
}
