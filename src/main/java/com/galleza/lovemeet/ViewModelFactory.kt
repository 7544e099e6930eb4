/*
 * Every request gets a new FamilyGroupChatViewModel, cast to the requested type whatever
 * modelClass is.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.model.FamilyGroupChatViewModel

class ViewModelFactory : ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>):T {
        return FamilyGroupChatViewModel() as T
    }

}
