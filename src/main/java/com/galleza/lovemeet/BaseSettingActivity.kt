package com.galleza.lovemeet

import android.os.Bundle
import com.galleza.lovemeet.base.BaseActivity

/**
 * A settings screen: the layout of [getLayoutId] under its title bar ([getTitleBar], id
 * `setting_title_bar`), whose back button closes the screen.
 */
abstract class BaseSettingActivity : BaseActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        getTitleBar()?.setLeftClick { finish() }
    }

    fun getTitleBar(): UserSettingBar? = findViewById(R.id.setting_title_bar)
}
