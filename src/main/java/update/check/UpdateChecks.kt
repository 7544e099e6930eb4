/*
 * Update is new only when not latest and url, version, md5 and content are non-blank.
 */
package update.check

import com.galleza.lovemeet.update.entity.UpdateData

fun UpdateData.hasNewVersion(): Boolean {
    return !isLatest && !apkUrl.isBlank()
            && !version.isBlank()
            && !md5.isBlank()
            && !content.isBlank()
}
