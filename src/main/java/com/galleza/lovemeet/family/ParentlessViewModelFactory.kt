/*
 * Never builds a view model: create always throws, so only existing instances can be returned.
 */
package com.galleza.lovemeet.family

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentlessViewModelFactory : ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        error("parentViewModel does not init")
    }
}
