package kotlinx.android.synthetic.main.view_event_float.view

import android.view.View
import android.widget.ImageView
import com.galleza.lovemeet.R

// The views of view_event_float, as the synthetic view import names them.

val View.event_icon: ImageView get() = findViewById(R.id.event_icon)
