package com.galleza.lovemeet.util

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R

/**
 * Shows a user's portrait, with the placeholder of their gender (0 female, else male) until it
 * loads or when there is none; [circle] crops it round.
 */
fun SimpleDraweeView.avatar(url: String?, gender: Int, circle: Boolean = false) {
    hierarchy.setPlaceholderImage(if (gender == 0) R.drawable.ic_avatar_default_female else R.drawable.ic_avatar_default_male)
    hierarchy.roundingParams = if (circle) RoundingParams.asCircle() else null
    setImageURI(url)
}

/** [SimpleDraweeView.avatar] in the form that names the view first. */
fun avatar(view: SimpleDraweeView, url: String?, gender: Int) = view.avatar(url, gender)
