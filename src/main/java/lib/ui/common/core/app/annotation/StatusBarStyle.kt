package lib.ui.common.core.app.annotation

/** How an activity of the kit lays out under the status bar (read by IkCompatActivity). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class StatusBarStyle(
    val fitSystemWindows: Boolean = true,
    val translucentStatus: Boolean = false,
    val translucentSystemBars: Boolean = false,
    val darkStatusBar: Boolean = false
)
