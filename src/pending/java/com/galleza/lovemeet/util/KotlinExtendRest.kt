package com.galleza.lovemeet.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.style.ImageSpan
import android.view.View
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import lib.base.common.core.utils.AppContext
import app.core.base.global.widget.span.FrescoDrawableSpan
import com.quavatro.ingkee.logger.Logger
import n.b0.b
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

fun SafetySimpleDraweeView.avatar(
    url: String,
    gender: Int,
    circle: Boolean = false,
    radius: Float = 3f.dp
) {
    // Only gender 1 gets the male placeholder; every other value uses the female one.
    image(url, if (gender == 1) R.mipmap.bg_default_male else R.mipmap.bg_default_female, circle, radius)
}

fun Int.numTransform(): String {

    return when {
        this < 0 || this > 9999 -> {
            when {
                // Values in 10000..9999999 are divided by 10000 and suffixed with 万, so 25000 is
                // formatted from 2.5.
                this in 10000..9999999 -> "${b.a(this / 10000f)}万"
                else -> " ${b.a(this / 10000000f)}千万"
            }
        }
        else -> this.toString()
    }
}

fun View.tease(
    uid: Int,
    missRpCheck: Boolean = false,
    giftId: Int = 0,
    action: ((view: View, code: Int) -> Unit)
) {

    Logger.log(makeLogMsg("tease=$uid"))
    setOnClickListener(teaseOnClick(uid, missRpCheck, giftId, action))

}

suspend fun getFrescoImageSpan(imageUrl: String, width: Int): ImageSpan? =
    suspendCancellableCoroutine { coroutine ->
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .build()
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, imageUrl)
            .subscribe(object : BaseBitmapDataSubscriber() {
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                    coroutine.resume(null)
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        // The bitmap handed to BaseBitmapDataSubscriber is only valid during this
                        // callback, so the drawable gets its own copy.
                        val copied = bitmap.copy(bitmap.config, bitmap.isMutable)
                        BitmapDrawable(AppContext.getResources(), copied).apply {
                            // A width of zero or less leaves the drawable bounds unset.
                            if (width > 0) {
                                setBounds(0, 0, width, width)
                            }
                        }.apply {
                            // 2: vertically centered alignment
                            coroutine.resume(FrescoDrawableSpan(this, 2))
                        }
                    } else {
                        coroutine.resume(null)
                    }
                }
            }, CallerThreadExecutor.getInstance())
    }
