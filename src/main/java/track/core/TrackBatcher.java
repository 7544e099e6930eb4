/*
 * Queues TrackData in memory and uploads it in batches from a worker-thread Handler every
 * batchDelayMillis. Real-time events, and any event in the first window after construction, are
 * flushed at once. Successful batches go to listeners and to the adapter's save. Failed batches go
 * back to the head of the queue, and the oldest entries beyond maxPendingSize are dropped. All
 * queue access goes through lock, while flush can run on the caller's thread as well as the
 * handler's.
 */
package track.core;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.$Gson$Preconditions;
import com.quavatro.inke.base.track.TrackData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import base.core.common.thread.ExecutorPools;

/**
 * 批量发送日志。
 *
 * @see #track(TrackData, boolean)
 * @see #trackObject(Object)
 * @see #flush()
 */
public class TrackBatcher {
    /**
     * 在 {@link #createdAtMillis} 之后的该时长内，{@link #track(TrackData, boolean)} 完成后会立刻执行 {@link #flush()} 并上传。
     */
    public static volatile long freshWindowMillis = TimeUnit.SECONDS.toMillis(15);

    public interface TrackListener {
        void onTrack(Object event);
    }

    public static volatile int maxPendingSize = 5000;

    public static final Set<TrackListener> listeners = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Guards pendingTracks; uploads and listener callbacks run outside it.
     */
    public final Object lock = new Object();

    /**
     * 创建时间
     */
    public final long createdAtMillis;

    /**
     * 批量发送的时间间隔。
     */
    public final long batchDelayMillis;

    public final TrackUploader uploader;

    public final TrackAdapter adapter;

    public final List<TrackData> pendingTracks = new ArrayList<>(200);

    public final Handler handler;

    public TrackBatcher(long batchDelayMillis, TrackUploader uploader, TrackAdapter adapter) {
        this.batchDelayMillis = batchDelayMillis;
        this.uploader = uploader;
        this.adapter = adapter;

        createdAtMillis = System.currentTimeMillis();

        handler = new Handler(ExecutorPools.workerThread.get().getLooper());
        // flushTask is declared below, but instance field initializers run before the constructor
        // body, so it is already set here.
        handler.postDelayed(flushTask, batchDelayMillis);
    }

    /**
     * Read by SessionManager.init to register lifecycle callbacks, so it has to be set before
     * sessions are used.
     */
    public static Context appContext;

    public final void saveBatch(List<TrackData> batch) {
        for (TrackData t : batch) {
            // Listeners receive the track's info field; null info skips them.
            notifyListeners(t.info);
            adapter.save(t);
        }
    }

    public final void flush() {
        // Cancels the scheduled flush, so an early flush from track restarts the delay instead of
        // adding a second timer.
        handler.removeCallbacks(flushTask);

        final List<TrackData> batch = drainPending();
        if (!batch.isEmpty()) {
            //flush数据
            uploader.send(batch,
                    new Runnable() {
                        @Override
                        public void run() {
                            saveBatch(batch);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            requeueFront(batch);
                        }
                    }
            );
        }

        // Rescheduled even when the batch is empty, which keeps the periodic loop alive.
        handler.postDelayed(flushTask, batchDelayMillis);
    }

    public final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public final void notifyListeners(Object event) {
        if (event == null) {
            return;
        }

        for (TrackListener listener : listeners) {
            listener.onTrack(event);
        }
    }

    /**
     * 发起一条日志。
     *
     * @param track    从 {@link #trackObject(Object)} 的第一个参数生成的 track
     * @param realTime 是否使用实时上报
     */
    public void track(TrackData track, boolean realTime) {
        $Gson$Preconditions.checkNotNull(track);

        synchronized (lock) {
            pendingTracks.add(track);
            trimPending(pendingTracks);
        }

        if (realTime || isWithinWindow()) {
            flush();
        }
    }

    public final List<TrackData> drainPending() {
        synchronized (lock) {
            if (pendingTracks.isEmpty()) {
                return Collections.emptyList();
            } else {
                List<TrackData> copy = new ArrayList<TrackData>(pendingTracks);
                pendingTracks.clear();
                return copy;
            }
        }
    }

    /**
     * 发起一条日志。
     * <p></p>
     * 如果传入的日志的类有注解 {@link TrackEvent}，且 {@link TrackEvent#isRealTime()} 返回 true，则使用实时上报。
     *
     * @param obj track 类的对象。
     */
    public void trackObject(Object obj) {
        $Gson$Preconditions.checkNotNull(obj);
        TrackData data = adapter.wrap(obj);
        track(data, isRealTime(obj));
    }

    public final boolean isRealTime(Object o) {
        return RealTimeChecker.isRealTime(o);
    }

    public final boolean isWithinWindow() {
        long duration = System.currentTimeMillis() - createdAtMillis;
        // Example: with freshWindowMillis 15,000 and creation at 1,000,000, a track at 1,015,000
        // flushes at once. One at 1,015,001 waits for the timer.
        return duration <= freshWindowMillis;
    }

    public final void requeueFront(Collection<TrackData> tracks) {
        synchronized (lock) {
            // Failed tracks go ahead of anything queued meanwhile: failed [a,b] plus new [c]
            // become [a,b,c]. Order is kept, and trimming drops the failed, older ones first.
            pendingTracks.addAll(0, $Gson$Preconditions.checkNotNull(tracks));
            trimPending(pendingTracks);
        }
    }

    public final void trimPending(List<TrackData> tracks) {
        /*数据条数过多的时候才删除数据*/
        while (tracks.size() > maxPendingSize) {
            tracks.remove(0);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        TrackBatcher.appContext = appContext;
    }
}
