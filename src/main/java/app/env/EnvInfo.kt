package app.env

/** Facts about this install that requests carry: the device fingerprint id once known. */
object EnvInfo {
    @JvmField var smid: String = ""
}
