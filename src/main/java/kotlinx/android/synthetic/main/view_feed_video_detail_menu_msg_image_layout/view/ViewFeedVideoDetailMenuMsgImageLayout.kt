package kotlinx.android.synthetic.main.view_feed_video_detail_menu_msg_image_layout.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.R

// The views of view_feed_video_detail_menu_msg_image_layout, as the synthetic view import names them.

val View.message_image_more: View get() = findViewById(R.id.message_image_more)
val View.message_image_viewpager: ViewPager get() = findViewById(R.id.message_image_viewpager)
