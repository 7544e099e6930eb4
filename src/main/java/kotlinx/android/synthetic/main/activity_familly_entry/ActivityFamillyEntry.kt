/*
 * Properties look up their views again by id on each access; names such as back and titleGuideline
 * also exist in other layouts' packages, and the import decides which one is used.
 */
package kotlinx.android.synthetic.main.activity_familly_entry

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

// The views of activity_familly_entry in an activity, as the synthetic import names them.

val Activity.titleGuideline: View get() = findViewById(R.id.titleGuideline)
/**
 * Typed View here, unlike the ImageView back of the group-chat layouts.
 */
val Activity.back: View get() = findViewById(R.id.back)
val Activity.search: View get() = findViewById(R.id.search)
val Activity.familyHeader: FrameLayout get() = findViewById(R.id.familyHeader)
val Activity.tabLayout: SmartTabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
