package kotlinx.android.synthetic.main.layout_beauty_setting.view

import android.view.View
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.LoadingView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import torviNor.widget.WrapViewPager

// The views of layout_beauty_setting, as the synthetic view import names them.

val View.viewPager: WrapViewPager get() = findViewById(R.id.viewPager)
val View.viewPagerTabs: SmartTabLayout get() = findViewById(R.id.viewPagerTabs)
val View.loadingView: LoadingView get() = findViewById(R.id.loadingView)
