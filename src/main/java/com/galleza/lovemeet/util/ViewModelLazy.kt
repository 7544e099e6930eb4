package com.galleza.lovemeet.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

/** The view model of class [clz] kept in [owner]'s store, made on first use. */
fun <VM : ViewModel> reqViewModel(clz: KClass<VM>, owner: ViewModelStoreOwner): Lazy<VM> =
    lazy { ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(clz.java) }
