package com.galleza.lovemeet.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import lib.base.common.core.utils.AppContext

/** The device's last known location, as the backend takes it: coordinates as text. */
object LocationComponent {
    class UserLocation(val latitude: String, val longitude: String)

    /** Null without the location permission or a known fix. */
    fun currentLocation(): UserLocation? {
        val context = AppContext.getContext()
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        return location?.let { UserLocation(it.latitude.toString(), it.longitude.toString()) }
    }
}
