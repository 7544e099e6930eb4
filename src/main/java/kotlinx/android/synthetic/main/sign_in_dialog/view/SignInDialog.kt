/*
 * View extension properties for the sign-in dialog's views, read on the dialog's content view.
 * Each read searches the receiver's descendants again.
 */
package kotlinx.android.synthetic.main.sign_in_dialog.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R

// The views of sign_in_dialog (and of the days it includes), as the synthetic view import names them.

val View.close: ImageView get() = findViewById(R.id.close)

val View.signInText: TextView get() = findViewById(R.id.signInText)

/**
 * This one works on any View. The Fragment property of the same name in the sibling package
 * searches the fragment's view instead, and the import decides which one a call uses.
 */
val View.signInConfirm: TextView get() = findViewById(R.id.signInConfirm)

val View.signInDayImage: SimpleDraweeView get() = findViewById(R.id.signInDayImage)

val View.signInContent: TextView get() = findViewById(R.id.signInContent)

val View.signInDayText: TextView get() = findViewById(R.id.signInDayText)

val View.signInDayRotateImage: ImageView get() = findViewById(R.id.signInDayRotateImage)

val View.signInStar1: ImageView get() = findViewById(R.id.signInStar1)

val View.signInStar2: ImageView get() = findViewById(R.id.signInStar2)
