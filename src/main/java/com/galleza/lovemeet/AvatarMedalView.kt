/*
 * Shows a fixed medal drawable that stays invisible until a UserMedalBean arrives with hasCard
 * set. The view is its own LifecycleOwner: attaching to a window moves it to RESUMED and detaching
 * moves it back to STARTED.
 */
package com.galleza.lovemeet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

class AvatarMedalView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : ImageView(context, attr, defStyleAttr), LifecycleOwner {

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    /**
     * Declared after getLifecycle but still set up during construction, so the registry exists
     * before any attach callback reads it.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)

    /**
     * A null bean is ignored, so the current visibility stays as it is.
     */
    private val madelChangeObserver = Observer<UserMedalBean?> { config ->
        config?.run {
            bindMadel(this)
        }
    }

    fun setUserId(userId: Int) {

    }

    init {
        setImageResource(R.drawable.img_medal)
        visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching raises the lifecycle to RESUMED.
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching only drops it to STARTED, not lower.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    private fun bindMadel(userMadel: UserMedalBean) {
        // INVISIBLE rather than GONE keeps the medal's space reserved in the layout, so hiding it
        // does not shift its neighbours.
        val visibility = if (userMadel.hasCard) View.VISIBLE else View.INVISIBLE
        setVisibility(visibility)
    }
}
