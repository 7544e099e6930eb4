package app.api.core.callback

import app.network.ResponseHandler

/** Told a request's answer once it has ended, or null when none arrived. */
typealias ResultHandler<T> = ResponseHandler<T?>
