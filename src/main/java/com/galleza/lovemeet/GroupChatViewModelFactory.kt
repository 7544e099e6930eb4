/*
 * Supplies view models to a ViewModelProvider, returning a new GroupChatViewModel cast to the
 * requested type on every create call.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.model.GroupChatViewModel

class GroupChatViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GroupChatViewModel() as T
    }
}
