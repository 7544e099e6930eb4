/*
 * Handles a click by navigating the album fragment up one destination, and drops clicks that come
 * too fast.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.navigation.fragment.findNavController
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserAlbumClickListener(private val fragment: UserAlbumFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        // Navigation runs in a global coroutine on the main thread, which attachView then ties to
        // the clicked view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.findNavController().navigateUp()
        }
        job.attachView(v)
    }
}
