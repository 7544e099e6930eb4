package lib.ui.common.text.widget.span

import android.content.Context
import android.text.style.ImageSpan

/** An icon inside text, on the text's baseline. */
class IconImageSpan @JvmOverloads constructor(context: Context, resourceId: Int, verticalAlignment: Int = ALIGN_BASELINE) :
    ImageSpan(context, resourceId, verticalAlignment)
