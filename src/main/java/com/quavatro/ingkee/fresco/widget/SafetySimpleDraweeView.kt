package com.quavatro.ingkee.fresco.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import lib.base.common.core.utils.AppContext

/**
 * A Fresco image view that can be made before the app set up Fresco (it sets it up with
 * defaults), and takes a null or blank address as no image.
 */
open class SafetySimpleDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    override fun setImageURI(uriString: String?) {
        super.setImageURI(if (uriString.isNullOrBlank()) null else Uri.parse(uriString), null)
    }

    companion object {
        init {
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(AppContext.getContext())
            }
        }
    }
}
