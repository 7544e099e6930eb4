/*
 * Turns system broadcasts into bus events: the constructor registers one receiver for screen on,
 * screen off and connectivity changes and another for battery changes, and each posts a
 * ScreenEvent, NetworkConnectedEvent or ChargingEvent on the default EventBus. The battery path
 * remembers the last charging state in a field, so repeated battery broadcasts with an unchanged
 * state post nothing.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import app.network.event.ChargingEvent;
import app.network.event.NetworkConnectedEvent;
import app.network.event.ScreenEvent;

import de.greenrobot.event.EventBus;

public class NetworkStateMonitor {
    public boolean pluggedIn;
    /**
     * Last posted charging state; starting at false means a first broadcast reporting charging or
     * full posts an event, while one reporting discharging does not.
     */
    public boolean charging = false;
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (!"android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                return;
            }
            // A missing status extra reads as UNKNOWN, which counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            pluggedIn = status == BatteryManager.BATTERY_STATUS_CHARGING;
            // FULL also counts as charging, so going from CHARGING to FULL posts nothing; this
            // local shadows the field, hence the qualified name below.
            boolean charging = pluggedIn || status == BatteryManager.BATTERY_STATUS_FULL;
            if (NetworkStateMonitor.this.charging != charging) {
                NetworkStateMonitor.this.charging = charging;
                EventBus.getDefault().post(new ChargingEvent(charging));
            }
        }
    };

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                EventBus.getDefault().post(new ScreenEvent(false));
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new ScreenEvent(true));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                EventBus.getDefault().post(new NetworkConnectedEvent());
            }else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }
    };

    public NetworkStateMonitor(Context context) {
        context.getApplicationContext();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(screenReceiver, screenStatusIF);
        // Battery changes arrive as a sticky broadcast, so the current state is delivered right
        // after registering.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, batteryFilter);
    }

    public static void start(Context application) {
        new NetworkStateMonitor(application);
    }

}
