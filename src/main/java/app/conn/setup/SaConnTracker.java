/*
 * Listener on broadcast (sa) connections that turns SDK callbacks into tracking records sent
 * through TrackLimiter: connect success and failure, breaks, subscribe and unsubscribe results,
 * decode failures and subscribe timeouts. Host, port and slot mostly come from
 * BroadcastConnections.current() at report time, not from the connection this listener is attached
 * to. onException stores lastError, which onConnectionBreak later reports as the cause.
 * Formatting, network state and duplicate suppression come from UaConnTracker, whose static
 * lastHash is shared with ua connect failures.
 */
package app.conn.setup;

import com.inke.conn.core.InkeConnException;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkSaConnect;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkSaParseFail;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkSaSubscribe;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLinkSaUnsubscribe;

import app.conn.pref.NetDiag;
import app.conn.pref.TrackLimiter;
import app.util.fluent.Optional;
import connsdk.broadcast.BroadcastConnection;
import connsdk.broadcast.BroadcastConnections;
import connsdk.core.BaseConnection;
import connsdk.core.ConnListener;
import connsdk.core.ConnPacket;
import connsdk.core.address.HostAddress;
import connsdk.core.handler.PacketDecodeHandler;
import connsdk.core.protocol.subscribe.SubscribeCommands;
import connsdk.core.protocol.subscribe.SubscribeResult;
import connsdk.core.timeout.TimeoutEvent;

public class SaConnTracker implements ConnListener {

    /**
     * Written by onException and read by onConnectionBreak; volatile because those callbacks may
     * run on different threads. Until the first exception it is null, and the break is reported
     * with cause "unknown".
     */
    public volatile Throwable lastError;

    /**
     * With no current broadcast connection this falls back to host "" and port -1, which reports
     * carry as "-1".
     */
    public static HostAddress currentAddress() {
        return Optional.ofNullable(BroadcastConnections.current())
                .map(BaseConnection::getAddress)
                .orElse(new HostAddress("", -1));
    }

    /**
     * -1 when no broadcast connection is current.
     */
    public static int currentSlot() {
        return Optional.ofNullable(BroadcastConnections.current())
                .map(BroadcastConnection::getSlot)
                .orElse(-1);
    }

    /**
     * Host and port come from the address the SDK passes in, but slot is read from the current
     * broadcast connection, so the two can describe different connections.
     */
    @Override
    public void onConnectSuccess(HostAddress address, long duration) {
        TrackLinkSaConnect trackLinkSaConnect = new TrackLinkSaConnect();
        // 连接成功标志 0 成功 1 失败
        trackLinkSaConnect.stat = "0";
        trackLinkSaConnect.host = address.host;
        trackLinkSaConnect.port = UaConnTracker.formatInt(address.port);
        // 连接耗时
        trackLinkSaConnect.cost = UaConnTracker.formatCost(duration);
        // 成功的slot
        trackLinkSaConnect.slot = UaConnTracker.formatInt(currentSlot());
        trackLinkSaConnect.cause = "";
        // 网络状态
        trackLinkSaConnect.conn_state = UaConnTracker.networkState();

        TrackLimiter.sendTrack(trackLinkSaConnect);
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        // 连接地址无效时直接忽略
        if (e instanceof InkeConnException.InvalidConnAddressException) {
            // These failures produce no report and leave lastHash unchanged.
            return;
        }

        // Reported only when the cause's hash differs from the last one recorded in UaConnTracker:
        // two identical causes in a row send one report, but a ua failure with another cause in
        // between changes lastHash, so the repeated sa cause is sent again.
        TrackLinkSaConnect trackLinkSaConnect = new TrackLinkSaConnect();
        // 连接失败标志：0 成功 1 失败
        trackLinkSaConnect.stat = "1";
        // No address is passed on failure, so host and port are left empty.
        trackLinkSaConnect.host = "";
        trackLinkSaConnect.port = "";
        // cost: 连接耗时
        trackLinkSaConnect.cost = UaConnTracker.formatCost(duration);
        // 失败的slot
        trackLinkSaConnect.slot = UaConnTracker.formatInt(currentSlot());
        // 连接失败原因 (e.class + e.message)
        trackLinkSaConnect.cause = UaConnTracker.describeError(e);
        // 网络状态
        trackLinkSaConnect.conn_state = UaConnTracker.networkState();

        // 同一原因不连续重复上报
        if (UaConnTracker.hashChanged(trackLinkSaConnect.cause))
            TrackLimiter.sendTrack(trackLinkSaConnect);
    }

    @Override
    public void onConnectionBreak() {
        // The address is read at break time; if no broadcast connection is current by then, host
        // is "" and port "-1". The cause is whatever onException last stored, which may come from
        // an earlier exception than this break.
        TrackLinkConnBreak trackLinkConnBreak = new TrackLinkConnBreak();
        HostAddress address = currentAddress();
        trackLinkConnBreak.host = address.host;
        trackLinkConnBreak.port = UaConnTracker.formatInt(address.port);
        // 连接类型, ua/sa
        trackLinkConnBreak.conn = "sa";
        trackLinkConnBreak.cause = UaConnTracker.describeError(lastError);
        trackLinkConnBreak.conn_state = UaConnTracker.networkState();

        TrackLimiter.sendTrack(trackLinkConnBreak);
    }

    /**
     * Called from onEvent for a TimeoutEvent of type 2; no elapsed time is measured here.
     */
    public final void reportSubscribeTimeout() {
        HostAddress address = currentAddress();
        TrackLinkSaSubscribe trackLinkSaSubscribe = new TrackLinkSaSubscribe();
        // 订阅超时, stat=1
        trackLinkSaSubscribe.stat = "1";
        trackLinkSaSubscribe.host = address.host;
        trackLinkSaSubscribe.port = UaConnTracker.formatInt(address.port);
        // Fixed at "10000" whatever saSubscribeTimeout is configured to.
        trackLinkSaSubscribe.cost = "10000";
        trackLinkSaSubscribe.slot = UaConnTracker.formatInt(currentSlot());
        trackLinkSaSubscribe.cause = "timeout";
        trackLinkSaSubscribe.conn_state = UaConnTracker.networkState();

        TrackLimiter.sendTrack(trackLinkSaSubscribe);
    }

    @Override
    public void onEvent(Object event) {
        // SubscribeResult returns at once; a DecodeFailEvent does not return, so the TimeoutEvent
        // check still runs after it.
        if (event instanceof SubscribeResult) {
            onSubscribeResult((SubscribeResult) event);
            return;
        }

        if (event instanceof PacketDecodeHandler.DecodeFailEvent) {
            onParseFail((PacketDecodeHandler.DecodeFailEvent) event);
        }

        if (event instanceof TimeoutEvent) {
            // Only type 2 is handled; types 0 and 1 are reported by UaConnTracker, and any other
            // type is ignored.
            switch (((TimeoutEvent) event).type) {
                // 订阅超时
                case 2:
                    reportSubscribeTimeout();
                    break;
            }
        }
    }

    /**
     * Copies the failed packet's header fields into the report, each UInt16 value turned into a
     * decimal string; event.packet is dereferenced without a null check.
     */
    public final void onParseFail(PacketDecodeHandler.DecodeFailEvent event) {
        HostAddress address = currentAddress();
        ConnPacket packet = event.packet;

        TrackLinkSaParseFail trackLinkSaParseFail = new TrackLinkSaParseFail();
        trackLinkSaParseFail.host = address.host;
        trackLinkSaParseFail.port = UaConnTracker.formatInt(address.port);
        // packet 命令字
        trackLinkSaParseFail.cmd = UaConnTracker.formatInt(packet.cmd.value());
        trackLinkSaParseFail.seq = UaConnTracker.formatInt(packet.seq.value());
        trackLinkSaParseFail.version = UaConnTracker.formatInt(packet.version.value());
        // rescode: 服务端响应错误码 error_code
        trackLinkSaParseFail.rescode = UaConnTracker.formatInt(packet.resCode.value());
        trackLinkSaParseFail.body_len = UaConnTracker.formatInt(packet.bodyLength.value());
        trackLinkSaParseFail.cause = UaConnTracker.describeError(event.error);
        trackLinkSaParseFail.conn_state = UaConnTracker.networkState();

        TrackLimiter.sendTrack(trackLinkSaParseFail);
    }

    /**
     * The command is compared by reference with SubscribeCommands.SUBSCRIBE; any other command is
     * recorded as an unsubscribe. In both branches cause holds the numeric result code, so code 0
     * becomes "0".
     */
    public final void onSubscribeResult(SubscribeResult result) {
        HostAddress address = currentAddress();

        if (result.cmd == SubscribeCommands.SUBSCRIBE) {
            TrackLinkSaSubscribe trackLinkSaSubscribe = new TrackLinkSaSubscribe();
            trackLinkSaSubscribe.stat = result.success ? "0" : "1";
            trackLinkSaSubscribe.host = address.host;
            trackLinkSaSubscribe.port = UaConnTracker.formatInt(address.port);
            trackLinkSaSubscribe.cost = UaConnTracker.formatCost(result.cost);
            trackLinkSaSubscribe.slot = UaConnTracker.formatInt(currentSlot());
            trackLinkSaSubscribe.cause = UaConnTracker.formatInt(result.code);
            trackLinkSaSubscribe.conn_state = UaConnTracker.networkState();

            TrackLimiter.sendTrack(trackLinkSaSubscribe);
        } else {
            TrackLinkSaUnsubscribe trackLinkSaUnsubscribe = new TrackLinkSaUnsubscribe();
            trackLinkSaUnsubscribe.stat = result.success ? "0" : "1";
            trackLinkSaUnsubscribe.host = address.host;
            trackLinkSaUnsubscribe.port = UaConnTracker.formatInt(address.port);
            trackLinkSaUnsubscribe.cost = UaConnTracker.formatCost(result.cost);
            trackLinkSaUnsubscribe.slot = UaConnTracker.formatInt(currentSlot());
            trackLinkSaUnsubscribe.cause = UaConnTracker.formatInt(result.code);
            trackLinkSaUnsubscribe.conn_state = UaConnTracker.networkState();

            TrackLimiter.sendTrack(trackLinkSaUnsubscribe);
        }
    }

    /**
     * Stores the error for the next break report and passes it, with an sa label, to the
     * network-state log.
     */
    @Override
    public void onException(Throwable throwable) {
        lastError = throwable;
        NetDiag.logNetworkState("sa-exception-caught", throwable);
    }
}
