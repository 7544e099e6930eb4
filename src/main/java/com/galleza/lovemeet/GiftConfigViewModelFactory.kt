/*
 * Factory that gives a ViewModelProvider GroupGiftConfigViewModel instances.
 */
package com.galleza.lovemeet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.model.GroupGiftConfigViewModel

class GiftConfigViewModelFactory constructor() : ViewModelProvider.Factory {
	/**
	 * modelClass is not read, so every call builds a new GroupGiftConfigViewModel.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupGiftConfigViewModel() as T
}
