/*
 * Ignores modelClass and returns a new GroupGiftConfigViewModel for any request; asking for
 * another type fails only where the result is used.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.model.GroupGiftConfigViewModel

class GroupGiftConfigViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GroupGiftConfigViewModel() as T
    }
}
