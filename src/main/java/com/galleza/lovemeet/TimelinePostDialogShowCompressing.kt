/*
 * Switches the upload progress dialog to its compressing-state label.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.voice.widget.UploadProgressDialog

internal fun showCompressing(loading: UploadProgressDialog) {
    loading.setState("压缩中")
}
