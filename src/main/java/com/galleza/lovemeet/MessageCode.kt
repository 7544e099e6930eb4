package com.galleza.lovemeet

/** dm_error of a sent message: 0 is sent; BLACK and BLACK2 refuse it over a block. */
object MessageCode {
    const val SUCCESS = 0
    const val BLACK = 5001
    const val BLACK2 = 5002
}
