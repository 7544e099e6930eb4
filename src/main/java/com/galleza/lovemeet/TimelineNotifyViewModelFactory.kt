/*
 * Builds a TimelineNotifyViewModel for ViewModelProvider, ignoring which class is requested.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.viewmodel.TimelineNotifyViewModel

class TimelineNotifyViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so T must be TimelineNotifyViewModel.
        return TimelineNotifyViewModel() as T
    }
}
