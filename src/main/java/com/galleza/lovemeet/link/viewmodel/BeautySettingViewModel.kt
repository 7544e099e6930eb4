/*
 * Fetches the available beauty settings and then the user's saved beauty config, and sends face
 * and filter changes back through BeautyApiService. Requests run through RetrofitManager.request
 * with viewModelScope, and their error handlers are empty.
 */
package com.galleza.lovemeet.link.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.link.bean.BeautyFaceBean
import com.galleza.lovemeet.link.bean.BeautySettingListBean
import com.galleza.lovemeet.link.bean.UserBeautyConfigBean
import com.galleza.lovemeet.link.model.BeautyApiService
import com.cynorex.network.RetrofitManager

class BeautySettingViewModel : BaseViewModel() {

    /**
     * Plain field rather than LiveData: it stays null until getBeautySettings succeeds, and
     * setting it notifies nobody.
     */
    var settings: BeautySettingListBean? = null

    val userBeautyConfig = MutableLiveData<UserBeautyConfigBean>()

    private fun reqMyConfig() {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { it.getMyBeautyConfig() },
            {
                userBeautyConfig.value = it.data
            },
            onError = { },
            scope = viewModelScope
        )
    }

    fun reqConfig() {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { it.getBeautySettings() },
            {
                settings = it.data
                // Chained here so that the user config is only requested after settings succeed,
                // so settings is already filled whenever userBeautyConfig emits.
                reqMyConfig()
            },
            onError = { },
            scope = viewModelScope
        )
    }

    /**
     * No success callback is given, so userBeautyConfig is not updated after the change.
     */
    fun updateFaceConfig(param: BeautyFaceBean) {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { it.updateFaceConfig(param) },
            onError = { },
            scope = viewModelScope
        )
    }

    fun updateFilterConfig(param: BeautyApiService.SetFilterConfigParam) {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { it.updateFilterConfig(param) },
            onError = { },
            scope = viewModelScope
        )
    }
}
