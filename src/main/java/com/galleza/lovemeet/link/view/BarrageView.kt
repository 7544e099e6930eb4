/*
 * Shows a looping, single-line scrolling barrage. setBarrages replaces the text list and restarts
 * an Rx stream that puts the next string into one inflated TextView every 6 seconds. Each string
 * slides from the right edge until it is fully off the left edge. onLayout records the width that
 * sets where each slide starts and how far it travels, so it is 0 until the first layout. All
 * streams live in one CompositeSubscription, which is cleared on each new list and unsubscribed on
 * detach.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class BarrageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val barrageList = ArrayList<String>()
    private val composite by lazy {
        CompositeSubscription()
    }
    private var parentWidth = 0
    private val barrageView: TextView = inflate(context, R.layout.include_barrage_textview, this)
            .findViewById(R.id.barrageView)


    init {
        // The 35 dp bottom padding is added to every measured height below.
        setPadding(0, 0, 0, 35.dpToPx())
    }

    override fun onDetachedFromWindow() {
        // Unsubscribing stops the interval, and doOnUnsubscribe clears the running animation.
        if (composite.hasSubscriptions()) {
            composite.unsubscribe()
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Only the width is recorded here; the child is positioned manually in start().
        if (!changed) {
            return
        }
        parentWidth = abs(r.minus(l))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        // An unspecified width lets the text measure at its full one-line length.
        val modeWidth = MeasureSpec.UNSPECIFIED

        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // Height is the child's height plus padding in every mode, so a 20 px text gives 20 px
        // plus 35 dp.
        val height = when(modeHeight) {
            MeasureSpec.AT_MOST -> {
                barrageView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth), heightMeasureSpec)
                barrageView.measuredHeight + paddingBottom + paddingTop
            }
            MeasureSpec.EXACTLY -> {
                barrageView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth), MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST))
                barrageView.measuredHeight + paddingBottom + paddingTop
            }
            else -> {
                barrageView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth), MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.UNSPECIFIED))
                barrageView.measuredHeight + paddingBottom + paddingTop
            }
        }

        // Width always takes the spec size, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    infix fun setBarrages(barrages : List<String>){
        barrageList.clear()
        barrageList.addAll(barrages)
        // Clearing unsubscribes the old stream but leaves the composite usable for the new one.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        start()
    }

    private fun start() {
        // An empty list leaves nothing playing, since the old stream is already cleared.
        if (barrageList.isEmpty()) {
            return
        }
        val zipper = Func2<String, Long, String> { s, _ -> s }
        // Zip pairs the endlessly repeated list with ticks at 0, 6 s, 12 s and so on, so [a, b]
        // shows a, then b, then a.
        val sub = Observable.zip(Observable.from(barrageList).repeat(Long.MAX_VALUE), Observable.interval(0, 6000, TimeUnit.MILLISECONDS), zipper)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    barrageView.clearAnimation()
                    barrageView.text = it
                    // Both specs are 0, which means UNSPECIFIED, so the text gets its natural
                    // size.
                    barrageView.measure(0, 0)
                    // This places the text just past the right edge.
                    barrageView.layout(parentWidth, 0, parentWidth + barrageView.measuredWidth, barrageView.measuredHeight)
                    val width = barrageView.measuredWidth
                    // With a width of 1080 and text 300 px wide, the text moves 1380 px and ends
                    // with its right edge at 0.
                    val animation = TranslateAnimation(0, 0f, 0, -(parentWidth + width).toFloat(), 0, 0f, 0, 0f)
                    // The duration matches the interval, so each text leaves as the next one
                    // starts.
                    animation.duration = 6000
                    animation.interpolator = LinearInterpolator()
                    barrageView.startAnimation(animation)
                }
                .doOnUnsubscribe {
                    barrageView.clearAnimation()
                }
                .subscribe(DefaultSubscriber("barrage animation fail"))
        composite.add(sub)
    }

    companion object
}
