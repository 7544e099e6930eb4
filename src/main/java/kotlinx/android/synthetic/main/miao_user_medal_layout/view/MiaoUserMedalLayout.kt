package kotlinx.android.synthetic.main.miao_user_medal_layout.view

import android.view.View
import com.galleza.lovemeet.R

val View.userMadelOfficial: View get() = findViewById(R.id.userMadelOfficial)
val View.userMadelAuthentication: View get() = findViewById(R.id.userMadelAuthentication)
