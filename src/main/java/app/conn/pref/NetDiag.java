/*
 * Logs diagnostics after a network failure: the stack trace, network type, connection and
 * availability state, traffic speeds and mobile operator. logSpeed snapshots device-wide and
 * per-app byte counters from TrafficStats. It reads them again after a 200 ms rx delay and logs
 * the four rates through speedKbps. The volatile speedLogged flag makes logSpeed return at once
 * while a sample is pending. The flag is cleared after the sample whether logging succeeds or
 * throws.
 */
package app.conn.pref;

import android.net.TrafficStats;
import android.util.Log;

import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import lib.base.common.core.utils.AppContext;
import app.common.lib.module.debug.DebugFlags;
import com.quavatro.ingkee.logger.Logger;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetDiag {
    public static void logNetworkState(String tag, Throwable throwable) {
        Logger.info(tag, "发生异常，堆栈:");
        Logger.info(tag, Log.getStackTraceString(throwable));
        Logger.info("%s: network type: %s", tag, Networks.getNetworkType());
        boolean isConnected = Networks.isConnected();
        Logger.info("%s: network isConnected Now ? %s", tag, isConnected);
        boolean isAvailable = Networks.isAvailable();
        Logger.info("%s: network isAvailable Now ? %s", tag, isAvailable);
        // speed
        logSpeed();
        // carrier MobileOperator
        Logger.info("%s: 运行商: %s", tag, LDNetUtil.getMobileOperator(AppContext.get()));
    }

    /**
     * True from the start of a sample until its delayed logging finishes or fails.
     */
    public static volatile boolean speedLogged = false;

    public static void logSpeed() {
        if (speedLogged) {
            return;
        }
        speedLogged = true;
        final long statsRxBytes = TrafficStats.getTotalRxBytes();
        final long statsTxBytes = TrafficStats.getTotalTxBytes();
        final int uid = android.os.Process.myUid();
        final long appStatsTxBytes = TrafficStats.getUidTxBytes(uid);
        final long appStatsRxBytes = TrafficStats.getUidRxBytes(uid);
        // Must match the delay below, because speedKbps divides the byte difference by this many
        // milliseconds to get a rate.
        final int eachSelectMills = 200;
        rx.Observable
                .just("")
                .delay(200L, TimeUnit.MILLISECONDS)
                .doOnNext(value -> {
                    DebugFlags.set(speedLogged);
                    try {
                        long statsRxBytessLater = TrafficStats.getTotalRxBytes();
                        long statsTxBytesLater = TrafficStats.getTotalTxBytes();
                        Logger.info("device total upstream speed Now ? %s Kb/s",
                                speedKbps(statsTxBytesLater, statsTxBytes, eachSelectMills));
                        Logger.info("device total downstream speed Now ? %s Kb/s",
                                speedKbps(statsRxBytessLater, statsRxBytes, eachSelectMills));

                        final long appStatsTxBytesLater = TrafficStats.getUidTxBytes(uid);
                        final long appStatsRxBytesLater = TrafficStats.getUidRxBytes(uid);
                        Logger.info("velmora upstream speed now ? %s Kb/s",
                                speedKbps(appStatsTxBytesLater, appStatsTxBytes, eachSelectMills));
                        Logger.info("velmora downstream speed now ? %s Kb/s",
                                speedKbps(appStatsRxBytesLater, appStatsRxBytes, eachSelectMills));
                    } catch (Throwable t) {
                        // The flag is cleared before rethrowing so a failed sample does not block
                        // later samples; the error then goes to the DefaultSubscriber.
                        speedLogged = false;
                        DebugFlags.set(!speedLogged);
                        throw t;
                    }
                    speedLogged = false;
                    DebugFlags.set(!speedLogged);
                })
                .subscribe(new DefaultSubscriber<>("PortSender syncHistory error."));
    }

    public static String speedKbps(long statsRxBytesNow, long statsRxBytes, int eachSelectMills) {
        // The long byte difference is divided by the interval with integer division before the
        // double division. For example, 51200 bytes over 200 ms gives 256, and 256 / 1.024 gives
        // 250.00.
        double speed = (statsRxBytesNow - statsRxBytes) / eachSelectMills / 1.024d;
        return String.format(Locale.US, "%.2f", speed);
    }
}
