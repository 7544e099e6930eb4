/*
 * Bus event posted when the device's charging state flips.
 */
package app.network.event;

public class ChargingEvent {
    public ChargingEvent(boolean charging) {
    }
}
