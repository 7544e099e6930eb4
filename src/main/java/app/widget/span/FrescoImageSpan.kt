package app.widget.span

import android.content.Context
import android.text.style.ImageSpan

/** An image in a line of text, from a drawable resource. */
class FrescoImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId)
