package com.quavatro.ingkee.location.model

/** A place the device is at: its address parts and its coordinates, as text. */
data class IKLocation(
    val originCountry: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val longitude: String = "",
    val latitude: String = "",
    val cityCode: String = "",
    val adCode: String = ""
)
