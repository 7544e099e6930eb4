/*
 * Gives a fragment typed views of the calling screen; all but ivSound read through requireView()
 * and throw when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_calling

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.view.RollScreenLayout
import com.opensource.svgaplayer.SVGAImageView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of fragment_calling in a fragment, as the synthetic import names them.

val Fragment.title_guideline: Guideline get() = requireView().findViewById(R.id.title_guideline)
val Fragment.backIcon: ImageView get() = requireView().findViewById(R.id.backIcon)
val Fragment.backText: TextView get() = requireView().findViewById(R.id.backText)
val Fragment.btnWaitBehind: TextView get() = requireView().findViewById(R.id.btnWaitBehind)
val Fragment.viewFlipper: RollScreenLayout get() = requireView().findViewById(R.id.viewFlipper)
val Fragment.callingRadar: SVGAImageView get() = requireView().findViewById(R.id.callingRadar)
val Fragment.callingAvatar: SafetySimpleDraweeView get() = requireView().findViewById(R.id.callingAvatar)
/**
 * Only ivSound uses view?., so it gives null instead of throwing when the fragment has no view,
 * and its type is nullable; callers must handle null, for example after onDestroyView.
 */
val Fragment.ivSound: ImageView? get() = view?.findViewById(R.id.ivSound)
