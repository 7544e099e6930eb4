/*
 * Returns a new BannerViewModel whatever modelClass is requested, with an unchecked cast to T.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.viewmodel.BannerViewModel

class BannerViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BannerViewModel() as T
    }
}
