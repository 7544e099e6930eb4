/*
 * Persists a list of host:port addresses under one store key and keeps a parsed copy in memory.
 * saveHosts writes a semicolon-separated string and replaces the cache. getHosts returns the cache
 * if it is set. Otherwise it parses the stored string, drops entries that parseHost rejects, and
 * caches the result when it is non-empty. The cache field is only read and written while holding
 * the instance lock.
 */
package app.conn.host;

import android.text.TextUtils;

import app.core.common.check.Preconditions;
import track.core.util.CollectionUtils;
import app.core.common.store.HostConfigLoader;
import app.util.fluent.FluentIterable;
import app.util.fluent.Iterables;
import connsdk.core.address.HostAddress;

import java.util.Collections;
import java.util.List;

public class HostList {
    public final HostConfigLoader.Entry store;
    public List<HostAddress> cachedHosts;

    public HostList(String storeKey) {
        store = HostConfigLoader.entry(storeKey, "");
    }

    // 以 "host:port;" 的形式保存
    public void saveHosts(List<HostAddress> hosts) {
        StringBuilder builder = new StringBuilder();
        for (HostAddress host : hosts) {
            String value = formatHost(host);
            if (!TextUtils.isEmpty(value)) {
                builder.append(value).append(";");
            }
        }
        // An empty input list produces no text, so nothing is written and the previous stored
        // value and cache stay as they are.
        if (builder.length() <= 0) {
            return;
        }
        store.set(builder.toString());
        synchronized (this) {
            cachedHosts = hosts;
        }
    }

    public final String formatHost(HostAddress host) {
        return host.host + ":" + host.port;
    }

    public final HostAddress parseHost(String item) {
        try {
            String[] strings = item.split(":");
            Preconditions.check(strings.length == 2);
            String host = strings[0];
            Preconditions.check(!TextUtils.isEmpty(host));
            int port = Integer.parseInt(strings[1]);
            Preconditions.check(port > 0);
            return new HostAddress(host, port);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<HostAddress> getHosts() {
        List<HostAddress> result;
        synchronized (this) {
            if (cachedHosts != null) {
                return cachedHosts;
            }
        }
        // The store read and parse happen outside the lock, so two callers may both parse the same
        // string; the later one sets the cache last.
        String value = store.get();
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        result = FluentIterable.fromArray(value.split(";"))
                .map(this::parseHost)
                .filter(Iterables.notNullPredicate())
                .toList();
        // An empty parse result is returned but not cached, so the next call reads the store
        // again.
        synchronized (this) {
            if (!CollectionUtils.isEmpty(result)) {
                cachedHosts = result;
            }
            return result;
        }
    }

}
