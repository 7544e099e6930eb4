package app.component

/** Whether the app's start-up modules have been set up; the application marks it once they are. */
object ComponentCenter {
    @JvmStatic
    var initialized = false

    @JvmStatic
    fun isInitialized() = initialized
}
