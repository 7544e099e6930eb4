package com.quavatro.ingkee.network.download.param

/** A file to fetch from [url] into [folder] under [fileName]. */
class ReqDonwloadParam(val url: String) {
    var fileName: String = ""
    var folder: String = ""
}
