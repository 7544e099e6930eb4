/*
 * Animates a list of VoiceCardRelationBean items as views that rise from the bottom centre, fade
 * in and out and sway sideways. startScroll loads the list and a fresh iterator, then scrollItem
 * takes one item per second, binds it to a pooled LikeScrollViewHolder, hands it to startAnimation
 * and posts itself again until the iterator runs out. A finished animation gives its holder back
 * to the idle pool, and a four-node ring picks each item's sway pattern. The flags resetData,
 * hasPost and stopPlay are only read at the next scheduled scrollItem, so stop() and startScroll
 * during playback act on the following tick.
 */
package com.galleza.lovemeet.view.like_scroll

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.VoiceCardRelationBean
import com.galleza.lovemeet.util.dpToPx

class LikeScrollView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Builds the cyclic sequence 1 -> 2 -> 3 -> 4 -> 1 of animation directions
    private fun getNodeCircle(): Node {
        // n4 is built first so that its next can be pointed back at the head, closing the ring;
        // because the ring has no end, mNodeCycle.next!! in scrollItem never meets null.
        val n4 = Node(4, null)
        return Node(1, Node(2, Node(3, n4))).also { n4.next = it }
    }

    private var dataIterator: Iterator<VoiceCardRelationBean>? = null
    // True while a scrollItem call is scheduled, which tells startScroll that a loop is already
    // running.
    private var resetData = false
    // Set by stop(); the next tick clears the views and ends the loop without posting again.
    private var hasPost = false
    // Set by startScroll during playback; the next tick restarts the loop on the new iterator
    // instead of going on with the old one.
    private var stopPlay = false
    private fun resetData() {
        stopAnimAndRemoveView()
        mNodeCycle = getNodeCircle()
        stopPlay = false
        hasPost = false
        // Posting lets the first item use the view's measured height, which objAnimRise needs.
        post {
            scrollItem()
        }
    }

    private val data = mutableListOf<VoiceCardRelationBean>()

    // Three holders are made up front: at one new item per second and three seconds per animation,
    // about three items are on screen at once.
    private val idleHolderList: ArrayList<LikeScrollViewHolder> = ArrayList<LikeScrollViewHolder>(3).also {
        for (i in 0 until 3) {
            it += createViewHolder()
        }
    }

    private val showingHolderList: ArrayList<LikeScrollViewHolder> = arrayListOf()
    private val animList: ArrayList<AnimatorSet> = arrayListOf()
    private var mNodeCycle: Node = getNodeCircle()

    //滚动新增数据
    private fun scrollItem() {
        // Checked before hasPost, so new data also cancels a pending stop(), because resetData
        // clears hasPost.
        if (stopPlay) {
            resetData()
            return
        }

        // Stopping posts nothing, so the loop ends here.
        if (hasPost) {
            stopAnimAndRemoveView()
            hasPost = false
            resetData = false
        } else if (dataIterator?.hasNext() == true) {
            //单条数据
            val itemData = dataIterator!!.next()

            //视图缓存池中取出视图
            val viewHolder = if (idleHolderList.isEmpty()) {
                // Extra holders are made only when all pooled ones are still animating.
                createViewHolder()
            } else {
                idleHolderList.removeAt(0)
            }
            viewHolder.bindData(itemData)
            startAnimation(viewHolder)

            postDelayed(this::scrollItem, 1000)
            resetData = true
            mNodeCycle = mNodeCycle.next!!
        } else {
            // With no data left the loop ends and resetData goes false, so a later startScroll
            // restarts it directly.
            resetData = false
        }
    }

    fun stop() {
        hasPost = true
    }

    private fun stopAnimAndRemoveView() {
        removeAllViews()
        animList.forEach {
            if (it.isRunning) {
                it.cancel()
            }
        }
        animList.clear()
        showingHolderList.forEach {
            it.recycle()
            idleHolderList.add(it)
        }
        showingHolderList.clear()
    }

    // Replaces the data and always makes a new iterator; a running loop switches over at its next
    // tick.
    fun startScroll(list: List<VoiceCardRelationBean>) {
        data.clear()
        data.addAll(list)
        dataIterator = data.iterator()
        if (resetData) {
            stopPlay = true
        } else {
            resetData()
        }
    }

    private fun startAnimation(holder: LikeScrollViewHolder) {

        addView(holder.view, this.viewLayoutParams)

        //alpha动画
        val objectAnimatorNoVisible = ObjectAnimator().apply {
            setFloatValues(0f, 1f, 0f)
            propertyName = "alpha"
            duration = 3000
            interpolator = LinearInterpolator()
            target = holder.view
        }

        //移动动画
        val objectAnimatorTransToLeft = ObjectAnimator().apply {
            setFloatValues(0f, -dpToPx(30).toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500
            target = holder.view
        }
        val objectAnimatorTransFromLeft = ObjectAnimator().apply {
            setFloatValues(-dpToPx(30).toFloat(), 0f)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500
            target = holder.view
        }
        val objectAnimatorTransFromRight = ObjectAnimator().apply {
            setFloatValues(dpToPx(30).toFloat(), 0f)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500
            target = holder.view
        }
        val objectAnimatorTransToRight = ObjectAnimator().apply {
            setFloatValues(0f, dpToPx(30).toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500
            target = holder.view
        }

        val objAnimRise = ObjectAnimator().apply {
            // Rises by the view's height less dpToPx(35), so each item stops just below the top
            // edge; for height 600 and dpToPx(35) = 105 it ends at -495.
            setFloatValues(0f, -height.toFloat() + dpToPx(35).toFloat())
            propertyName = "translationY"
            duration = 3000
            interpolator = LinearInterpolator()
            target = holder.view
        }


        val animatorSet = AnimatorSet().apply {
            // Nodes 1 and 4 sway out 30 dp and come back within the 3000 ms rise, while 2 and 3 go
            // out 30 dp over 1500 ms and stay there while fading.
            when (mNodeCycle.nodeId) {
                1 -> {
                    play(objectAnimatorNoVisible).with(objAnimRise).with(objectAnimatorTransToLeft)
                    play(objectAnimatorTransFromLeft).after(objectAnimatorTransToLeft)
                }

                2 -> {
                    play(objectAnimatorNoVisible).with(objAnimRise).with(objectAnimatorTransToRight)
                }


                3 -> {
                    play(objectAnimatorNoVisible).with(objAnimRise).with(objectAnimatorTransToLeft)
                }

                4 -> {
                    play(objectAnimatorNoVisible).with(objAnimRise).with(objectAnimatorTransToRight)
                    play(objectAnimatorTransFromRight).after(objectAnimatorTransToRight)
                }
            }
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // The holder goes back to the idle pool only when its animation ends.
            override fun onAnimationEnd(animation: Animator?) {
                idleViewHolder(holder)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })

        animatorSet.start()
        animList.add(animatorSet)
    }

    private val viewLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).also {
        // Every item starts at the bottom centre, and objAnimRise moves it up from there.
        it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    }

    private fun createViewHolder(): LikeScrollViewHolder {
        return LikeScrollViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_like_scroll_view,
                this,
                false
            )
        )
    }

    // Takes the view out of the layout before pooling the holder, so the holder's view can be
    // added again later.
    private fun idleViewHolder(holder: LikeScrollViewHolder) {
        removeView(holder.view)
        showingHolderList.remove(holder)
        holder.recycle()
        idleHolderList += holder
    }
}
