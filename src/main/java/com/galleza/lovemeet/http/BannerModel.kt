package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.BannerContent
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The banners of one place of the app. */
class BannerModel(val banner_list: List<BannerContent>? = null) : ProguardKeep

/** Which place's banners: [type] 6 is the timeline's. */
class BannerPostBean(val type: Int) : ProguardKeep
