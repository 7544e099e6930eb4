package kotlinx.android.synthetic.main.item_setting_filter.view

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of item_setting_filter, as the synthetic view import names them.

val View.filterImage: SafetySimpleDraweeView get() = findViewById(R.id.filterImage)
val View.filterName: TextView get() = findViewById(R.id.filterName)
val View.filterProgress: TextView get() = findViewById(R.id.filterProgress)
