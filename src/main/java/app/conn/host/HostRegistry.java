/*
 * Keeps one HostList per numbered slot, created on first request with a store key built from an
 * environment-dependent prefix and the slot number. updateHosts saves each slot's list through
 * saveHosts. getHostsForSlot reads the list back and asks ConnConfigManager for a fresh config
 * when the slot has no hosts.
 */
package app.conn.host;

import android.annotation.SuppressLint;

import com.quavatro.ingkee.conn.config.ConnConfigManager;

import com.quavatro.ingkee.base.env.EnvUtils;
import com.quavatro.ingkee.logger.Logger;
import connsdk.core.address.HostAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostRegistry {
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, HostList> hostLists = new HashMap<>();

    public static List<HostAddress> getHostsForSlot(int num) {
        HostList hostList = getHostList(num);
        List<HostAddress> hosts = hostList.getHosts();
        // The empty list is still returned; the config request only matters for later calls.
        if (hosts.isEmpty()) {
            Logger.warn("广播链接地址为空，重新请求地址");
            ConnConfigManager.requestConfig();
        }
        return hosts;
    }

    public static String slotKey(int num) {
        String prefix;
        if (EnvUtils.isTest()) {
            prefix = "inke.conn.sa.host.Public_slot";
        } else {
            prefix = "inke.conn.sa.host.Test_slot";
        }
        return prefix + num;
    }


    /**
     * Synchronized on the class so concurrent callers for the same slot share one HostList instead
     * of each creating their own.
     */
    public static synchronized HostList getHostList(int num) {
        HostList hostList = hostLists.get(num);
        if (hostList != null) {
            return hostList;
        }
        hostList = new HostList(slotKey(num));
        hostLists.put(num, hostList);
        return hostList;
    }

    public static void updateHosts(Map<Integer, List<HostAddress>> slotHosts) {
        Logger.info("更新Sa Host: %s", slotHosts);
        for (Map.Entry<Integer, List<HostAddress>> entry : slotHosts.entrySet()) {
            Integer slot = entry.getKey();
            List<HostAddress> hosts = entry.getValue();
            HostList hostList = getHostList(slot);
            // saveHosts ignores an empty list, so such a slot keeps its earlier hosts.
            hostList.saveHosts(hosts);
        }
    }
}
