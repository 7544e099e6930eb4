/*
 * Keeps the LinkProperties of an incoming deep link and acts on them later. extractOpenUrl reads
 * them from an intent, stores them and returns the openUrl parameter. report then routes to that
 * URL, clears the stored value and posts a share report. Share ids are published through a
 * LiveData, and because report consumes the stored properties, a second call without a new
 * extractOpenUrl returns at once.
 */
package app.torberio

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.torberio.report.ReportShareRepository
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.torberio.model.ReportResult
import com.microquation.linkedme.android.util.LinkProperties
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse
import rx.functions.Action1

object TorbeRioProcessor {

    private val shareIds = MutableLiveData<String>()
    var linkProperties: LinkProperties? = null
        set(value) {
            Logger.info("TorbeRioProcessor set linkProperties ${value?.controlParams}")
            value?.controlParams?.get("share_id")?.let { shareId ->
                shareIds.postValue(shareId)
            }
            field = value
        }

    fun getShareIds(): MutableLiveData<String> {
        return shareIds
    }

    /**
     * Synchronized so that concurrent calls read and clear linkProperties one at a time.
     */
    @Synchronized
    fun report() {
        Logger.info("TorbeRioProcessor report linkProperties ${this.linkProperties?.controlParams}")
        val properties = this.linkProperties ?: return
        val controlParams = properties.controlParams
        if (controlParams.isNullOrEmpty()) {
            Logger.warn("TorbeRioProcessor process TorbeRio but no control params [channel:%s]", properties.channel)
            return
        }

        val channel = properties.channel
        val lmLink = properties.lmLink
        val h5Url = properties.h5Url
        val isLMNewUser = properties.isLMNewUser
        Logger.info("TorbeRioProcessor TorbeRio Channel = %s，control params = %s，link(深度链接) = %s，是否为新安装 = %s，h5_url = %s", channel, controlParams, lmLink, isLMNewUser, h5Url)

        // Missing keys become empty strings, so the report still goes out. For example, params
        // holding only openUrl report an empty shareId, type and feature.
        val shareId = controlParams["share_id"] ?: ""
        val type = controlParams["type"] ?: ""
        val feature = controlParams["feature"] ?: ""
        shareIds.postValue(shareId)
        controlParams["openUrl"]?.run {
            // A target whose router path is homepage is not routed. Otherwise the top activity is
            // used when there is one, and the application context when there is not.
            if (RouterComponent.getPath(this) == "homepage") {
                return@run
            }

            AppStateComponent.topActivity?.let { top ->
                RouterComponent.route(top, this, true)
                return@run
            }

            RouterComponent.route(AppContext.application, this, true)
        }

        // Cleared before the request is sent, so a repeat call hits the early return above even
        // while the report is still in flight.
        linkProperties = null
        ReportShareRepository.reportShare(
            shareId = shareId,
            link = lmLink,
            h5Url = h5Url,
            channel = channel,
            feature = feature,
            isNewInstall = isLMNewUser,
            type = type).subscribe(ReportSuccessAction, ReportErrorAction)
    }

    fun extractOpenUrl(intent: Intent): String? {
        if (!intent.hasExtra("lmLinkProperties")) {
            Logger.error("TorbeRioProcessor no data")
            return null
        }
        // The class loader must be set before reading the extra so the parcel can recreate
        // LinkProperties.
        intent.setExtrasClassLoader(LinkProperties::class.java.classLoader)
        val completion = intent.getParcelableExtra<LinkProperties>("lmLinkProperties") ?: return null
        val controlParams = completion.controlParams
        if (controlParams.isNullOrEmpty()) {
            Logger.warn("TorbeRioProcessor process TorbeRio but no control params [channel:%s]", completion.channel)
            return null
        }

        linkProperties = completion
        return controlParams["openUrl"]
    }

    private object ReportSuccessAction : Action1<ApiResponse<ReportResult>?> {
        override fun call(result: ApiResponse<ReportResult>?) {
            // Logs true only when the response is non-null, successful and carries a non-null show
            // value.
            Logger.info("TorbeRioProcessor report [result:${result != null && result.isSuccess && result.data?.show != null}]")
        }
    }

    private object ReportErrorAction : Action1<Throwable> {
        override fun call(result: Throwable?) {
            Logger.error("TorbeRioProcessor report failed [msg:%s]", Log.getStackTraceString(result))
        }
    }
}
