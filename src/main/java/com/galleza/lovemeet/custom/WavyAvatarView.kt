package com.galleza.lovemeet.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/** A portrait over a wave animation that plays while the user's voice does. */
class WavyAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val wave = SVGAImageView(context)
    private val portrait = SafetySimpleDraweeView(context)

    init {
        addView(wave, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(portrait, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** The portrait, or the default avatar of the gender (1 female) while it loads or is absent. */
    fun setPortrait(url: String?, gender: Int) {
        portrait.hierarchy.setPlaceholderImage(if (gender == 1) R.drawable.ic_avatar_default_female else R.drawable.ic_avatar_default_male)
        portrait.setImageURI(url ?: "")
    }

    fun setWavyAnimation(entity: SVGAVideoEntity) = wave.setVideoItem(entity)

    fun startWave() = wave.startAnimation()

    fun stopWave() = wave.stopAnimation()

    fun resetWave() = wave.stopAnimation(true)

    /** Lets go of the wave's animation once the card is no longer played. */
    fun release() = resetWave()
}
