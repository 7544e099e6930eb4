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

fun View.tease(
    uid: Int,
    missRpCheck: Boolean = false,
    giftId: Int = 0,
    action: ((view: View, code: Int) -> Unit)
) {

    Logger.log(makeLogMsg("tease=$uid"))
    setOnClickListener(teaseOnClick(uid, missRpCheck, giftId, action))

}
