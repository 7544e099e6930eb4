package com.quavatro.ingkee.conn.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The long connection's settings as the backend hands them out: timeouts in seconds, the user
 * connection's hosts and each broadcast slot's hosts ("host:port"), and each slot's HTTP fallback
 * addresses.
 */
public class ConnConfig {
    public int saconnect_timeout;
    public int subscribe_timeout;
    public int sa_backup_connect_timeout;
    public int sa_backup_readtimeout;
    public int heartbeat_interval;
    public int uaconnect_timeout;
    public int handshake_timeout;
    public int ua_login_timeout;
    public List<String> ua_hosts;
    public Map<Integer, List<String>> sa_hosts;
    public Map<Integer, List<String>> sa_backup_slot_url;

    public Map<Integer, List<String>> getSaBackupSlotUrl() {
        return sa_backup_slot_url == null ? Collections.emptyMap() : sa_backup_slot_url;
    }
}
