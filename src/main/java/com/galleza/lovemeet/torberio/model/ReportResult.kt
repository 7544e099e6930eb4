package com.galleza.lovemeet.torberio.model

/** The server's answer to a share report. */
class ReportResult {
    var show: String? = null
}
