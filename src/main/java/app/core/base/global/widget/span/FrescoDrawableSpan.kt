package app.core.base.global.widget.span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image fetched through Fresco, set into text; [verticalAlignment] as ImageSpan's (2: centered). */
class FrescoDrawableSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment)
