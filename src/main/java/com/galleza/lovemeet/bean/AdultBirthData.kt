/*
 * Carries a possibly null AdultBirthBean as a BaseModel's data payload.
 */
package com.galleza.lovemeet.bean

import com.galleza.lovemeet.http.ApiUserDefaultAdultBirthBean as AdultBirthBean
import com.quavatro.ingkee.common.plugin.model.BaseModel

class AdultBirthData(val data: AdultBirthBean?) : BaseModel()
