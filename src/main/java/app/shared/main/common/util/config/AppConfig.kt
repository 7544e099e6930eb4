package app.shared.main.common.util.config

/** Build-wide switches. */
object AppConfig {
    /** Run plain background requests on the IO scheduler rather than their own thread. */
    @JvmField
    var useAsync = true
}
