/*
 * Central entry point for tracking events. sendTrackData hands an object to a single lazily built
 * TrackBatcher, which is configured with a 15-second interval, the TrackDataUploader and a
 * TrackDataFactoryImpl. The static initializer installs a session-id generator and starts
 * SessionManager when the class loads, before any batcher exists. The factory params read the uid,
 * path, log id, flavor and checksum through suppliers on each call, so records get the values
 * current at that moment.
 */
package com.quavatro.ingkee.mechanism.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.inke.base.track.TrackData;
import com.tencent.bugly.crashreport.CrashReport;

import app.hosts.ServiceInfoManager;

import app.shared.main.common.util.hash.HashUtil;
import app.shared.main.common.util.checksum.ChecksumUtil;
import app.common.lib.base.utils.function.Supplier;
import com.quavatro.ingkee.base.env.EnvUtils;
import app.shared.main.mechanism.path.PathProvider;
import app.shared.main.mechanism.track.TrackDataFactoryImpl;
import app.core.common.account.user.UserManager;
import app.shared.main.meta.MetaDataReader;
import track.core.SessionManager;
import track.core.TrackAdapter;
import track.core.TrackBatcher;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class Trackers implements ProguardKeep {

    /**
     * Manifest metadata key read by getTrackFlavor. A missing key yields an empty string.
     */
    public static final String META_KEY_TRACK_FLAVOR = "ik.track.event_flavor";

    static {
        // A session id is 32 characters: characters 8 to 23 of the environment hash followed by
        // the same slice of a hash of a random UUID. Sessions in one environment therefore share
        // their first half.
        SessionManager.setSessionGenerator(new SessionManager.SessionGenerator() {
            @Override
            public String newSession() {
                String env = EnvUtils.getEnvironment();
                String envHash = HashUtil.hash(env);
                String randomHash = HashUtil.hash(UUID.randomUUID().toString());
                return envHash.substring(8, 24) + randomHash.substring(8, 24);
            }
        });

        // Called after setSessionGenerator, so the generator is in place before init.
        SessionManager.init();
    }

    public static final Supplier<String> pathSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return PathProvider.getInstance().getPath();
        }
    };

    public static final Supplier<Integer> uidSupplier = new Supplier<Integer>() {
        @Override
        public Integer get() {
            return UserManager.getInstance().getUid();
        }
    };

    public static final Supplier<String> logIdSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return ServiceInfoManager.getInstance().getLogId();
        }
    };

    /**
     * Computes the same checksum as the factory params' getChk, in Rx function form. The record's
     * when field must parse as a long, or parseLong throws.
     */
    public static final Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData events) {
            return getChk(Long.parseLong(events.when), events.userId, events.session);
        }
    };

    public static TrackAdapter buildTrackDataFactory() {

        TrackDataFactoryImpl.TrackDataFactoryParams params = new TrackDataFactoryImpl.TrackDataFactoryParams() {

            @Override
            public int getUid() {
                return uidSupplier.get();
            }

            @Override
            public String getPath() {
                return pathSupplier.get();
            }

            @Override
            public String getLogId() {
                return logIdSupplier.get();
            }

            @Override
            public String getChk(TrackData data) {
                return Trackers.getChk(Long.parseLong(data.when), data.userId, data.session);
            }

            @Override
            public String getFlavor() {
                return getTrackFlavor();
            }

        };

        return new TrackDataFactoryImpl(params);
    }

    /**
     * Memoized and synchronized, so the first caller builds the batcher once and every later
     * caller, on any thread, gets the same instance. The 15 seconds are passed as 15000
     * milliseconds.
     */
    public static final Supplier<TrackBatcher> trackerSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(
            new Supplier<TrackBatcher>() {
                @Override
                public TrackBatcher get() {
                    return new TrackBatcher(
                            TimeUnit.SECONDS.toMillis(15),
                            new TrackDataUploader(),
                            buildTrackDataFactory());
                }
            }
    ));

    /**
     * Calling this only forces class loading, which runs the static block that sets up sessions.
     */
    public static void init() {}

    /**
     * The checksum input joins when, userId, a fixed salt and session, then adds fixed padding
     * when when has fewer than 10 digits or userId has fewer than 5 characters. For example, when
     * 1700000000 with userId 123 has 10 digits, so only the userId padding is appended.
     */
    public static String getChk(long when, String userId, String session) {
        StringBuilder sb = new StringBuilder("");
        sb.append(when);
        sb.append(userId);
        sb.append("YOUR_TRACK_CHK_SALT");
        sb.append(session);
        if (String.valueOf(when).length() < 10) {
            sb.append("ooooooonnnnuuuyyyyyy");
        }
        if (userId.length() < 5) {
            sb.append("nnnnnnnshuashuashsushsh");
        }
        return ChecksumUtil.compute(sb.toString());
    }

    public static String getTrackFlavor() {
        return MetaDataReader.readString(META_KEY_TRACK_FLAVOR, "");
    }

    /**
     * The first call builds the batcher together with its uploader and factory.
     */
    public static TrackBatcher getTracker() {
        return trackerSupplier.get();
    }

    public static void sendTrackData(Object object) {
        // Any Throwable from trackObject, not only exceptions, is printed and posted to the crash
        // reporter wrapped in a RuntimeException, so a tracking failure does not propagate from
        // trackObject to the caller.
        try {
            getTracker().trackObject(object);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", e));
        }
    }
}
