package framework.network.image

import android.net.Uri

/** URLs of scaled images. */
object ImageUrlUtil {
    /** The image at [url] scaled to [width] by [height], asked of the image host by query. */
    @JvmStatic
    fun getThumbUrl(url: String, width: Int, height: Int): String =
        Uri.parse(url).buildUpon().appendQueryParameter("w", width.toString()).appendQueryParameter("h", height.toString()).build().toString()
}
