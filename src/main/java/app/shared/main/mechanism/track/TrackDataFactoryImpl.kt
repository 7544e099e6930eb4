/*
 * Builds the uploaded TrackData for an event object. The object's TrackEvent annotation gives the
 * event id and type, and the params supply user, page, log id and flavor. The checksum is computed
 * last, over the filled record.
 */
package app.shared.main.mechanism.track

import com.quavatro.inke.base.track.LogType
import com.quavatro.inke.base.track.TrackData
import track.core.SessionManager
import track.core.TrackAdapter
import track.core.TrackEvent

/** Wraps an event object, described by its [TrackEvent], into the [TrackData] that is uploaded. */
class TrackDataFactoryImpl(private val params: TrackDataFactoryParams) : TrackAdapter {

    interface TrackDataFactoryParams {
        fun getUid(): Int
        fun getPath(): String
        fun getLogId(): String?
        fun getChk(data: TrackData): String
        fun getFlavor(): String
    }

    override fun wrap(`object`: Any): TrackData {
        val event = `object`.javaClass.getAnnotation(TrackEvent::class.java)
        return TrackData().apply {
            md_eid = event?.md_eid
            md_etype = event?.let { LogType.getName(it.md_etype) }
            `when` = System.currentTimeMillis().toString()
            userId = params.getUid().toString()
            session = SessionManager.getSessionId()
            // The current page is recorded only when the annotation asks for it; an object with no
            // annotation gets an empty path.
            path = if (event?.isCarryPathInfo == true) params.getPath() else ""
            log_id = params.getLogId()
            flavor = params.getFlavor()
            info = `object`
            chk = params.getChk(this)
        }
    }

    /**
     * Nothing is stored locally.
     */
    override fun save(track: TrackData) {}
}
