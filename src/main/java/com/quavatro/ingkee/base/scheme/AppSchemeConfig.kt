package com.quavatro.ingkee.base.scheme

/** The scheme of the app's own links: `soulmatch://app?pname=<route>`. */
object AppSchemeConfig {
    const val scheme = "soulmatch"
}
