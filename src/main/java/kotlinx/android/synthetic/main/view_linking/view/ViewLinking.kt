package kotlinx.android.synthetic.main.view_linking.view

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of view_linking, as the synthetic view import names them.

val View.linkingAvatar: SafetySimpleDraweeView get() = findViewById(R.id.linkingAvatar)
val View.linkingLinking: TextView? get() = findViewById(R.id.linkingLinking)
val View.linkingTime: TextView? get() = findViewById(R.id.linkingTime)
