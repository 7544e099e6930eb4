/*
 * Sends link tracking records through Trackers and turns SDK log entities into SDKLogTrack
 * records, converting numeric fields to strings.
 */
package app.link.track

import com.galleza.lovemeet.link.track.LinkTrack
import com.galleza.lovemeet.link.track.SDKLogEntity
import com.galleza.lovemeet.link.track.SDKLogTrack
import com.quavatro.ingkee.mechanism.track.Trackers

fun LinkTrack.send() {
    Trackers.sendTrackData(this)
}

/**
 * Exposed to Java as a static sendTrack, so callers need not use the extension form.
 */
@JvmName("sendTrack")
fun send(track: LinkTrack) = track.send()

fun SDKLogEntity.toTrack(): SDKLogTrack {
    return SDKLogTrack().also {
        it.live_id = streamid
        it.stream_type = stream_type
        it.server_ip = server_ip
        it.timestamp = timestamp.toString()
        it.bitrate = bitrate.toString()
        it.encoder = encoder.toString()
        it.connect = connect.toString()
        it.resolution = resolution
        it.domain = domain
        it.fps = fps
        it.delaytime = delaytime
        it.capturefps = capturefps
        it.expos_value = exposure_value.toString()
        it.expos_point = exposure_point
        // The PK fields are always reported as "0" and are not read from the entity.
        it.pk_fighting = "0"
        it.pk_status = "0"
        it.custom = custom
    }
}
