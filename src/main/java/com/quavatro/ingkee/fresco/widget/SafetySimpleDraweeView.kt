package com.quavatro.ingkee.fresco.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/** A SimpleDraweeView that takes a null or blank address as no image. */
open class SafetySimpleDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    override fun setImageURI(uriString: String?) {
        super.setImageURI(if (uriString.isNullOrBlank()) null else Uri.parse(uriString), null)
    }
}
