/*
 * Builds the kit's colours and drawables. States pairs a normal, pressed and disabled drawable in
 * a fixed match order. Shape makes a rounded fill, and the button methods combine the two. The
 * colour state list uses the same order.
 */
package lib.common.base.ui.util

import android.R as AR
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.galleza.common.ui.R
import sdk.core.common.ui.screen.ScreenUtil

/** Colours, sizes and button backgrounds of the kit's widgets. */
object UiUtils {

    /** The theme's colorPrimary. */
    @JvmStatic
    fun getPrimaryColor(context: Context): Int {
        // If the theme lacks the attribute, resolveAttribute leaves data at 0.
        val value = TypedValue()
        // Passing true follows references, so data ends up as the colour itself and not a resource
        // id.
        context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = ScreenUtil.dpToPx(context, dp)

    /** A background colour with a divider line of [dividerHeight] px along the top or the bottom edge. */
    @JvmStatic
    fun createDividerBackground(dividerColor: Int, backgroundColor: Int, dividerHeight: Int, onTop: Boolean): Drawable {
        // Layer 0 fills the whole bounds with the background, and layer 1 is the divider on top of
        // it.
        val layers = LayerDrawable(arrayOf(ColorDrawable(backgroundColor), ColorDrawable(dividerColor)))
        // setLayerHeight and setLayerGravity need API 23. The divider spans the full width at
        // dividerHeight px.
        layers.setLayerHeight(1, dividerHeight)
        layers.setLayerGravity(1, if (onTop) Gravity.TOP else Gravity.BOTTOM)
        return layers
    }

    /**
     * The first matching state set wins. So disabled is checked first, then pressed, and the empty
     * set catches the rest; for example, a pressed but disabled view gets the disabled colour.
     */
    @JvmStatic
    fun createTextColorStateList(normal: Int, pressed: Int, disabled: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-AR.attr.state_enabled), intArrayOf(AR.attr.state_pressed), intArrayOf()),
        intArrayOf(disabled, pressed, normal)
    )

    /** The grey button: light fill, darker when pressed. */
    @JvmStatic
    fun createNormalButtonBackground(context: Context, radius: Int): Drawable = states(
        shape(ContextCompat.getColor(context, R.color.ik_ui_button_normal_bg), radius),
        shape(ContextCompat.getColor(context, R.color.ik_ui_button_press_bg), radius),
        shape(ContextCompat.getColor(context, R.color.ik_ui_button_disable_bg), radius)
    )

    /** A button in [color]: filled, or outlined and filled when pressed. */
    @JvmStatic
    fun createButtonBackground(context: Context, color: Int, radius: Int, filled: Boolean): Drawable {
        val disabled = shape(ContextCompat.getColor(context, R.color.ik_ui_button_disable_bg), radius)
        // 0xCC is 204 of 255, about 80% opacity, for a filled button. An outlined button's pressed
        // state is the solid colour.
        val pressed = shape(color, radius).apply { if (filled) alpha = 0xCC }
        // Colour 0 is a transparent fill, outlined by a 1 dp stroke in the colour.
        val normal = if (filled) shape(color, radius) else shape(0, radius).apply {
            setStroke(ScreenUtil.dpToPx(context, 1f), color)
        }
        return states(normal, pressed, disabled)
    }

    /**
     * The radius is in px and applies to all four corners.
     */
    private fun shape(color: Int, radius: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }

    /**
     * The empty state set must be added last, or it would match every state and hide the other
     * two.
     */
    private fun states(normal: Drawable, pressed: Drawable, disabled: Drawable) = StateListDrawable().apply {
        addState(intArrayOf(-AR.attr.state_enabled), disabled)
        addState(intArrayOf(AR.attr.state_pressed), pressed)
        addState(intArrayOf(), normal)
    }
}
