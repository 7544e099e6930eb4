/*
 * Builds a POST request from the share fields and returns an Observable of the parsed ReportResult
 * response, which TorbeRioProcessor.report subscribes to with its success and error actions.
 */
package app.torberio.report

import com.galleza.lovemeet.torberio.model.ReportResult
import com.galleza.lovemeet.torberio.model.ReportShareParam
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse
import rx.Observable

object ReportShareRepository {
    fun reportShare(
            shareId: String,
            link: String,
            h5Url: String,
            channel: String,
            feature: String,
            isNewInstall: Boolean,
            type: String
    ): Observable<ApiResponse<ReportResult>> {
        return HttpRequestManager.post(
                ReportShareParam(
                        shareId,
                        link,
                        h5Url,
                        channel,
                        feature,
                        if (isNewInstall) 1 else 0,
                        type
                ),
                ApiResponse(ReportResult::class.java),
                null,
                // no cache
                0.toByte())
    }
}
