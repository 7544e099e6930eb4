package app.location

/** The device's last known position, as text; empty until one is known. */
object LocationInfo {
    @JvmStatic
    var latitude: String = ""

    @JvmStatic
    var longitude: String = ""
}
