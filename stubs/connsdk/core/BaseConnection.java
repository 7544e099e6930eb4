// Stand-in for the long-connection SDK (not served): one TCP connection to the server, one JSON frame a line ({"cmd","seq","code","body"}).
package connsdk.core;

import com.inke.conn.core.InkeConnException;
import com.inke.conn.core.uint.UInt16;

import connsdk.core.address.HostAddress;
import connsdk.core.app.ConnAppConfig;
import connsdk.core.handler.ConnectHandler;
import connsdk.core.handler.PacketDecodeHandler;
import connsdk.core.policy.ConnPolicy;
import connsdk.core.timeout.TimeoutEvent;
import connsdk.core.util.Clock;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens with one step (login or subscribe) whose answer decides whether the connection is up;
 * frames asked for before that wait and go out after it. Frames from the server with seq 0 are
 * pushes, handed to {@link #onPush}; the others answer a request of the same seq.
 */
public abstract class BaseConnection {

    /** The answer to one request: code 0 on success, with the server's body. */
    public interface Reply {
        void onReply(int code, JSONObject body, Throwable error);
    }

    protected final ConnAppConfig appConfig;
    private final List<ConnListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Reply> waiting = new ConcurrentHashMap<>();
    private final List<String> queued = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();
    private ConnPolicy policy = new ConnPolicy();
    private volatile HostAddress address;
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean closed;

    protected BaseConnection(ConnAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setPolicy(ConnPolicy policy) {
        this.policy = policy;
    }

    public void addListener(ConnListener listener) {
        listeners.add(listener);
    }

    public HostAddress getAddress() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    protected void event(Object event) {
        for (ConnListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    /** A frame the server pushed. */
    protected abstract void onPush(JSONObject body);

    /** The opening step's answer; code 0 means the connection is up. */
    protected abstract void onOpened(int code, long cost);

    /**
     * Connects on its own thread and sends the opening frame. A timeout of the opening step is
     * told as {@link TimeoutEvent} of the given type; a broken or failed connection is opened
     * again after the policy's pause, from the address provider asked anew.
     */
    protected void open(AddressSource source, int connectTimeout, int stepTimeout, int timeoutType,
                        UInt16 cmd, JSONObject first) {
        Thread thread = new Thread(() -> {
            while (!closed) {
                run(source.next(), connectTimeout, stepTimeout, timeoutType, cmd, first);
                if (closed) {
                    break;
                }
                for (ConnListener listener : listeners) {
                    listener.onIdle();
                }
                try {
                    Thread.sleep(policy.retryDelayMs());
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Where the connection goes: asked again before each attempt. */
    public interface AddressSource {
        HostAddress next();
    }

    private void run(HostAddress target, int connectTimeout, int stepTimeout, int timeoutType, UInt16 cmd, JSONObject first) {
        long start = Clock.now();
        if (target == null) {
            for (ConnListener listener : listeners) {
                listener.onConnectFailed(new InkeConnException.InvalidConnAddressException(), 0);
            }
            return;
        }
        event(new ConnectHandler.ConnectStartEvent(target, start));
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(target.host, target.port), connectTimeout);
        } catch (IOException e) {
            for (ConnListener listener : listeners) {
                listener.onConnectFailed(e, Clock.now() - start);
            }
            return;
        }
        address = target;
        socket = s;
        if (closed) {
            closeQuietly(s);
            return;
        }
        for (ConnListener listener : listeners) {
            listener.onConnectSuccess(target, Clock.now() - start);
        }
        long stepStart = Clock.now();
        try {
            s.setSoTimeout(stepTimeout);
            write(frame(seq.incrementAndGet(), cmd, first, (code, body, error) -> {
                onOpened(code, Clock.now() - stepStart);
                if (code == 0) {
                    flushQueued();
                } else {
                    closeQuietly(s);
                }
            }));
            read(s, timeoutType);
        } catch (Exception e) {
            for (ConnListener listener : listeners) {
                listener.onException(e);
            }
        }
        boolean wasUp = connected;
        connected = false;
        closeQuietly(s);
        failWaiting();
        if (wasUp && !closed) {
            for (ConnListener listener : listeners) {
                listener.onConnectionBreak();
            }
        }
    }

    private void read(Socket s, int timeoutType) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while (true) {
            try {
                line = in.readLine();
            } catch (java.net.SocketTimeoutException e) {
                if (!connected) {
                    event(new TimeoutEvent(timeoutType));
                    return;
                }
                continue;
            }
            if (line == null) {
                return;
            }
            JSONObject frame;
            try {
                frame = new JSONObject(line);
            } catch (Exception e) {
                event(new PacketDecodeHandler.DecodeFailEvent(new ConnPacket(0, 0, 0, line), e));
                continue;
            }
            int code = frame.optInt("code");
            JSONObject body = frame.optJSONObject("body");
            Reply reply = waiting.remove(frame.optInt("seq"));
            if (reply != null) {
                reply.onReply(code, body, code == 0 ? null : new InkeConnException(frame.optString("msg")));
                if (connected) {
                    s.setSoTimeout(0);
                }
            } else if (body != null) {
                onPush(body);
            }
        }
    }

    /** Sends a frame, waiting for the opening step while it runs; the reply comes with the answer. */
    public void request(UInt16 cmd, JSONObject body, Reply reply) {
        if (closed) {
            reply.onReply(-1, null, new IllegalStateException("connection closed"));
            return;
        }
        int n = seq.incrementAndGet();
        String frame = frame(n, cmd, body, reply);
        synchronized (queued) {
            if (!connected) {
                queued.add(frame);
                return;
            }
        }
        try {
            write(frame);
        } catch (IOException e) {
            Reply r = waiting.remove(n);
            if (r != null) {
                r.onReply(-1, null, e);
            }
        }
    }

    private String frame(int n, UInt16 cmd, JSONObject body, Reply reply) {
        waiting.put(n, reply);
        try {
            return new JSONObject().put("cmd", cmd.value()).put("seq", n).put("body", body).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void flushQueued() {
        synchronized (queued) {
            connected = true;
            for (String frame : queued) {
                try {
                    write(frame);
                } catch (IOException e) {
                    break;
                }
            }
            queued.clear();
        }
    }

    private synchronized void write(String frame) throws IOException {
        Socket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        OutputStream out = s.getOutputStream();
        out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void failWaiting() {
        synchronized (queued) {
            queued.clear();
        }
        for (Integer key : waiting.keySet()) {
            Reply reply = waiting.remove(key);
            if (reply != null) {
                reply.onReply(-1, null, new IOException("connection closed"));
            }
        }
    }

    /** Closes the connection for good; it is not opened again. */
    public void close() {
        closed = true;
        Socket s = socket;
        if (s != null) {
            closeQuietly(s);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
