/*
 * Turns a PushModel into a system notification. The entry function stops unless a push component
 * is active, the alert exists and its body is non-blank; with an image URL it fetches a 100 by 100
 * thumbnail through Fresco and posts from the subscriber callback, otherwise it posts at once. The
 * private builder sets title, text, icons and an optional tap intent carrying the model as JSON,
 * then shows it and tracks the show.
 */
package app.report

import android.app.PendingIntent
import android.graphics.Bitmap
import android.net.Uri
import push.component.PushComponent
import push.component.PushTrackers
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.lovemeet.BaseNotification
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.R
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.util.toJson3
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import framework.network.image.ImageUrlUtil

/**
 * 展示 Push 通知
 */
private fun showMessageNotificationInner(
        model: PushModel,
        link: String, body: String,
        title: String = "",
        image: Bitmap? = null
) {
    val context = GlobalContext.getAppContext()

    // Current time in milliseconds, truncated to Int, is both the notification id and the
    // PendingIntent request code; two pushes in the same millisecond share an id and the later one
    // replaces the earlier.
    val notificationId = System.currentTimeMillis().toInt()

    val notification = BaseNotification.instance

    val builder = getNotificationBuilder()

    // set title
    if (title.isNotBlank()) {
        builder.setContentTitle(title)
    }

    // set content
    builder.setContentText(body)

    // set image
    if (image != null) {
        builder.setLargeIcon(image)
    }

    // set icon
    builder.setSmallIcon(R.drawable.app_ic_push)

    // set pending intent
    if (link.isNotEmpty()) {
        val intent = RouterComponent.createIntent(link)
        intent.putExtra("pushModel", toJson3(model))
        // FLAG_UPDATE_CURRENT means a pending intent already holding this request code has its
        // extras replaced by this model's JSON.
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
    }

    // set auto cancel
    builder.setAutoCancel(true)

    val n = builder.build()

    // The show is tracked only after the notification has been passed to BaseNotification.
    notification.showNotification(notificationId, n)

    // 埋点 -- show
    PushTrackers.trackShow(model)
}

/**
 * 展示 im-message 消息通知
 */
fun showMessageNotification(model: PushModel) {

    // any push component
    if (!PushComponent.isAnyPushActive()) return

    val alert = model.alert

    // A missing alert, like a blank body below, posts and tracks nothing.
    alert ?: return

    val link = model.link
    val body: String = alert.body
    val image = alert.image
    val title = alert.title

    // content empty, return
    if (body.isBlank()) {
        return
    }

    // fetch image
    if (image.isNotBlank()) {
        // Callbacks run on the delivering thread through CallerThreadExecutor; success, a null
        // bitmap and failure all still post the notification, only the large icon differs.
        getImage(image).subscribe(object : BaseBitmapDataSubscriber() {

            override fun onNewResultImpl(bitmap: Bitmap?) {
                Logger.log("getImage success: $image")
                // A null bitmap result posts the notification without the large icon.
                if (bitmap == null) {
                    showMessageNotificationInner(model, link, body, title, null)
                    return
                }
                // 复制 bitmap
                val config = bitmap.config
                val mutable = bitmap.isMutable
                // The subscriber's bitmap is only valid inside this callback, so the notification
                // gets a copy with the same config and mutability.
                val newBitmap: Bitmap = bitmap.copy(config, mutable)
                showMessageNotificationInner(model, link, body, title, newBitmap)
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                Logger.log("getImage fail: $image")
                showMessageNotificationInner(model, link, body, title, null)
            }
        }, CallerThreadExecutor.getInstance())
    } else {
        showMessageNotificationInner(model, link, body, title, null)
    }
}

private fun getImage(url: String): DataSource<CloseableReference<CloseableImage>> {

    val context = GlobalContext.getAppContext()

    // The large icon comes from this 100 by 100 thumbnail URL, not the full image.
    val width = 100
    val height = 100

    val thumbUrl = ImageUrlUtil.getThumbUrl(url, width, height)
    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl))
            .setProgressiveRenderingEnabled(true).build()
    val imagePipeline = Fresco.getImagePipeline()

    return imagePipeline.fetchDecodedImage(request, context)
}

/** The notifications of pushes, for callers that name them through an object. */
object PushNotifier {
    /**
     * The call uses the full name because an unqualified call here would resolve to this member
     * and recurse.
     */
    fun showMessageNotification(model: PushModel) = app.report.showMessageNotification(model)
}
