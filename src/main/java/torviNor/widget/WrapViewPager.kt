package torviNor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A pager as tall as its tallest page; horizontal swiping can be switched off, so that pages
 * change only when the pager is told to.
 */
class WrapViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /** The adapter of a pager whose pages are its own views, removed again when destroyed. */
    abstract class WrapPagerAdapter : PagerAdapter() {
        override fun destroyItem(container: android.view.ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private var canScroll = true

    fun setCanScrollHorizontally(can: Boolean) {
        canScroll = can
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        val spec = if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)
}
