/*
 * Shows barrage texts in two stacked rows, each row a BarrageView. setBarrages() stores the texts,
 * drops any running dispatch and starts a new one. The new dispatch gives row 0 its texts at once
 * and row 1 its texts two seconds later. Every subscription is kept in one composite, which is
 * cleared on each new list and unsubscribed when the view detaches.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.quavatro.ingkee.network.http.DefaultSubscriber

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription

import java.util.concurrent.TimeUnit

class CallingBarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        // Hands each row view its share of the barrage texts.
        private object BarrageDispatcher : Action1<Pair<BarrageView, List<String>>> {
            override fun call(t: Pair<BarrageView, List<String>>) {
                t.first.setBarrages(t.second)
            }
        }
    }

    private val barrageViewList = ArrayList<BarrageView>()

    private val barrageList = ArrayList<String>()

    private val composite by lazy { CompositeSubscription() }

    init {
        orientation = VERTICAL
        // Creates exactly two rows, and the modulo 2 split in refreshBarrages() relies on this
        // count.
        for (i in 0..1) {
            val view = BarrageView(context, attrs, defStyleAttr)
            barrageViewList.add(view)
            addView(
                view,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    override fun onDetachedFromWindow() {
        // In RxJava 1, unsubscribe() leaves the composite unusable, which is fine here only
        // because the view is leaving the window.
        if (composite.hasSubscriptions()) {
            composite.unsubscribe()
        }
        super.onDetachedFromWindow()
    }

    fun setBarrages(barrages: List<String>) {
        barrageList.clear()
        barrageList.addAll(barrages)
        // clear() stops the old dispatch but keeps the composite usable for the next add.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }

        refreshBarrages()
    }

    private fun refreshBarrages() {
        // With an empty list nothing is dispatched, so the rows keep whatever texts they last got.
        if (barrageList.isEmpty()) {
            return
        }
        // zip pairs each row with one interval tick, at 0 s and 2 s, and it completes once both
        // rows have been paired. For example, with texts [a, b, c], row 0 gets [a, c] and row 1
        // gets [b].
        Observable.zip(
            Observable.from(barrageViewList),
            Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
            Func2 { view: BarrageView, _: Long ->
                // Each row shows the barrages whose index matches its own row index modulo 2.
                val index = barrageViewList.indexOf(view)
                (view to barrageList.withIndex().filter { (i, _) ->
                    i % 2 == index
                }.map {
                    it.value
                })
            }
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(BarrageDispatcher)
            .subscribe(DefaultSubscriber("barrage view error"))
            .let(composite::add)
    }

}
