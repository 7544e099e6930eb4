package com.quavatro.ingkee.log.upload.manager

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder

/** The upload-token request's URL (set on the param from the host config), with the common parameters. */
class UploadUrlBuilder : InkeDefineUrlBuilder()
