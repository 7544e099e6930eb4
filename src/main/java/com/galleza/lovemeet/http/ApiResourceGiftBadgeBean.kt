/*
 * Gson-mapped gift badge setting with one scale value.
 */
package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Scale falls back to 3 when built without that argument.
 */
data class ApiResourceGiftBadgeBean(
  @SerializedName("scale")
  val scale: Int = 3
) : ProguardKeep
