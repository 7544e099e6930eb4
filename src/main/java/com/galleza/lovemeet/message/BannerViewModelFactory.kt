/*
 * Gives ViewModelProvider a factory whose create ignores the requested class and returns a new
 * BannerViewModel on every call.
 */
package com.galleza.lovemeet.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.viewmodel.BannerViewModel

class BannerViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BannerViewModel() as T
    }
}
