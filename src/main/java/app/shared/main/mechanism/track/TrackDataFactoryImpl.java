package app.shared.main.mechanism.track;

import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackData;

import track.core.SessionManager;
import track.core.TrackAdapter;
import track.core.TrackEvent;

/** Wraps an event object into a TrackData, with its event id and type from its TrackEvent annotation. */
public class TrackDataFactoryImpl implements TrackAdapter {

    /** Where the wrapped data's user, page, log id, checksum and flavor come from. */
    public interface TrackDataFactoryParams {
        int getUid();

        String getPath();

        String getLogId();

        String getChk(TrackData data);

        String getFlavor();
    }

    private final TrackDataFactoryParams params;

    public TrackDataFactoryImpl(TrackDataFactoryParams params) {
        this.params = params;
    }

    @Override
    public TrackData wrap(Object object) {
        TrackData data = new TrackData();
        TrackEvent event = object.getClass().getAnnotation(TrackEvent.class);
        if (event != null) {
            data.md_eid = event.md_eid();
            data.md_etype = LogType.getName(event.md_etype());
            if (event.isCarryPathInfo()) {
                data.path = params.getPath();
            }
        }
        data.when = String.valueOf(System.currentTimeMillis());
        data.userId = String.valueOf(params.getUid());
        data.session = SessionManager.getSessionId();
        data.log_id = params.getLogId();
        data.flavor = params.getFlavor();
        data.info = object;
        data.chk = params.getChk(data);
        return data;
    }

    @Override
    public void save(TrackData track) {
    }
}
