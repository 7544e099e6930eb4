package com.galleza.lovemeet

import android.view.View
import androidx.navigation.fragment.findNavController
import com.framework.android.common.widget.click.ClickDebouncer
import com.galleza.lovemeet.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserAlbumClickListener(private val fragment: UserAlbumFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeated clicks are dropped, so navigateUp is not queued more than once.
        if (ClickDebouncer.isFastClick(v)) return
        // Navigation runs on the main dispatcher.
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.findNavController().navigateUp()
        }
        attachView(job, v)
    }
}
