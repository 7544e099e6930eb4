package track.core;

import com.quavatro.inke.base.track.TrackData;

/**
 * 业务日志类和 TrackData 日志类的适配。
 */
public interface TrackAdapter {
    /**
     * 将业务日志转换成 TrackData。
     */
    TrackData wrap(Object object);

    /**
     * 处理发送成功的日志。
     */
    void save(TrackData track);
}
