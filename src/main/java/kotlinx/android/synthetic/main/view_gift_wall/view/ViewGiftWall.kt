/*
 * View extension properties for the gift wall's views. These are a tabbed pager, the gold amount
 * and charge button, the send area with its count picker, and the combo view with a circular
 * progress. Each is looked up by id on every read.
 */
package kotlinx.android.synthetic.main.view_gift_wall.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.lovemeet.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of view_gift_wall, as the synthetic view import names them.

val View.tvIntimacy: TextView get() = findViewById(R.id.tvIntimacy)
val View.giftWallViewPager: ViewPager get() = findViewById(R.id.giftWallViewPager)
val View.giftWallTab: SmartTabLayout get() = findViewById(R.id.giftWallTab)
val View.giftWallGoldNum: TextView get() = findViewById(R.id.giftWallGoldNum)
val View.giftWallCharge: TextView get() = findViewById(R.id.giftWallCharge)
/**
 * giftWallSendLayout and giftWallNumLayout are typed as plain View, so only View members are
 * reachable without a cast.
 */
val View.giftWallSendLayout: View get() = findViewById(R.id.giftWallSendLayout)
val View.giftWallNumLayout: View get() = findViewById(R.id.giftWallNumLayout)
val View.giftWallNum: TextView get() = findViewById(R.id.giftWallNum)
val View.giftSendNumArrow: ImageView get() = findViewById(R.id.giftSendNumArrow)
val View.giftWallSend: TextView get() = findViewById(R.id.giftWallSend)
val View.giftWallCombo: View get() = findViewById(R.id.giftWallCombo)
/**
 * CircleProgressBar comes from an outside library. If the layout declares another class under this
 * id, the read throws ClassCastException.
 */
val View.giftComboProgress: CircleProgressBar get() = findViewById(R.id.giftComboProgress)
val View.giftComboPic: SafetySimpleDraweeView get() = findViewById(R.id.giftComboPic)
val View.giftComboNum: TextView get() = findViewById(R.id.giftComboNum)
