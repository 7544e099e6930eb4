/*
 * Wraps a single HostList for the ua hosts; its store key is chosen by EnvUtils.isTest when the
 * class loads. updateHosts saves only non-empty lists. getHosts returns the stored hosts and
 * requests a fresh config from ConnConfigManager when there are none.
 */
package app.conn.host;

import com.quavatro.ingkee.conn.config.ConnConfigManager;

import track.core.util.CollectionUtils;
import com.quavatro.ingkee.base.env.EnvUtils;
import com.quavatro.ingkee.logger.Logger;
import connsdk.core.address.HostAddress;

import java.util.List;

public class UaHost {
    public static final HostList uaHostList = new HostList(uaSlotKey());

    public static void updateHosts(List<HostAddress> hosts) {
        Logger.info("更新Ua host: %s", hosts);
        if (!CollectionUtils.isEmpty(hosts)) {
            uaHostList.saveHosts(hosts);
        }
    }

    public static String uaSlotKey() {
        if (EnvUtils.isTest()) {
            return "inke.conn.ua.host.Test";
        } else {
            return "inke.conn.ua.host.PUBLIC";
        }
    }

    public static List<HostAddress> getHosts() {
        List<HostAddress> hosts = uaHostList.getHosts();
        // The empty list is still returned to the caller; the request only refreshes the store for
        // later calls.
        if (hosts.isEmpty()) {
            Logger.warn("用户链接地址为空，重新请求地址");
            ConnConfigManager.requestConfig();
        }
        return hosts;
    }

}
