package com.quavatro.ingkee.fresco.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * A Fresco image view that takes a null or blank address as no image; with an adjust size,
 * images are decoded at that size.
 */
open class SafetySimpleDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    private var resize: ResizeOptions? = null

    fun setAdjustSize(width: Int, height: Int) {
        resize = if (width > 0 && height > 0) ResizeOptions(width, height) else null
    }

    override fun setImageURI(uriString: String?) {
        val uri = if (uriString.isNullOrBlank()) null else Uri.parse(uriString)
        val size = resize
        if (uri == null || size == null) {
            super.setImageURI(uri, null)
        } else {
            setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(size).build())
        }
    }
}
