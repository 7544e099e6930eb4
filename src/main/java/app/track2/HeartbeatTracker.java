/*
 * Sends a periodic heartbeat track event. start() schedules a LoopTimer task that first runs after
 * 5 s and then every 60 s. Each run posts a message to a Handler, which calls reportHeartbeat, so
 * the event is built on the handler's thread. The action is 1 while the app is visible and 2
 * otherwise, and the static state field suppresses repeated background heartbeats after the first.
 */
package app.track2;

import android.os.Handler;
import android.os.Message;

import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat;

import java.lang.ref.WeakReference;

import common.util.thread.timer.LoopTimer;
import common.util.thread.timer.LoopTimerTask;
import track.core.SessionManager;

public class HeartbeatTracker {
    private static final int ACTION_VISIBLE = 1;
    private static final int ACTION_INVISIBLE = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper.
     */
    public final HeartbeatHandler handler = new HeartbeatHandler(this);
    public final LoopTimer timer = new LoopTimer();

    /**
     * Last reported state, shared statically. It starts visible, so the first background heartbeat
     * is still sent.
     */
    public static volatile int state = ACTION_VISIBLE;

    /**
     * Holder idiom: INSTANCE is built on first access, and JVM class initialization makes that
     * thread-safe.
     */
    public static class HeartbeatHolder {
        public static final HeartbeatTracker INSTANCE = new HeartbeatTracker();

        public static HeartbeatTracker get() {
            return HeartbeatHolder.INSTANCE;
        }
    }

    public static class HeartbeatHandler extends Handler {

        /**
         * Weak, so a pending message does not keep the tracker reachable.
         */
        public WeakReference<HeartbeatTracker> handlerRef;

        public HeartbeatHandler(HeartbeatTracker heartbeatTracker) {
            handlerRef = new WeakReference<HeartbeatTracker>(heartbeatTracker);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the tracker is collected are dropped.
            if (handlerRef != null && handlerRef.get() != null) {
                HeartbeatTracker heartbeatTracker = handlerRef.get();
                switch (msg.what) {
                    case HeartbeatTask.MSG_HEARTBEAT:
                        heartbeatTracker.reportHeartbeat();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    public HeartbeatTask heartbeatTask;

    public final void scheduleTimer() {
        try {
            heartbeatTask = new HeartbeatTask();
            // 5000 ms initial delay, then a 60000 ms period.
            timer.schedule(heartbeatTask, 5000L, 60000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class HeartbeatTask extends LoopTimerTask {
        private final static int MSG_HEARTBEAT = 1;

        public HeartbeatTask() {
            super();
        }

        @Override
        public void run() {
            if (handler != null) {
                // Removing any queued heartbeat first keeps at most one pending if the handler
                // thread falls behind.
                handler.removeMessages(MSG_HEARTBEAT);
                handler.sendEmptyMessage(MSG_HEARTBEAT);
            }

        }
    }


    public static HeartbeatTracker getInstance() {
        return HeartbeatHolder.get();
    }

    public void start() {
        scheduleTimer();
    }

    public final int getConnectionState() {
        return SessionManager.isAppVisible() ? ACTION_VISIBLE : ACTION_INVISIBLE;
    }

    public final void reportHeartbeat() {
        // Routine heartbeats report errcode 0 and duration "0".
        sendHeartbeat(0, String.valueOf(0), getConnectionState());
    }

    public static void sendHeartbeat(int errcode, String duration, int connectionState) {

        // Example: visible sends action 1; the first background tick sends 2 and sets state to 2;
        // further background ticks return here unsent; becoming visible sends 1 again.
        if (connectionState == ACTION_INVISIBLE && state == ACTION_INVISIBLE) {
            state = connectionState;
            return;
        }

        state = connectionState;

        TrackBasicHeartbeat trackData = new TrackBasicHeartbeat();
        trackData.action = String.valueOf(connectionState);
        trackData.duration_ms = duration;
        trackData.errcode = String.valueOf(errcode);
        trackData.latitude = "";
        trackData.longitude = "";
        Trackers.sendTrackData(trackData);
    }
}
