/*
 * Pairs the current user's uid with an IKLocation and exposes the location's fields, adding
 * region-based equality and a validity check.
 */
package app.component

import app.core.common.account.user.UserManager
import com.quavatro.ingkee.location.model.IKLocation

data class SMLocation(
        val uid: Int,
        val location: IKLocation) {

    companion object {

        /**
         * The uid is read from UserManager only at creation time and stays fixed for this
         * instance.
         */
        fun create(location: IKLocation): SMLocation
                = SMLocation(UserManager.ins().uid, location)
    }

    val country: String
        get() = location.originCountry

    /**
     * Falls back to city when province is blank; for example, a blank province with city "Lyon"
     * gives "Lyon".
     */
    val province: String
        get() = if (location.province.isNotBlank()) location.province else location.city

    val city: String
        get() = location.city

    val district: String
        get() = location.district

    val longitude: String
        get() = location.longitude

    val latitude: String
        get() = location.latitude

    val cityCode: String
        get() = location.cityCode

    val adCode: String
        get() = location.adCode

    /**
     * Only uid and the four raw region names are compared. Coordinates, codes and the province
     * fallback are ignored, so two fixes in the same district are equal.
     */
    override fun equals(other: Any?): Boolean = when(other) {
        is SMLocation ->
            uid == other.uid
                    && location.originCountry == other.location.originCountry
                    && location.province == other.location.province
                    && location.city == other.location.city
                    && location.district == other.location.district
        else -> false
    }

    /**
     * Hashes the same fields that equals compares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int
            = 31 * uid + listOf(location.originCountry, location.province, location.city, location.district).hashCode()

    /**
     * Needs a non-zero uid, neither coordinate equal to "200", and non-blank region names. A blank
     * province still passes when city is set, through the fallback.
     */
    fun isAvailable(): Boolean
            = uid != 0
            && latitude != "200"
            && longitude != "200"
            && country.isNotBlank()
            && province.isNotBlank()
            && city.isNotBlank()
            && district.isNotBlank()
}
