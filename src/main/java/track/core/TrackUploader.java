/*
 * Uploads a batch; TrackBatcher saves it on onSuccess and requeues it on onFailure.
 */
package track.core;

import com.quavatro.inke.base.track.TrackData;

import java.util.List;

/**
 * 批量日志发送器。
 */
public interface TrackUploader {
    void send(List<TrackData> tracks, Runnable onSuccess, Runnable onFailure);
}
