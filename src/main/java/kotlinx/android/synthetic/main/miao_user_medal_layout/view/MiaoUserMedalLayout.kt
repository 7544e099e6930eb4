package kotlinx.android.synthetic.main.miao_user_medal_layout.view

import android.view.View
import android.widget.ImageView
import com.galleza.lovemeet.R

// The views of miao_user_medal_layout, as the synthetic view import names them.

val View.userMadelOfficial: ImageView get() = findViewById(R.id.userMadelOfficial)

val View.userMadelAuthentication: ImageView get() = findViewById(R.id.userMadelAuthentication)
