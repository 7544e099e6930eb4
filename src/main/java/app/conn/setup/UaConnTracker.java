/*
 * Listener on user (ua) connections that reports connect, break, handshake, login, decode-failure
 * and timeout records through TrackLimiter, and also supplies static helpers (network state, error
 * text, number formatting, duplicate check) that SaConnTracker uses as well. The nested
 * UaConnSampler sends connection samples: a successful connect cancels any pending idle timer and
 * reports only if no sample has yet been taken through that path, while onIdle arms a 30-second
 * timer that reports the current address and readiness. The static lastHash and the sampler's
 * static fields are shared by every instance, and lastHash also by sa reports.
 */
package app.conn.setup;

import com.inke.conn.core.InkeConnException;
import com.inke.conn.core.uint.UInt16;
import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkUaConnSample;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkUaConnect;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkUaHandshake;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkUaLogin;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkUaParseFail;

import app.conn.pref.NetDiag;
import app.conn.pref.TrackLimiter;
import app.util.fluent.Optional;
import connsdk.core.BaseConnection;
import connsdk.core.ConnListener;
import connsdk.core.ConnPacket;
import connsdk.core.address.HostAddress;
import connsdk.core.handler.ConnectHandler;
import connsdk.core.handler.PacketDecodeHandler;
import connsdk.core.protocol.handshake.HandshakeResult;
import connsdk.core.protocol.login.LoginResult;
import connsdk.core.timeout.TimeoutEvent;
import connsdk.user.UserConnections;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;

public class UaConnTracker implements ConnListener {
    /**
     * Hash of the last connect-failure cause that was reported, for ua and sa alike; it starts at
     * 0.
     */
    public static volatile int lastHash;
    public volatile Throwable lastError;

    /**
     * "0" when the network is available and "1" otherwise, the same 0/1 convention as stat.
     */
    public static String networkState() {
        return Networks.isAvailable() ? "0" : "1";
    }

    /**
     * Falls back to port 0 here, where SaConnTracker uses -1.
     */
    public static HostAddress currentAddress() {
        return Optional.ofNullable(UserConnections.current())
                .map(BaseConnection::getAddress)
                .orElse(new HostAddress("", 0));
    }

    @Override
    public void onConnectSuccess(HostAddress address, long duration) {
        // Sampling runs before the connect report and also cancels any pending idle-timer sample.
        UaConnSampler.sampleOnConnect(address, duration);

        TrackLinkUaConnect trackLinkUaConnect = new TrackLinkUaConnect();
        // 连接成功标志 0成功 1失败
        trackLinkUaConnect.stat = "0";
        trackLinkUaConnect.host = address.host;
        trackLinkUaConnect.port = formatInt(address.port);
        trackLinkUaConnect.cost = formatCost(duration);
        trackLinkUaConnect.cause = "";
        trackLinkUaConnect.conn_state = networkState();
        trackLinkUaConnect.conn = "ua";
        TrackLimiter.sendTrack(trackLinkUaConnect);
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {

        // 连接地址无效时直接忽略
        if (e instanceof InkeConnException.InvalidConnAddressException) {
            return;
        }

        // Sent only if hashChanged reports a cause other than the last one recorded, so repeated
        // identical failures produce one report.
        TrackLinkUaConnect trackLinkUaConnect = new TrackLinkUaConnect();
        // 连接成功标志 0成功 1失败
        trackLinkUaConnect.stat = "1";
        trackLinkUaConnect.host = "";
        // No address is passed on failure, so host and port are left empty.
        trackLinkUaConnect.port = "";
        trackLinkUaConnect.cost = formatCost(duration);
        // 连接失败原因 (e.class + e.message)
        trackLinkUaConnect.cause = describeError(e);
        trackLinkUaConnect.conn_state = networkState();
        trackLinkUaConnect.conn = "ua";
        // 同一原因不连续重复上报
        if (hashChanged(trackLinkUaConnect.cause)) {
            TrackLimiter.sendTrack(trackLinkUaConnect);
        }
    }

    @Override
    public void onConnectionBreak() {
        HostAddress address = currentAddress();

        TrackLinkConnBreak trackLinkConnBreak = new TrackLinkConnBreak();
        trackLinkConnBreak.host = address.host;
        trackLinkConnBreak.port = formatInt(address.port);
        trackLinkConnBreak.conn = "ua";
        // lastError holds the most recent exception from onException; null gives "unknown".
        trackLinkConnBreak.cause = describeError(lastError);
        trackLinkConnBreak.conn_state = networkState();

        TrackLimiter.sendTrack(trackLinkConnBreak);
    }

    @Override
    public void onIdle() {
        // Each idle callback restarts the 30-second sample timer.
        UaConnSampler.startTimer();
    }

    /**
     * Called from onEvent for a TimeoutEvent of type 0; the cost is fixed rather than measured.
     */
    public final void reportHandshakeTimeout() {
        // 连接成功标志 0成功 1失败
        TrackLinkUaHandshake trackLinkUaHandshake = new TrackLinkUaHandshake();
        trackLinkUaHandshake.stat = "1";
        HostAddress address = currentAddress();
        trackLinkUaHandshake.host = address.host;
        trackLinkUaHandshake.port = formatInt(address.port);
        // 超时上报10s
        trackLinkUaHandshake.cost = "10000";
        trackLinkUaHandshake.cause = "timeout";
        trackLinkUaHandshake.conn_state = networkState();
        trackLinkUaHandshake.conn = "ua";

        TrackLimiter.sendTrack(trackLinkUaHandshake);
    }

    /**
     * Called from onEvent for a TimeoutEvent of type 1, with the same fixed cost and "timeout"
     * cause as the handshake timeout.
     */
    public final void reportLoginTimeout() {
        // 连接成功标志 0成功 1失败
        TrackLinkUaLogin trackLinkUaLogin = new TrackLinkUaLogin();
        trackLinkUaLogin.stat = "1";
        HostAddress address = currentAddress();
        trackLinkUaLogin.host = address.host;
        trackLinkUaLogin.port = formatInt(address.port);
        // 超时上报10s
        trackLinkUaLogin.cost = "10000";
        trackLinkUaLogin.cause = "timeout";
        trackLinkUaLogin.conn_state = networkState();
        trackLinkUaLogin.conn = "ua";

        TrackLimiter.sendTrack(trackLinkUaLogin);
    }

    /**
     * Joins class name and message with a dash, so an IOException with message "reset" gives
     * "java.io.IOException-reset"; a null message gives a "-null" suffix, and a null throwable
     * gives "unknown".
     */
    public static String describeError(Throwable e) {
        return e == null
                ? "unknown"
                : e.getClass().getName() + "-" + e.getMessage();
    }

    @Override
    public void onException(Throwable throwable) {
        lastError = throwable;
        NetDiag.logNetworkState("ua-exception-caught", throwable);
    }

    @Override
    public void onEvent(Object event) {
        // HandshakeResult, LoginResult and ConnectStartEvent return early; a DecodeFailEvent falls
        // through to the TimeoutEvent check below.
        if (event instanceof HandshakeResult) {
            onHandshakeResult((HandshakeResult) event);
            return;
        }

        if (event instanceof LoginResult) {
            onLoginResult((LoginResult) event);
            return;
        }

        if (event instanceof ConnectHandler.ConnectStartEvent) {
            ConnectHandler.ConnectStartEvent e = (ConnectHandler.ConnectStartEvent) event;
            // Passes the start event's address and time on to onConnectStart.
            onConnectStart(e.address, e.time);
            return;
        }

        if (event instanceof PacketDecodeHandler.DecodeFailEvent) {
            PacketDecodeHandler.DecodeFailEvent e = (PacketDecodeHandler.DecodeFailEvent) event;
            onParseFail(e.packet, e.error);
        }

        if (event instanceof TimeoutEvent) {
            TimeoutEvent e = (TimeoutEvent) event;
            // Types 0 and 1 are reported here; type 2 is handled by SaConnTracker, and other types
            // are ignored.
            switch (e.type) {
                // 握手超时
                case 0:
                    reportHandshakeTimeout();
                    break;
                // 登录超时
                case 1:
                    reportLoginTimeout();
                    break;
            }
        }
    }

    /**
     * Copies the packet's header fields as decimal strings; the packet is dereferenced without a
     * null check.
     */
    public final void onParseFail(ConnPacket packet, Throwable error) {
        TrackLinkUaParseFail trackLinkUaParseFail = new TrackLinkUaParseFail();
        HostAddress address = currentAddress();
        trackLinkUaParseFail.host = address.host;
        trackLinkUaParseFail.port = formatInt(address.port);
        // packet 命令字
        trackLinkUaParseFail.cmd = formatInt(packet.cmd.value());
        trackLinkUaParseFail.seq = formatInt(packet.seq.value());
        trackLinkUaParseFail.version = formatInt(packet.version.value());
        // rescode: 服务端响应错误码 error_code
        trackLinkUaParseFail.rescode = formatInt(packet.resCode.value());
        trackLinkUaParseFail.body_len = formatInt(packet.bodyLength.value());
        trackLinkUaParseFail.cause = describeError(error);
        trackLinkUaParseFail.conn_state = networkState();
        trackLinkUaParseFail.conn = "ua";

        TrackLimiter.sendTrack(trackLinkUaParseFail);
    }

    /**
     * stat follows result.success, and cause carries the numeric result code rather than error
     * text.
     */
    public final void onLoginResult(LoginResult result) {
        TrackLinkUaLogin trackLinkUaLogin = new TrackLinkUaLogin();
        trackLinkUaLogin.stat = result.success ? "0" : "1";
        HostAddress address = currentAddress();
        trackLinkUaLogin.host = address.host;
        trackLinkUaLogin.port = formatInt(address.port);
        trackLinkUaLogin.cost = formatCost(result.cost);
        trackLinkUaLogin.cause = formatInt(result.code);
        trackLinkUaLogin.conn_state = networkState();
        trackLinkUaLogin.conn = "ua";

        TrackLimiter.sendTrack(trackLinkUaLogin);
    }

    public final void onHandshakeResult(HandshakeResult result) {
        TrackLinkUaHandshake trackLinkUaHandshake = new TrackLinkUaHandshake();
        trackLinkUaHandshake.stat = result.success ? "0" : "1";
        HostAddress address = currentAddress();
        trackLinkUaHandshake.host = address.host;
        trackLinkUaHandshake.port = formatInt(address.port);
        trackLinkUaHandshake.cost = formatCost(result.cost);
        trackLinkUaHandshake.cause = formatInt(result.code);
        trackLinkUaHandshake.conn_state = networkState();
        trackLinkUaHandshake.conn = "ua";

        TrackLimiter.sendTrack(trackLinkUaHandshake);
    }

    /**
     * Hex form of a command code, so a value of 21 becomes "0x15".
     */
    public static String formatCmd(UInt16 cmd) {
        return "0x" + Integer.toHexString(cmd.value());
    }

    public static String formatCost(long cost) {
        return String.valueOf(cost);
    }

    public static String formatInt(int n) {
        return String.valueOf(n);
    }

    // 与上一次的哈希相同时返回 false，否则记录新哈希并返回 true
    public static boolean hashChanged(String text) {
        // Compares hashes, not text: "a" then "a" returns true then false, then "b" returns true
        // and "a" true again. Two different texts with equal hashCode also count as unchanged.
        int hash = text.hashCode();
        if (hash == lastHash) {
            return false;
        } else {
            lastHash = hash;
            return true;
        }
    }

    /**
     * All state is static, so one timer and one flag serve every UaConnTracker instance.
     */
    public static class UaConnSampler {
        /**
         * Set by the first successful connect; nothing in this class resets it, so sampleOnConnect
         * reports at most once. Timer reports do not check it.
         */
        public static final AtomicBoolean sampling = new AtomicBoolean(false);
        /**
         * The pending delayed sample, or null after a connect has cancelled it.
         */
        public static Subscription timer;

        /**
         * Cancels any earlier timer so only one sample is pending. After 30 seconds the sample
         * reads the current address at that moment, and its duration is fixed at 30000 ms.
         */
        public static void startTimer() {
            if (timer != null) {
                timer.unsubscribe();
            }
            timer = Observable.just("")
                    .delay(30L, TimeUnit.SECONDS)
                    .doOnNext((x) -> reportSample(currentAddress(), 30 * 1000))
                    .subscribe();
        }

        public static void sampleOnConnect(HostAddress address, long cost) {
            if (timer != null) {
                timer.unsubscribe();
                timer = null;
            }

            // compareAndSet lets only the first caller that finds the flag false send the sample,
            // even when two connects arrive at once.
            if (sampling.compareAndSet(false, true)) {
                reportSample(address, cost);
            }
        }

        public static void reportSample(HostAddress address, long cost) {
            TrackLinkUaConnSample track = new TrackLinkUaConnSample();
            track.host = address.host;
            track.port = formatInt(address.port);
            track.duration_ms = formatCost(cost);
            // "1" when the current user connection is connected and "0" otherwise, the reverse of
            // stat's 0-for-success convention.
            track.state = isReady() ? "1" : "0";
            track.conn_state = networkState();
            track.conn = "ua";

            TrackLimiter.sendTrack(track);
        }

        /**
         * False when there is no current user connection.
         */
        public static boolean isReady() {
            return Optional.ofNullable(UserConnections.current())
                    .map(BaseConnection::isConnected)
                    .orElse(false);
        }
    }

}
