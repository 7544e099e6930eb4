package lib.ui.common.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.galleza.common.ui.R

/** Colours and shapes the kit's dialogs draw with. */
object StyleUtils {

    /** The kit's accent: buttons and links. */
    @JvmStatic
    fun getThemeColor(context: Context): Int = ContextCompat.getColor(context, R.color.ik_ui_theme_color)

    /** A filled shape with [radius] px corners: all four, or only the top two. */
    @JvmStatic
    fun createRoundedBackground(context: Context, color: Int, radius: Int, allCorners: Boolean): Drawable =
        GradientDrawable().apply {
            setColor(color)
            val r = radius.toFloat()
            cornerRadii = if (allCorners) FloatArray(8) { r } else floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }

    /** A filled shape with a [borderWidth] px border and the given corner radii (x,y pairs from top-left). */
    @JvmStatic
    fun createBorderedDrawable(color: Int, borderColor: Int, borderWidth: Int, radii: FloatArray): Drawable =
        GradientDrawable().apply {
            setColor(color)
            setStroke(borderWidth, borderColor)
            cornerRadii = radii
        }
}
