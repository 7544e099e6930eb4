/*
 * Holds the connection timeout preferences and copies timeout values from a ConnConfig into them.
 * All eight TimeoutPref fields share one range check. applyConfig therefore persists only values
 * from 1 to 99 and keeps the earlier stored value otherwise. Readers then get the stored value or
 * the field's default. ConnInitializer.registerSaConn is called only after every value has been
 * written.
 */
package app.conn.host;

import com.quavatro.ingkee.conn.config.ConnConfig;

import app.conn.pref.TimeoutPref;
import app.conn.pref.Validator;
import app.conn.setup.ConnInitializer;

public class ConnTimeouts {

    /**
     * Accepts 1 to 99 inclusive; setValue drops values outside this range and get ignores
     * them.
     */
    public static final Validator<Integer> rangeValidator = val -> val > 0 && val < 100;

    /**
     * The second argument is the fallback that get returns when nothing valid is stored, e.g. 10
     * for each of the four ua-side timeouts.
     */
    public static final TimeoutPref connectTimeout = new TimeoutPref("inke.conn.timeout-ua-connect", 10, rangeValidator);
    public static final TimeoutPref handshakeTimeout = new TimeoutPref("inke.conn.timeout-ua-handshake", 10, rangeValidator);
    public static final TimeoutPref loginTimeout = new TimeoutPref("inke.conn.timeout-ua-login", 10, rangeValidator);
    public static final TimeoutPref ignoreIntervalTimeout = new TimeoutPref("inke.conn.timeout-ignore-interval", 10, rangeValidator);

    public static final TimeoutPref saConnectTimeout = new TimeoutPref("inke.conn.timeout-sa-connect", 10, rangeValidator);
    public static final TimeoutPref saSubscribeTimeout = new TimeoutPref("inke.conn.timeout-sa-subscribe", 10, rangeValidator);


    public static final TimeoutPref saHttpConnectTimeout = new TimeoutPref("inke.conn.timeout-sa-http-connect-timeout", 5, rangeValidator);
    public static final TimeoutPref saHttpReadTimeout = new TimeoutPref("inke.conn.timeout-sa-http-read-timeout", 100, rangeValidator);

    public static void applyConfig(ConnConfig config) {
        saConnectTimeout.setValue(config.saconnect_timeout);
        saSubscribeTimeout.setValue(config.subscribe_timeout);
        saHttpConnectTimeout.setValue(config.sa_backup_connect_timeout);
        saHttpReadTimeout.setValue(config.sa_backup_readtimeout);


        // The config's heartbeat interval is the value kept under the ignore-interval key.
        ignoreIntervalTimeout.setValue(config.heartbeat_interval);

        connectTimeout.setValue(config.uaconnect_timeout);
        handshakeTimeout.setValue(config.handshake_timeout);
        loginTimeout.setValue(config.ua_login_timeout);

        ConnInitializer.registerSaConn();
    }
}
