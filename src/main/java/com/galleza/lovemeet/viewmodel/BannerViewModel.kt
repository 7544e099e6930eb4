/*
 * Fetches banners of a requested type through BannerService and publishes them to observers
 * through LiveData.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.v1.BannerService
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.BannerContent
import com.galleza.lovemeet.http.BannerPostBean
import com.galleza.lovemeet.util.reqViewModel

class BannerViewModel : BaseViewModel() {
    /**
     * Null means the response had no banner_list, which observers can tell apart from the empty
     * list set on failure.
     */
    val bannerData = MutableLiveData<MutableList<BannerContent>?>()

    fun loadBannerData(type: Int) {
        reqViewModel(BannerService::class.java,{ it.listBanners(BannerPostBean(type))}, { result ->
            bannerData.value = result.banner_list?.toMutableList()
        }, {
            // On failure, publish an empty list
            bannerData.value = ArrayList()
        })
    }
}
