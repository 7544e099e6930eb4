/*
 * Ignores modelClass and always builds a new HomeRecommendViewModel, cast unchecked to the
 * requested type.
 */
package com.galleza.lovemeet.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.viewmodel.HomeRecommendViewModel

class ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return HomeRecommendViewModel() as T
    }
}
