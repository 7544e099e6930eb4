/*
 * Builds TimelineViewModel for any requested class. modelClass is ignored.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.viewmodel.TimelineViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TimelineViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked. If a different class is requested, the mismatch surfaces where
        // the result is used as that class.
        return TimelineViewModel() as T
    }
}
