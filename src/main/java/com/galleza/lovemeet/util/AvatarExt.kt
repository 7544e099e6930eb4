package com.galleza.lovemeet.util

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R

/** Shows a user's avatar, with the default avatar of the user's gender (1 male) until it loads or when there is none. */
fun SimpleDraweeView.displayImage(url: String?, gender: Int) {
    hierarchy.setPlaceholderImage(if (gender == 1) R.drawable.ic_avatar_default_male else R.drawable.ic_avatar_default_female)
    setImageURI(url ?: "")
}
