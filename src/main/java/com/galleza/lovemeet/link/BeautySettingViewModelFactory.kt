/*
 * Builds BeautySettingViewModel instances for a ViewModelProvider, whatever ViewModel class is
 * requested.
 */
package com.galleza.lovemeet.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.link.viewmodel.BeautySettingViewModel

class BeautySettingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so asking for another class fails only later, where the result is
        // used.
        @Suppress("UNCHECKED_CAST")
        return BeautySettingViewModel() as T
    }
}
